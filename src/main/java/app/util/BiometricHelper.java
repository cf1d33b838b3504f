/*
 * Shows a system biometric prompt titled with the security_options string and reports the outcome
 * through AuthCallback. show builds the prompt info, wraps the callback in a BiometricPrompt bound
 * to the activity and starts authentication at once; authenticate only forwards to show. The
 * caller hears about two outcomes: onSuccess after an accepted credential, and onError when the
 * prompt ends with an error, which includes the user cancelling.
 */
package app.util;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import com.renvatro.Smartpanics.LDSeguridad3.R;

public class BiometricHelper {

    public static void show(
            FragmentActivity activity,
            AuthCallback callback
    ) {
        BiometricPrompt.PromptInfo promptInfo;
        // Allows strong biometrics when those can authenticate and the platform accepts them
        // together with device credential, otherwise weak ones. Device credential is allowed
        // in both cases.
        promptInfo = (Build.VERSION.SDK_INT < Build.VERSION_CODES.P
                || Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
                && BiometricManager.from(activity).canAuthenticate(
                        BiometricManager.Authenticators.BIOMETRIC_STRONG) ==
                BiometricManager.BIOMETRIC_SUCCESS ?
                new BiometricPrompt.PromptInfo.Builder()
                        .setTitle(activity.getString(R.string.security_options))
                        .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG |
                                BiometricManager.Authenticators.DEVICE_CREDENTIAL)
                        .build() :
                new BiometricPrompt.PromptInfo.Builder()
                        .setTitle(activity.getString(R.string.security_options))
                        .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK |
                                BiometricManager.Authenticators.DEVICE_CREDENTIAL)
                        .build();

        // A FragmentActivity is required because BiometricPrompt attaches its own fragment to it;
        // without an executor argument the callbacks run on the main thread.
        BiometricPrompt biometricPrompt = new BiometricPrompt(activity,
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                        super.onAuthenticationError(errorCode, errString);
                        callback.onError();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();
                    }

                    @Override
                    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        callback.onSuccess();
                    }
                });

        biometricPrompt.authenticate(promptInfo);
    }

    /** Same as show; the name most callers use. */
    public static void authenticate(FragmentActivity activity, AuthCallback callback) {
        show(activity, callback);
    }

    public interface AuthCallback {
        void onSuccess();

        void onError();
    }
}
