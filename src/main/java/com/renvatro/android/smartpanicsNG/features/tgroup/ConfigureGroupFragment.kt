/*
 * Walks the user through adding a group member over three screens, indications, data entry and QR
 * code, switching between them by toggling view visibility. The data screen takes a name and phone
 * number, typed or picked from the device contacts after the contacts permissions are granted. The
 * next button encodes the server address, the member data and, when present, the account and group
 * ids into a QR bitmap. Each configured member and each permission answer is written through
 * EventLogger. onCreateView must inflate the binding before onViewCreated reads the server data
 * and binds views, so the lateinit fields are set before any click.
 */
package com.renvatro.android.smartpanicsNG.features.tgroup

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import app.binding.GroupConfigureBinding
import app.eventlog.EventLogger
import app.util.DeviceUtils
import com.google.android.material.snackbar.Snackbar
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.renvatro.Smartpanics.LDSeguridad3.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import associations.PendingAssociations
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Hashtable
import java.util.Locale

/**
 * Which screen is showing is never stored in a field; the click handlers infer it from which of
 * tvIndications, nsvData or nsvQRMember is currently shown.
 */
class ConfigureGroupFragment : Fragment() {

    companion object

    private lateinit var binding : GroupConfigureBinding

    private lateinit var svParent : ScrollView
    private lateinit var tvIndications : TextView
    private lateinit var nsvData : NestedScrollView
    private lateinit var llData : LinearLayout
    private lateinit var btnVolver : CardView
    private lateinit var btnComenzar : CardView
    private lateinit var btnSiguiente : CardView
    private lateinit var inputName : AppCompatEditText
    private lateinit var inputTelefono : AppCompatEditText
    private lateinit var pending : TextView
    private lateinit var nsvQRMember : NestedScrollView
    private lateinit var ivQR : ImageView
    private lateinit var tvTitleButton : TextView
    private lateinit var ip: String
    private lateinit var port: String
    private val textWatcher = InputWatcher()
    private lateinit var buttonContact : CardView

    /**
     * Checks READ_CONTACTS and WRITE_CONTACTS and returns only the ones not yet granted, so an
     * empty list means the contact picker can be opened.
     */
    private fun getMissingPermissions(): ArrayList<String> {
        val permissionsList = arrayListOf(
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS
        )
        return permissionsList.filter { permission ->
            ContextCompat.checkSelfPermission(requireContext(), permission) !=
                    PackageManager.PERMISSION_GRANTED
        } as ArrayList<String>
    }

    private fun requestContactPermissions(missingPermissions: ArrayList<String>) {
        // Request code 1 is the value onRequestPermissionsResult matches, and the fragment's own
        // requestPermissions sends the answer back to this fragment rather than only to the
        // activity.
        requestPermissions(missingPermissions.toTypedArray(), 1)
    }

    private fun showQrCode(text: String) {
        // Create and set the required hints for the QR code
        val hints = Hashtable<EncodeHintType, ErrorCorrectionLevel>()
        // Level H is the highest QR error-correction level, letting the code still scan with
        // roughly a third of it damaged, at the cost of denser modules.
        hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H

        // Create the QRCode writer and encode the text into a BitMatrix object
        val writer = QRCodeWriter()

        // Size of Screen
        val windowManager = requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val width = display.width
        val height = display.height
        // The QR is sized from the shorter screen side so it fits in both orientations; for a 1080
        // by 2340 display this gives 1080, then 1080 * 7 / 8 = 945 pixels square.
        var smallerDimension: Int = if (width < height) width else height
        smallerDimension = smallerDimension * 7 / 8

        // encode throws WriterException when the text cannot be encoded, and onNextClick catches
        // it, so the screen switch below does not happen on failure.
        val bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, smallerDimension, smallerDimension)

