/*
 * Shows the remote commands available for one account and sends one after the user confirms it.
 * onCreate builds the presenter from a fetch task and a send task for the account id in the
 * arguments, onCreateView binds the views and listeners, and onViewCreated attaches the fragment
 * to the presenter and starts the first load. The presenter reports back through the
 * SendCommandsView methods, which toggle the progress, retry and refresh views, show either the
 * list or the empty state, and report whether a send succeeded. The nested adapter draws each
 * command and downloads its icon into a cache folder, then reads the icon back from that folder
 * when a row is bound.
 */
package com.renvatro.android.smartpanicsNG.features.remotecommands.enviarcomandos

import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.renvatro.Smartpanics.LDSeguridad3.R
import app.alarm.dialog.CustomMessageDialog
import app.command.CommandListLoader
import app.commands2.FetchCommandsTask
import app.commands2.SendCommandTask
import app.modules.AccountDetailFragment
import app.util.view.hide
import app.util.view.show
import app.remotecommands.send.CommandSentListener
import app.remotecommands.send.SendCommandsPresenter
import app.remotecommands.send.SendCommandsSecondUiListener
import app.remotecommands.send.SendCommandsView
import callbacks.ResponseCallback
import com.renvatro.android.smartpanicsNG.domain.DownloadRequest
import com.renvatro.android.smartpanicsNG.domain.model.commands.Command
import com.renvatro.android.smartpanicsNG.domain.model.commands.CommandData
import io.reactivex.schedulers.Schedulers
import app.util.AppPaths
import app.util.ChangeCallback
import app.util.ImageDownloadTask
import session.SessionManager
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.File
import java.util.concurrent.RejectedExecutionException

class EnviarComandosRemotosFragment : Fragment(), SendCommandsView {

    private lateinit var rvCommandsList: RecyclerView
    private var adapter: CommandsAdapter? = null
    private var presenter: SendCommandsPresenter? = null
    private lateinit var layProgress: RelativeLayout
    private lateinit var layRetry: RelativeLayout
    private lateinit var btnRetry: AppCompatButton
    /**
     * Set in onCreate from the arguments, and an empty string when the key is missing.
     */
    private lateinit var idCuenta: String
    private lateinit var swipe: SwipeRefreshLayout
    private var showHistoryButton = false
    private lateinit var btnHistory: ImageView
    private lateinit var btnClose: ImageView
    /**
     * This stays unset unless setUiListener is called, so every use sits in a try block whose
     * catch pops the back stack instead.
     */
    private lateinit var uiListener : CommandSentListener
    /**
     * This is nullable, so with no listener set the history button does nothing.
     */
    private var uiListenerSecond : SendCommandsSecondUiListener?=null
    private lateinit var llContent : LinearLayout
    private lateinit var llComandoEnviado : LinearLayout
    private lateinit var cvComandosVacio : CardView

    /**
     * The presenter calls this to start or stop the swipe-refresh spinner.
     */
    override fun setRefreshing(refreshing: Boolean) {
        swipe.isRefreshing = refreshing
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is attached before the load starts, so the presenter has somewhere to deliver
        // the results.
        presenter?.attachView(this)
        presenter?.loadCommands(false)
        llContent = view.findViewById(R.id.llContent)
        llComandoEnviado = view.findViewById(R.id.llComandoEnviado)
        cvComandosVacio = view.findViewById(R.id.cvComandosVacio)

        // A command argument is only present when newInstance got a non-empty commands string, and
        // in that case the card gets margins, rounded corners, padding and a transparent
        // background.
        if(requireArguments().containsKey(AccountDetailFragment.KEY_COMMAND)){
            // The cast below needs the card's parent to be a FrameLayout.
            with(view.findViewById<CardView>(R.id.contentCommand)){
                (layoutParams as FrameLayout.LayoutParams).let { params ->
                    (params).setMargins(this@EnviarComandosRemotosFragment.resources.getDimensionPixelSize(R.dimen.margin_horizontal_app),0,this@EnviarComandosRemotosFragment.resources.getDimensionPixelSize(R.dimen.margin_horizontal_app),0)
                    layoutParams = params
                }
                radius = this@EnviarComandosRemotosFragment.resources.getDimension(R.dimen.radius_button)
                setContentPadding(this@EnviarComandosRemotosFragment.resources.getDimensionPixelSize(R.dimen.margin_small),this@EnviarComandosRemotosFragment.resources.getDimensionPixelSize(R.dimen.margin_small),
                    this@EnviarComandosRemotosFragment.resources.getDimensionPixelSize(R.dimen.margin_small),this@EnviarComandosRemotosFragment.resources.getDimensionPixelSize(R.dimen.margin_small))
                setCardBackgroundColor(this@EnviarComandosRemotosFragment.resources.getColor(R.color.card_view_transparente))
            }
        }
    }

