/*
 * Shows the list of commands sent for one account, read from the account id and name in the
 * fragment arguments. onCreate builds the adapter and a CommandListLoader that works on the io
 * scheduler and reports on the main thread; onCreateView binds the views and listeners, and
 * onViewCreated starts the first load. Each load shows the list, a progress layer or a retry layer
 * through the show/hide helpers. Swipe-to-refresh and the retry button both reload through
 * loadCommands, and onDestroy disposes the loader.
 */
package app.commands

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.command.CommandListLoader
import app.modules.AccountDetailFragment
import app.remotecommands.send.AccountInfoListener
import app.util.view.hide
import app.util.view.show
import callbacks.ResponseCallback
import com.renvatro.Smartpanics.LDSeguridad3.R
import com.renvatro.android.smartpanicsNG.domain.model.commands.CommandData
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale

class CommandsFragment : Fragment() {

    companion object {
        private val TAG = CommandsFragment::class.java.simpleName

        /**
         * Binds CommandData rows and shows a row's date header only when its day differs from the
         * row above, so rows sent on the same day form one group under a single date.
         */
        class CommandsAdapter(context: Context) :
            RecyclerView.Adapter<CommandsAdapter.ViewHolder>() {

            private var commands: List<CommandData>? = emptyList()
            /**
             * Maps the state codes "1" to "6" in cmdNEstado to localized labels; any other code
             * finds no entry, and Kotlin string concatenation then prints it as "null".
             */
            private var stateLabels = HashMap<String, String>()
            private var dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)

            init {
                stateLabels["1"] = context.getString(R.string.pending_command)
                stateLabels["2"] = context.getString(R.string.in_process_command)
                stateLabels["3"] = context.getString(R.string.processed_command)
                stateLabels["4"] = context.getString(R.string.cancelled_command_android)
                stateLabels["5"] = context.getString(R.string.error_command)
                stateLabels["6"] = context.getString(R.string.expired_command)
            }

            inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
                val dateText: TextView = itemView.findViewById(R.id.txt_datetime)
                val commandText: TextView = itemView.findViewById(R.id.txt_cmd)
                val statusText: TextView = itemView.findViewById(R.id.tvStatus)
                val emailText: TextView = itemView.findViewById(R.id.email)
                val hourText : TextView = itemView.findViewById(R.id.tvHour)
                val separatorView:View = itemView.findViewById(R.id.separator)
            }

            // Returns false only when both dates fall on the same day
            private fun isEarlier(date1: String, date2: String): Boolean {
                // The date is compared only at day precision, so two times on the same day parse
                // to equal Date values.
                dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)

                try {

                    val newDate1 = dateFormat.parse(date1)
                    val newDate2 = dateFormat.parse(date2)

                    return when {
                        newDate1 < newDate2 -> true
                        newDate1.compareTo(newDate2) == 0 -> false
                        else -> {
                            true
                        }
                    }

                } catch (e: ParseException) {
                    // A date that cannot be parsed falls through to true, so that row keeps its
                    // date header.
                    e.printStackTrace()
                }

