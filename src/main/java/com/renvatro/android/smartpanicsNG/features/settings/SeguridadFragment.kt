/*
 * A settings screen where the user turns biometric authentication on or off and picks which
 * actions need it: app start, alarm start, alarm restore and configuration. onCreateView inflates
 * the layout and wires the close and accept buttons. onResume checks the device lock screen and
 * either loads the stored choices into the switches or clears and disables them. onAccept reads
 * the switches, writes event-log entries, saves through the application singleton and pops the
 * back stack.
 */
package com.renvatro.android.smartpanicsNG.features.settings

import android.app.KeyguardManager
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import app.binding.ConfigSeguridadFragmentBinding
import app.eventlog.EventLogger
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SeguridadFragment : Fragment() {

    private lateinit var binding: ConfigSeguridadFragmentBinding

    private lateinit var btnAccept: CardView
    private lateinit var btnCerrar: ImageView

    private lateinit var checkAppStarts: SwitchCompat
    private lateinit var checkAlarmStarts: SwitchCompat
    private lateinit var checkAlarmRestoration: SwitchCompat
    private lateinit var checkConfiguration: SwitchCompat
    private lateinit var scBiometria: SwitchCompat
    /**
     * Rebuilt on each accept with one label per checked option, in switch order; pinOptions reads
     * it to build its log text.
     */
    private var selectedOptions = mutableListOf<String>()

    /**
     * Changes only the four option switches, not scBiometria, so it must run after bindViews has
     * set those lateinit fields.
     */
    private fun setOptionsEnabled(enable: Boolean) {
        checkAppStarts.isEnabled = enable
        checkAlarmStarts.isEnabled = enable
        checkAlarmRestoration.isEnabled = enable
        checkConfiguration.isEnabled = enable
    }

    companion object {
        private val TAG= SeguridadFragment::class.java.simpleName

        /**
         * Returns true only when both isDeviceSecure and isKeyguardSecure report true; any other
         * case gives false.
         */
        fun isDeviceSecure(context: Context): Boolean {
            val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

            return if (keyguardManager.isDeviceSecure) {
                keyguardManager.isKeyguardSecure
            } else {
                false
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d(TAG, "onCreate")
        // attachToParent is false because the fragment manager attaches the returned root view
        // itself.
        binding = ConfigSeguridadFragmentBinding.inflate(inflater, container, false)
        val view = binding.root
        bindViews(view)
        return binding.root
    }

    private fun bindViews(view: View?) {
        btnAccept = binding.btnAccept
        btnCerrar = binding.btnCerrar

        checkAppStarts = binding.checkApplicationStarts
        checkAlarmStarts = binding.checkAlarmStarts
        checkAlarmRestoration = binding.checkAlarmRestoration
        checkConfiguration = binding.checkConfiguration
        scBiometria = binding.scBiometria

        btnCerrar.setOnClickListener {
            // Closes the screen without saving anything.
            getParentFragmentManager().popBackStack()
        }
        btnAccept.setOnClickListener {
            onAccept()
        }
    }

    /**
     * Must run after onAccept has filled selectedOptions. With app start and config checked, the
     * text is "PIN enabled for app start, config". An empty list logs "PIN no option enabled"
     * instead.
     */
    private fun pinOptions() {
        val evlogger = EventLogger()
        var logText = ""
        if(selectedOptions.size>0) {
            logText = "PIN enabled for "
            for (i in selectedOptions.indices) {
                if (i > 0) logText += ", "
                logText += selectedOptions[i]
            }
        }
        else
        {
            logText = "PIN no option enabled"
        }
        val stamp = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date()).toString()
        // The 14-character stamp is split into its yyyyMMdd part (first 8 characters) and its
        // HHmmss part (the last 6).
        evlogger.insertEntry(logText, stamp.substring(0,8), stamp.substring(8, stamp.count()),"", "", "")
    }

    private fun onAccept() {
        var appStarts : Int
        var alarmStarts : Int
        var alarmRestorations : Int
        var config : Int

        // A fresh list keeps repeated accepts from piling up duplicate labels.
        selectedOptions= mutableListOf<String>()

        appStarts = 0
        alarmStarts = 0
        alarmRestorations = 0
        config = 0

        // Each checked switch sets its counter to 1 and adds its label; an unchecked one leaves
        // the counter at 0.
        if (checkAppStarts.isChecked) {
            appStarts = 1
            selectedOptions.add("app start")
        }
        if (checkAlarmStarts.isChecked) {
            alarmStarts = 1
            selectedOptions.add("alarm start")
        }
        if (checkAlarmRestoration.isChecked) {
            alarmRestorations = 1
            selectedOptions.add("alarm restore")
        }
        if (checkConfiguration.isChecked) {
            config = 1
            selectedOptions.add("config")
        }
        val stamp = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date()).toString()


        if (scBiometria.isChecked) {
            val evlogger = EventLogger()
            evlogger.insertEntry("User set BIOMETRIC AUTHENTICATION", stamp.substring(0,8), stamp.substring(8, stamp.count()), "", "", "")
            // The per-option log entry is written only when biometrics are switched on.
            pinOptions()
        }
        else
        {
            val evlogger = EventLogger()
            evlogger.insertEntry("User deleted BIOMETRIC AUTHENTICATION", stamp.substring(0,8), stamp.substring(8, stamp.count()),"", "", "")
        }
            // Stores the biometric choice as the string "true" or "false", which onResume compares
            // against. The other five values are re-read from the current config and passed back
            // unchanged.
            RenvaTroApplication.getInstance().saveSecurityConfig(scBiometria.isChecked.toString(), RenvaTroApplication.getConfig().getSecurityKey(), RenvaTroApplication.getConfig().getSecurityCode(), RenvaTroApplication.getConfig().getSecurityType(), RenvaTroApplication.getConfig().getSecurityStatus(), RenvaTroApplication.getConfig().getSecurityMode())

        // The counters are saved whether or not biometrics are on; onResume turns each one back
        // into a checked state by testing == 1.
        RenvaTroApplication.getInstance().saveSecurityCounters(appStarts, alarmStarts, alarmRestorations, config)
            getParentFragmentManager().popBackStack()

    }
    override fun onResume() {
        super.onResume()

        // Checked on every resume, so a lock screen removed while the user was away is caught
        // here.
        val isDeviceSecure = isDeviceSecure(requireContext())

        if (isDeviceSecure) {
            scBiometria.isEnabled = true
            btnAccept.visibility = View.VISIBLE
            checkAppStarts.isChecked = (RenvaTroApplication.getInstance().getAppStarts() ==1)
            checkAlarmStarts.isChecked = (RenvaTroApplication.getInstance().getAlarmStarts() ==1)
            checkAlarmRestoration.isChecked = (RenvaTroApplication.getInstance().getAlarmRestorations() ==1)
            checkConfiguration.isChecked = (RenvaTroApplication.getInstance().getConfigurationCount() ==1)
            // If the stored value is null or anything other than "true", the switch is left as the
            // layout set it.
            if(RenvaTroApplication.getConfig().getBiometricEnabled()!=null)
            {
                if(RenvaTroApplication.getConfig().getBiometricEnabled() =="true")
                {
                    scBiometria.isChecked = true
                    setOptionsEnabled(true)
                }
            }
            // The listener is added after the switch state has been set in code, so that initial
            // state does not go through it. Adding it again on each resume replaces the earlier
            // one.
            scBiometria.setOnCheckedChangeListener { _, checked ->
                setOptionsEnabled(checked)
            }
        } else {
            // Without a secure lock screen, every switch is cleared and the accept button is
            // hidden, so only the close button remains and it saves nothing.
            scBiometria.isChecked = false
            scBiometria.isEnabled = false
            btnAccept.visibility = View.GONE
            checkAppStarts.isChecked = false
            checkAlarmStarts.isChecked = false
            checkAlarmRestoration.isChecked = false
            checkConfiguration.isChecked = false
        }
    }
}