    fun setUiListenerSecond(uiListenerSecond: SendCommandsSecondUiListener){
        this.uiListenerSecond = uiListenerSecond
    }

    fun setUiListener(uiListener: CommandSentListener){
        this.uiListener = uiListener
    }

    fun showSendConfirmation(clickedComando: Command) {
        // The message includes the command name, and the Boolean result says whether the user
        // pressed the send button.
        val customMessageDialog = CustomMessageDialog(
            requireContext(),
            null,
            getString(R.string.alert_send_command_android, clickedComando.name),
            true,
            getString(R.string.send)
        )
        { result ->
            if (result as Boolean) {
                // The command is sent only on a true result, so cancelling the dialog sends
                // nothing.
                presenter!!.sendCommand(clickedComando)
            }
        }
        customMessageDialog.show()
    }

    override fun setProgressVisible(show: Boolean) {
        layProgress.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * uiListener is lateinit. If it was never set, accessing it throws, and the catch falls back
     * to showing the sent-confirmation layout for 2 seconds before calling parentFragmentManager.popBackStack(). The
     * coroutine is tied to the fragment lifecycle, so leaving earlier cancels it.
     */
    override fun showSendSuccess() {
        try {
            uiListener.onCommandSent()
        }catch (error : Exception){
            llContent.hide()
            llComandoEnviado.show()

            lifecycleScope.launch {
                delay(2000L)
                parentFragmentManager.popBackStack()
            }

        }
    }

    override fun setButtonsEnabled(show: Boolean) {
        // This toggles the retry layout even though the name says buttons.
        layRetry.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate")
        idCuenta = requireArguments().getString(AccountDetailFragment.KEY_ACCOUNT_ID) ?: ""

        // This literal key matches the one newInstance writes, and the button stays hidden when
        // the key is missing.
        showHistoryButton = requireArguments().getBoolean("SHOW_HISTORY_BTN",false)

        val fetchCommandsTask = FetchCommandsTask(
            Schedulers.io(),
            AndroidSchedulers.mainThread(),
            idCuenta
        )

        // Unlike the fetch task, the send task takes the account id as an Int.
        val sendCommandTask = SendCommandTask(
            Schedulers.io(),
            AndroidSchedulers.mainThread(),
            idCuenta.toInt()
        )

        presenter = SendCommandsPresenter(fetchCommandsTask, sendCommandTask)
        adapter = CommandsAdapter(adapterListener)
        val base = SessionManager.getImageBaseURL()
        // The URL keeps only the part before the first slash and adds a Comandos folder, so
        // "host/img/x" becomes "host/Comandos/". The value is stored in the companion object,
        // where every adapter's downloadImage reads it.
        imageBaseUrl = base.substring(0, SessionManager.getImageBaseURL().indexOf("/")) + "/Comandos/";
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_comandos, container, false)

        rvCommandsList = view.findViewById(R.id.list_comandos)
        swipe = view.findViewById(R.id.swipe_refresh)
        layProgress = view.findViewById(R.id.view_loading)
        layRetry = view.findViewById(R.id.view_retry)
        btnRetry = view.findViewById(R.id.btn_retry)

        val tvNombreCuenta = view.findViewById<TextView>(R.id.labelAccount)
        tvNombreCuenta.text = requireArguments().getString(AccountDetailFragment.KEY_ACCOUNT_NAME)

        btnClose = view.findViewById(R.id.btnCerrar)
        // Without a uiListener, the exception from the lateinit field is caught and the fragment
        // pops itself off the back stack.
        btnClose.setOnClickListener {
            try {
                uiListener.onClose()
            }catch (error : Exception) {
                parentFragmentManager.popBackStack()
            }
        }

        btnHistory = view.findViewById(R.id.btnHistorialComandosEnviados)
        btnHistory.setOnClickListener {
            uiListenerSecond?.onHistoryClicked()
        }

        // The history button is shown only when this flag is set and the account turns out to have
        // sent commands.
        if (showHistoryButton) {
            checkSentCommands()
        } else {
            btnHistory.hide()
        }

        setupListeners()

        rvCommandsList.adapter = adapter
        return view
    }

