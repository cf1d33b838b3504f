/*
 * Shows a full-width dialog that walks the user through three numbered steps for the ubication
 * permission, then reports the user's choice through a Boolean callback. The companion factory
 * keeps one live instance and dismisses any earlier one before it builds a new one. On creation
 * the layout is inflated and the window widened. Views are then bound, texts filled in (three of
 * them with a bolded tail) and the two buttons wired: Done reports false and Config reports true.
 */
package app.alarm.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.cardview.widget.CardView
import android.widget.TextView
import app.binding.CustomLocationDialogBinding
import com.renvatro.Smartpanics.LDSeguridad3.R

/**
 * The button handlers below call listener with true for Config and false for Done.
 */
class PermissionDialog(
    context: Context,
    private val listener: (Boolean) -> Unit
): Dialog(context, R.style.CustomDialogTheme) {

    private lateinit var binding: CustomLocationDialogBinding

    private lateinit var tvTitle: TextView
    private lateinit var tvParagraph: TextView
    private lateinit var tvTitle2: TextView
    private lateinit var tvNumber1: TextView
    private lateinit var tvNumber2: TextView
    private lateinit var tvNumber3: TextView
    private lateinit var tvInstruction1: TextView
    private lateinit var tvInstruction2: TextView
    private lateinit var tvInstruction3: TextView
    private lateinit var btnDone: CardView
    private lateinit var btnConfig: CardView

    /**
     * Holds only the most recent dialog; create dismisses the previous one first, so dialogs built
     * through this factory never stack.
     */
    public companion object PermissionDialogFactory {
        private var instance: PermissionDialog? = null

        fun create(context: Context,
                   listener: (Boolean) -> Unit): PermissionDialog {
            instance?.dismiss()
            instance = PermissionDialog(context, listener)
            return instance!!
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CustomLocationDialogBinding.inflate(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        setContentView(binding.root)

        // Applied after setContentView, this widens the window to the full screen width and keeps
        // the other attributes it already has.
        val width = WindowManager.LayoutParams.MATCH_PARENT
        val attributes = window!!.attributes
        attributes.width = width
        window!!.attributes = attributes

        // Order matters: populateTexts and setupListeners read the lateinit fields that bindViews
        // assigns, and they would throw if run first.
        bindViews()
        populateTexts()
        setupListeners()
    }

    /**
     * Joins the two strings with one space and bolds the second part. Example: "Open" and
     * "Settings" give "Open Settings"; indexOf finds start 5 and end is 13, so characters 5 to 12
     * are bold. SPAN_EXCLUSIVE_INCLUSIVE also bolds any text later appended at the end.
     */
    private fun buildBoldText(normal: String, bold: String): SpannableString {
        val textNormal: String = SpannableString(normal).toString() + " "
        val textBold: String = SpannableString(bold).toString()
        val fullText: SpannableString = SpannableString(textNormal + textBold)

        val start: Int = fullText.indexOf(textBold)
        val end: Int = start + textBold.length
        fullText.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        return fullText
    }
    private fun bindViews() {
        tvTitle = binding.tvTitle
        tvParagraph = binding.tvExplanation
        tvTitle2 = binding.tvStepstitle
        tvNumber1 = binding.tvNumber1
        tvNumber2 = binding.tvNumber2
        tvNumber3 = binding.tvNumber3
        tvInstruction1 = binding.tvIndication1
        tvInstruction2 = binding.tvIndication2
        tvInstruction3 = binding.tvIndication3
        btnDone = binding.btnDone
        btnConfig = binding.btnConfig
    }

    private fun populateTexts() {
        // The app name fills a format placeholder in the paragraph and in the first instruction
        // only.
        val appName = context.resources.getString(R.string.app_name)

        tvTitle.text = context.resources.getString(R.string.permissions_ubication_title)
        tvParagraph.text = context.resources.getString(R.string.permissions_ubication_paragraph, appName)
        tvTitle2.text = context.resources.getString(R.string.permissions_ubication_title2)
        tvNumber1.text = context.resources.getString(R.string.permissions_ubication_step1)
        tvNumber2.text = context.resources.getString(R.string.permissions_ubication_step2)
        tvNumber3.text = context.resources.getString(R.string.permissions_ubication_step3)
        tvInstruction1.text = buildBoldText(
            context.resources.getString(R.string.permissions_ubication_text1, appName),
            context.resources.getString(R.string.permissions_ubication_text1_1)
        )
        tvInstruction2.text = buildBoldText(
            context.resources.getString(R.string.permissions_ubication_text2),
            context.resources.getString(R.string.permissions_ubication_text2_2)
        )
        tvInstruction3.text = buildBoldText(
            context.resources.getString(R.string.permissions_ubication_text3),
            context.resources.getString(R.string.permissions_ubication_text3_3)
        )
    }

    private fun setupListeners() {
        // Done dismisses before it reports false, while Config reports true before it dismisses,
        // so a Config listener runs while the dialog is still showing.
        btnDone.setOnClickListener {
            dismiss()
            listener(false)
        }
        btnConfig.setOnClickListener {
            listener(true)
            dismiss()
        }
    }
}