        // Convert the BitMatrix object into a bitmap image
        val matrixWidth = bitMatrix.width
        val matrixHeight = bitMatrix.height
        val pixels = IntArray(matrixWidth * matrixHeight)
        for (y in 0 until matrixHeight) {
            val offset = y * matrixWidth
            for (x in 0 until matrixWidth) {
                // A set bit in the matrix is a dark module; pixels are stored row by row, so index
                // y * matrixWidth + x addresses column x of row y.
                pixels[offset + x] = if (bitMatrix[x, y]) Color.BLACK else Color.WHITE
            }
        }

        val qrBitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888)
        qrBitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight)
        ivQR.setImageBitmap(qrBitmap)

        // Switches to the QR screen, and btnComenzar is reused here as the finish button;
        // onStartClick pops the fragment when the indications are not shown.
        this.tvTitleButton.setText(R.string.finish)
        this.nsvData.visibility = View.GONE
        this.nsvQRMember.visibility = View.VISIBLE
        this.btnSiguiente.visibility = View.GONE
        this.btnComenzar.visibility = View.VISIBLE
    }

    private fun bindViews(view: View) {

        svParent = binding.scrollView
        tvIndications = binding.tvIndications
        nsvData = binding.nsvData
        llData = binding.llData
        btnVolver = binding.btnBack
        btnComenzar = binding.btnStart
        btnSiguiente = binding.btnNext
        inputName = binding.inputName
        inputTelefono = binding.inputPhone
        pending = binding.txtPending
        nsvQRMember = binding.nsvQRMember
        ivQR = binding.ivQR
        tvTitleButton = binding.tvTitleButton
        buttonContact = binding.buttonContact

        binding.btnClose.setOnClickListener { onCloseClick(it) }
        buttonContact.setOnClickListener { onContactButtonClick(it) }
        btnComenzar.setOnClickListener { onStartClick(it) }
        btnVolver.setOnClickListener { onBackClick(it) }

        this.inputName.addTextChangedListener(textWatcher)
        this.inputTelefono.addTextChangedListener(textWatcher)

        // One is added to the outstanding count before clamping; with total 3 and done 1 this
        // shows 3, and with total 2 and done 5 the result of -2 is clamped to 0.
        var pending = PendingAssociations.total() + 1 - PendingAssociations.done()
        if (pending < 0)
            pending = 0
        this.pending.text = "${getString(R.string.pending_associations_android)} $pending"

        // After clamping, pending can only be 0 here, which locks the inputs and leaves the next
        // button disabled with no click listener.
        if (pending <= 0) {
            this.inputName.isEnabled = false
            this.inputTelefono.isEnabled = false
            this.btnSiguiente.isEnabled = false
        } else {
            // The next-button listener is attached only when associations remain, so no QR can be
            // produced once pending reaches 0.
            this.btnSiguiente.setOnClickListener(this::onNextClick)
        }
    }

    private fun onCloseClick(view: View) {
        parentFragmentManager.popBackStack()
    }

    private fun onContactButtonClick(view: View) {
        // Picking a contact needs both contacts permissions; otherwise only the missing ones are
        // requested and the user must tap again after granting.
        if (getMissingPermissions().isNotEmpty()) {
            requestContactPermissions(getMissingPermissions())
        }
        else
            startActivityForResult(Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI),1000)
    }

    private fun onStartClick(view: View) {
        svParent.scrollTo(0,0)
        // From the indications screen this moves to data entry; on the QR screen the indications
        // are hidden, so the same button closes the fragment.
        if (tvIndications.isShown) {
            tvIndications.visibility = View.GONE
            nsvData.visibility = View.VISIBLE
            btnComenzar.visibility = View.GONE
            btnVolver.visibility = View.VISIBLE
            btnSiguiente.visibility = View.VISIBLE
        }
        else {
            parentFragmentManager.popBackStack()
        }
    }

    private fun onBackClick(view: View) {
        svParent.scrollTo(0,0)
        // Back from the QR screen returns to data entry, restores the start label and drops the
        // bitmap; back from data entry returns to the indications.
        if (this.nsvQRMember.isShown) {
            this.nsvQRMember.visibility = View.GONE
            this.nsvData.visibility = View.VISIBLE
            this.btnComenzar.visibility = View.GONE
            this.btnSiguiente.visibility = View.VISIBLE
            this.tvTitleButton.setText(R.string.start_button)
            this.ivQR.setImageDrawable(null)
        } else {
            this.nsvData.visibility = View.GONE
            this.tvIndications.visibility = View.VISIBLE
            this.btnVolver.visibility = View.GONE
            this.btnSiguiente.visibility = View.GONE
            this.btnComenzar.visibility = View.VISIBLE
        }
    }

    private fun onNextClick(view: View) {
        svParent.scrollTo(0,0)
        // Only emptiness is checked, so whitespace-only input passes and is put into the QR as
        // typed.
        if ((this.inputName.text.toString().length != 0) && (this.inputTelefono.text.toString().length != 0)) {
            // The first 8 characters of yyyyMMddHHmmss are the date and the last 6 the time, the
            // two parts insertEntry takes separately.
            val date = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())
            val logger = EventLogger()
            // Single quotes are doubled only in the logged text; the QR below uses the raw input.
            logger.insertEntry("GROUP MEMBER CONFIGURED. NAME: ${this.inputName.text.toString().replace("'", "''")}, PHONE: ${this.inputTelefono.text.toString().replace("'", "''")}", date.substring(0, 8), date.substring(8, 14), "", "", "")
            val name = this.inputName.text
            val phone = this.inputTelefono.text
            // With port 8080, name Ana and phone 5551234 this gives "/<ip>:8080/Ana/5551234"; ip
            // and port were read in onViewCreated.
            var qr = "/${ip}:${port}/$name/$phone"
            val accountId = RenvaTroApplication.getInstance().getAccountId()
            val grupoId = RenvaTroApplication.getAccountData().groupId
            // Account and group ids are appended only as a pair, so with account A1 and group G7
            // the text ends in "/A1/G7", and if either is empty nothing is added.
            if (accountId.isNotEmpty()) {
                if (grupoId.isNotEmpty()) {
                    qr += "/$accountId/$grupoId"
                }
            }
            try {
                this.showQrCode(qr)
            } catch (e: WriterException) {
                e.printStackTrace()
            }
        } else {
            Toast.makeText(requireContext(), getString(R.string.complete_all_fields), Toast.LENGTH_LONG).show()
        }
    }

    private fun onPermissionRetryClick(view: View) {
        requestContactPermissions(getMissingPermissions())
    }

    private fun onOpenSettingsClick(view: View) {
        openAppSettings()
    }

    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri: Uri = Uri.fromParts("package", requireActivity().packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 1) {
            // The first 8 and next 6 characters of this timestamp are split into date and time,
            // the same way onNextClick splits its formatted date.
            val date = DeviceUtils.getTimestamp()
            if (grantResults.isNotEmpty()) {

                // Holds the last denied permission only; when both are denied, WRITE_CONTACTS
                // decides which snackbar action is offered.
                var deniedPermission = ""
                // Possible values for field 'grantResults' at this point are 0 and -1
                for (i in permissions.indices) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        val logger = EventLogger()
                        logger.insertEntry("Permission granted by user: ${permissions[i]}", date.substring(0, 8), date.substring(8, 14), "", "", "")
                    } else {
                        val logger = EventLogger()
                        logger.insertEntry("Permission denied by user: ${permissions[i]}", date.substring(0, 8), date.substring(8, 14), "", "", "")
                        deniedPermission = permissions[i]
                    }
                }

                if (deniedPermission.isNotEmpty()) {
                    val snackbar : Snackbar
                    val listener : View.OnClickListener

                    // A true rationale result means the user can still be asked, so the action
                    // retries the request; false after a denial means the dialog will not appear
                    // again, so the action opens the app settings instead.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), deniedPermission)) {
                        snackbar = Snackbar.make(requireActivity().findViewById(android.R.id.content),
                            R.string.permission_denied_explanation, Snackbar.LENGTH_SHORT)
                        listener = View.OnClickListener { onPermissionRetryClick(it) }
                    } else {
                        snackbar = Snackbar.make(requireActivity().findViewById(android.R.id.content),
                            R.string.permission_denied_explanation, Snackbar.LENGTH_SHORT)
                        listener = View.OnClickListener { onOpenSettingsClick(it) }
                    }

                    // Both branches show the same message and differ only in what the OK action
                    // does.
                    snackbar.setAction("OK", listener).show()
                }
            } else {
                // Possible values for field 'grantResults' are empty, then the interaction was interrupted and the permission request was cancelled.
                permissions.indices.forEach { i ->
                    val logger = EventLogger()
                    logger.insertEntry("Permission denied by user: ${permissions[i]}", date.substring(0, 8), date.substring(8, 14), "", "", "")
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read before bindViews so the lateinit ip and port are set before the next button can be
        // pressed.
        ip = RenvaTroApplication.getAppServerData().ip
        port = RenvaTroApplication.getAppServerData().port.toString()

        Log.d("ConfigureGroupActivity","@_ onCreate Configure Group Activity")
        bindViews(view)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is inflated detached from the container; the fragment manager attaches the
        // returned root.
        binding = GroupConfigureBinding.inflate(inflater, container, false)
        return binding.root
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1000 -> if (resultCode == Activity.RESULT_OK) {
                // Assumes a successful pick always carries a contact URI in the result data.
                val contactUri: Uri = data?.data!!
                val cursor = requireContext().contentResolver.query(contactUri, null, null, null, null)

                var pNumber = ""
                var pContactId : String?
                var pContactName : String? = ""

                if (cursor != null && cursor.moveToFirst()) {
                    pContactId = cursor.getString(
                        cursor.getColumnIndex(ContactsContract.Contacts._ID))
                    pContactName = cursor.getString(
                        cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))

                    // Looks up the phone rows for the picked contact id; only the first row is
                    // used, so a contact with several numbers fills the field with whichever comes
                    // first.
                    val phoneCur = requireContext().contentResolver.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", arrayOf(pContactId),
                        null)

                    if (phoneCur != null && phoneCur.moveToFirst()) {
                        val phoneNumberIndex = phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                        //Verificar si el el index es -1
                        if(phoneNumberIndex == -1){
                            pNumber = "Número no disponible"
                            this.inputName.setText(pContactName)
                        }else{
                            //obtener el numero telefonico
                            pNumber = phoneCur.getString(phoneNumberIndex)!!
                            // Strips whitespace, plus signs and hyphens, so "+52 55-1234-5678"
                            // becomes "525512345678".
                            pNumber = pNumber.replace(Regex("\\s+"), "")
                            pNumber = pNumber.replace("+", "")
                            pNumber = pNumber.replace("-", "")
                            this.inputName.setText(pContactName)
                        }

                        this.inputTelefono.setText(pNumber)

                    }
                    // Both cursors are closed here, after the inputs have been filled.
                    phoneCur?.close()
                    cursor.close()
                }
            }
        }
    }

    /**
     * Only recolors the next button as the inputs change; enabling stays as set in bindViews, and
     * onNextClick checks the fields again itself.
     */
    inner class InputWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            if (inputName.text.toString().isNotEmpty() && inputTelefono.text.toString().isNotEmpty()) {
                // Both fields non-empty gives the lockedColor background, and either empty gives
                // buttonDisabled.
                btnSiguiente.setCardBackgroundColor(requireContext().getColor(R.color.lockedColor))
            } else {
                btnSiguiente.setCardBackgroundColor(requireContext().getColor(R.color.buttonDisabled))
            }
        }
    }
}