                return true
            }

            fun setCommands(commands: List<CommandData>?) {
                this.commands = commands
                notifyDataSetChanged()
            }

            override fun getItemCount(): Int {
                // A null list, which setCommands accepts, counts as zero rows.
                return if (commands != null) commands!!.size else 0
            }

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                // Rows are kept out of recycling because the code below sets the date to GONE and
                // the separator to INVISIBLE but never sets them back to VISIBLE, so a reused
                // holder would keep a hidden header.
                holder.setIsRecyclable(false)

                val command = commands!![position]
                // fechaHora is split on spaces, with the date before the space and the time after
                // it: for "dd/MM/yyyy HH:mm" the first part is the date and the second is the
                // hour. Text with no space has no second part, so reading the hour would throw.
                holder.dateText.text = command.fechaHora.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()[0]
                holder.commandText.text = command.cmdCObservaciones
                holder.statusText.text =
                    holder.emailText.context.getString(R.string.label_state) + " " + stateLabels[command.cmdNEstado]
                holder.emailText.text =
                    holder.emailText.context.getString(R.string.user_2) + ": " + command.username
                holder.hourText.text = holder.emailText.context.getString(R.string.hour)+": "+command.fechaHora.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()[1]

                // The first row always keeps its date. A later row compares its day with the
                // previous row's day: a different day returns early and leaves the date and
                // separator visible, while the same day hides the date and the separator.
                if (position > 0) {
                    if (position > commands!!.size) {
                        return
                    }
                    // The date header is only shown when the day differs from the previous item
                    if (isEarlier(command.fechaHora
                            .split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()[0], commands!![position - 1].fechaHora.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()[0])
                    ) {
                        return
                    }
                    holder.dateText.visibility = View.GONE
                }
                holder.separatorView.visibility = View.INVISIBLE
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.row_comandos_enviados, parent, false)
                return ViewHolder(view)
            }
        }
    }

    private lateinit var commandsList : RecyclerView
    private lateinit var swipeRefresh : SwipeRefreshLayout
    private lateinit var progressLayout : RelativeLayout
    private lateinit var retryLayout : RelativeLayout
    private lateinit var contentCard : CardView

    private lateinit var retryButton : AppCompatButton
    private lateinit var closeButton : ImageView
    private lateinit var titleView : TextView

    private lateinit var uiListener : AccountInfoListener

    var adapter: CommandsAdapter? = null
        private set
    private var presenter : CommandListLoader? = null

    private var showCard: Boolean = false

    override fun onCreate(saved : Bundle?) {
        super.onCreate(saved)
        Log.d(TAG, "onCreate")
        // accountId may be null when the argument is absent; it is passed to the loader unchanged.
        val accountId = arguments?.getString(AccountDetailFragment.KEY_ACCOUNT_ID)
        showCard = arguments?.getBoolean("showCard", false) ?: false
        // The adapter stays null when the fragment has no context yet; later calls go through safe
        // calls on it.
        adapter = context?.let { CommandsAdapter(it) }
        presenter = CommandListLoader(Schedulers.io(), AndroidSchedulers.mainThread(), accountId)
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, saved: Bundle?): View {
        val view: View = inflater.inflate(R.layout.fragment_comandos, group, false)
        contentCard = view.findViewById(R.id.contentCommand)
        commandsList = view.findViewById(R.id.list_comandos)
        swipeRefresh = view.findViewById(R.id.swipe_refresh)
        progressLayout = view.findViewById(R.id.view_loading)
        retryLayout = view.findViewById(R.id.view_retry)
        retryButton = view.findViewById(R.id.btn_retry)
        titleView = view.findViewById(R.id.tvTitle)
        titleView.text = getString(R.string.sent_commands)

        val labelAccount: TextView = view.findViewById(R.id.labelAccount)
        // requireArguments throws if the fragment was created without arguments, unlike onCreate,
        // which tolerates a missing bundle.
        labelAccount.text = requireArguments().getString(AccountDetailFragment.KEY_ACCOUNT_NAME)

        closeButton = view.findViewById(R.id.btnCerrar)
        closeButton.setOnClickListener{ _ ->onCloseClick(this)}

        // Listeners are attached only after swipeRefresh and retryButton are bound above, because
        // both are lateinit and would throw if read first.
        setupListeners()
        commandsList.adapter = adapter
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first load is not a refresh, so it shows the full progress layer instead of the
        // swipe spinner.
        loadCommands(false)

        if(showCard) {
            // The cast requires the card's parent to be a FrameLayout. Only the left and right
            // margins are set, which turns the full-width list into an inset card with rounded
            // corners.
            val params = contentCard.layoutParams as FrameLayout.LayoutParams
            val margin = resources.getDimensionPixelSize(R.dimen.margin_horizontal_app)
            params.setMargins(margin,0,margin,0)// left, top, right, bottom
            contentCard.layoutParams = params
            contentCard.radius = resources.getDimension(R.dimen.radius_button)

            val padSmall: Int = resources.getDimensionPixelSize(R.dimen.margin_small)
            contentCard.setContentPadding(padSmall, padSmall, padSmall, padSmall)
            contentCard.setCardBackgroundColor(resources.getColor(R.color.card_view_transparente))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is created in onCreate, so it is non-null here; disposing it stops any
        // load that is still running.
        presenter!!.dispose()
    }

    /**
     * refresh is true only for the swipe gesture, which has its own spinner, so the progress layer
     * is shown only for the first load and for retries. The retry layer is hidden first in every
     * case.
     */
    fun loadCommands(refresh: Boolean) {
        if ( !refresh ) {
            setProgressVisible(true)
        }
        setRetryVisible(false)

        presenter!!.execute(object : ResponseCallback<List<CommandData>>() {
            override fun onSuccess(comandoEnviados: List<CommandData>) {
                // The list is replaced as a whole, and the adapter redraws every row.
                adapter?.setCommands(comandoEnviados)

                setSwipeVisible(true)
                if ( refresh ) {
                    // Each mode clears only its own indicator: the swipe spinner for a refresh,
                    // the progress layer otherwise.
                    swipeRefresh.isRefreshing = false
                } else {
                    setProgressVisible(false)
                }
            }

            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
                // On failure both indicators are cleared whatever the mode was, and the list is
                // swapped for the retry layer.
                swipeRefresh.isRefreshing = false
                setProgressVisible(false)
                setSwipeVisible(false)
                setRetryVisible(true)
            }
        })
    }

    private fun onCloseClick(fragment: CommandsFragment) {
        // uiListener is lateinit, so setUiListener must be called before the close button is
        // tapped, or reading it throws.
        fragment.uiListener.onClose()
    }

    private fun onRefresh(fragment: CommandsFragment) {
        fragment.loadCommands(true)
    }

    private fun onRetryClick(fragment: CommandsFragment, view: View?) {
        fragment.loadCommands(false)
    }

    fun setUiListener(uiListener: AccountInfoListener) {
        this.uiListener = uiListener
    }

    /**
     * The view argument of the retry click is passed along, but onRetryClick ignores it; both
     * paths end in loadCommands.
     */
    fun setupListeners() {
        swipeRefresh.setOnRefreshListener { this.onRefresh(this) }
        retryButton.setOnClickListener { view: View? ->
            this.onRetryClick(this, view)
        }
    }

    fun setSwipeVisible( visible: Boolean ) {
        if ( visible ) {
            swipeRefresh.show()
        } else {
            swipeRefresh.hide()
        }
    }

    fun setProgressVisible( visible: Boolean ) {
        if ( visible ) {
            progressLayout.show()
        } else {
            progressLayout.hide()
        }
    }

    fun setRetryVisible( visible: Boolean ) {
        if ( visible ) {
            retryLayout.show()
        } else {
            retryLayout.hide()
        }
    }
}