    override fun showSendError() {
        val customMessageDialog = CustomMessageDialog(
            requireContext(),
            null,
            getString(R.string.send_error_command),
            false,
            null
        )
        { result ->

        }
        customMessageDialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This detaches the fragment so the presenter stops calling back into it.
        presenter!!.detach()
    }

    override fun showCommandList(list: List<Command>?) {
        // A null list is treated the same as an empty one and shows the empty-state card.
        if (!list.isNullOrEmpty()) {
            showCommands(list)
        } else {
            showEmptyState()
        }
    }

    /**
     * This loads the account's sent-command history only to decide whether the history button is
     * shown.
     */
    private fun checkSentCommands() {
        CommandListLoader(
            Schedulers.io(),
            AndroidSchedulers.mainThread(),
            idCuenta
        ).execute(object : ResponseCallback<List<CommandData>>() {
            override fun onError(e: Throwable) {
                // A failed load hides the button, the same as an empty history.
                btnHistory.hide()
            }

            override fun onComplete() {
            }

            override fun onSuccess(comandosEnviados: List<CommandData>) {
                if (comandosEnviados.isEmpty()) {
                    btnHistory.hide()
                } else {
                    btnHistory.show()
                }
            }
        })
    }

    private fun setupListeners() {
        // A swipe refresh passes true, while the retry button and the first load pass false.
        swipe.setOnRefreshListener {
            presenter!!.loadCommands(true)
        }

        btnRetry.setOnClickListener {
            presenter!!.loadCommands(false)
        }
    }

    private fun showCommands(list: List<Command>) {
        // The empty-state card is hidden here, so after a refresh goes from empty to non-empty
        // only the list is visible.
        cvComandosVacio.hide()
        swipe.show()
        rvCommandsList.show()
        adapter?.items = list
    }

    private fun showEmptyState() {
        // The swipe container is hidden too, so the list cannot be refreshed by pulling while it
        // is empty.
        swipe.hide()
        rvCommandsList.hide()
        cvComandosVacio.show()
    }

    private val adapterListener = object : CommandsAdapter.OnCommandClickListener{
        override fun onCommandClick(command: Command) {
            showSendConfirmation(command)
        }
    }

    class CommandsAdapter(private val listener: OnCommandClickListener) :
        RecyclerView.Adapter<CommandsAdapter.CommandViewHolder>() {

        /**
         * Assigning a list starts one icon download for each item, so the setter must not be given
         * null.
         */
        var items: List<Command>? = emptyList()
            set(newItems) {
                field = newItems
                for (item in newItems!!) {
                    downloadImage(parseIconName(item.config))
                }
            }

        interface OnCommandClickListener {
            fun onCommandClick(command: Command)
        }

        /**
         * This is passed to each ImageDownloadTask, and whenever the task calls onChange every row
         * is rebound so that newly cached icons appear.
         */
        private val changeCallback: ChangeCallback = object : ChangeCallback {
            override fun onChange() {
                notifyDataSetChanged()
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommandViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_comandos_enviar, parent, false)
            return CommandViewHolder(view)
        }

        override fun onBindViewHolder(holder: CommandViewHolder, position: Int) {
            // The icon bitmap is decoded from the cache file again on every bind.
            val item = items!![position]
            val icon = findExistingIcon(item.config)

            holder.titleView.text = item.name

            holder.itemView.setOnClickListener {
                listener.onCommandClick(item)
            }

            // With no cached icon the image view is cleared, so a recycled holder does not keep
            // the previous row's bitmap.
            if(icon.length > 0){
                holder.iconView.setImageBitmap(
                    BitmapFactory.decodeFile(AppPaths.getCacheDirectory()
                            + "/Gallery/SmartPanics/Comandos/" + icon));
            } else {
                holder.iconView.setImageDrawable(null)
            }
        }

        /**
         * A null list counts as zero rows.
         */
        override fun getItemCount(): Int = if (items != null) items!!.size else 0

        /**
         * This returns the icon name only when it resolves inside the icon folder and the file is
         * already cached, and an empty string otherwise.
         */
        private fun findExistingIcon(config: String): String {
            val icon = parseIconName(config)
            if (!isInsideIconDir(icon)) {
                return ""
            }
            val iconFile = File(
                AppPaths.getCacheDirectory()
                        + "/Gallery/SmartPanics/Comandos/"
                        + icon
            )
            if (!iconFile.exists()) {
                return ""
            }
            return icon
        }

        /**
         * This reads the "icon" field from the command's JSON config and returns an empty string
         * when the config is not JSON or has no such field.
         */
        private fun parseIconName(config: String): String {
            return try {
                val json = JSONObject(config)
                json.getString("icon")
            } catch (e: Exception) {
                Log.d(TAG, "No se pudo obtener las imagenes de Comandos.")
                ""
            }
        }

        /**
         * The name is resolved against the icon folder and compared on canonical paths. For
         * example, "a.png" passes, while "../a.png" resolves to the parent folder and fails. An
         * empty name resolves to the folder itself, which has no trailing separator, so it also
         * fails.
         */
        private fun isInsideIconDir(name: String): Boolean {
            return try {
                val base = File(AppPaths.getCacheDirectory() + "/Gallery/SmartPanics/Comandos/")
                val file = File(base, name)
                file.canonicalPath.startsWith(base.canonicalPath + File.separator)
            } catch (e: Exception) {
                false
            }
        }

        private fun downloadImage(iconName: String?) {
            // Names of one character or fewer are skipped, including the empty string that
            // parseIconName returns on failure.
            if (null == iconName || iconName.length <= 1) return
            if (!isInsideIconDir(iconName)) return
            val pathDestino =
                AppPaths.getCacheDirectory() + "/Gallery/SmartPanics/Comandos/" + iconName
            val url = imageBaseUrl + iconName
            val downloadRequest = DownloadRequest("", pathDestino, url, 1)

            try {
                // Downloads run on the shared AsyncTask pool and write to the same cache path that
                // findExistingIcon checks.
                ImageDownloadTask(changeCallback, false).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    downloadRequest
                )
            } catch (e: RejectedExecutionException) {
                e.printStackTrace()
            }
        }

        inner class CommandViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val titleView: TextView = itemView.findViewById(R.id.txt_cmd)
            val iconView: ImageView = itemView.findViewById(R.id.img_cmd)
        }
    }

    companion object {
        private val TAG: String = EnviarComandosRemotosFragment::class.java.simpleName

        /**
         * This stays empty until some instance's onCreate sets it, and it is shared by all
         * instances.
         */
        private var imageBaseUrl = ""

        /**
         * The account id, the name and the history flag are always stored, but the command key is
         * added only for a non-empty commands string.
         */
        fun newInstance(
            id: String,
            nombre: String,
            showHistoryButton: Boolean = false,
            commands: String = ""
        ): EnviarComandosRemotosFragment {

            val args = Bundle()
            args.putString("ID_CUENTA", id)
            args.putString("NOMBRE_CUENTA", nombre)
            args.putBoolean("SHOW_HISTORY_BTN", showHistoryButton)
            if (commands.isNotEmpty()) {
                args.putString(AccountDetailFragment.KEY_COMMAND, commands)
            }
            return EnviarComandosRemotosFragment().apply { arguments = args }
        }
    }

}
