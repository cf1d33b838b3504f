/*
 * Shared base for activities. It wraps the base context for language, hides the soft keyboard when
 * a touch ends outside the focused text field, requests a fixed permission set and logs each
 * answer, and applies custom background and logo images. onCreate creates the loading dialog and
 * registers a receiver that finishes the activity on a NAK broadcast; onDestroy unregisters it and
 * dismisses the dialog. onResume and onPause keep the application's current-activity reference on
 * this activity while it is in front. Branding is reapplied only on resumes after the first.
 */
package app.base;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import app.eventlog.EventLogger;
import app.util.DeviceUtils;
import util.LanguageContextWrapper;
import app.util.ReceiverRegistrar;

import java.util.ArrayList;

import device.DeviceIdProvider;

public abstract class BaseActivity2 extends AppCompatActivity {
    /**
     * Created in onCreate and set to null in onDestroy, so it is null outside that span.
     */
    public ProgressDialog progressDialog;
    /**
     * False until the first onResume. It lets onResume skip branding on that first call and apply
     * it on later ones.
     */
    private boolean resumedOnce;
    private BroadcastReceiver permissionReceiver;
    protected View headerView;
    protected ImageView logoImage;

    /**
     * Snackbar action used when the rationale can still be shown: asks again for whatever is still
     * missing.
     */
    private void onRetryPermissions(View view) {
        requestPermissions(getMissingPermissions());
    }

    /**
     * Snackbar action used when the system will no longer show the prompt, so the user is sent to
     * this app's settings screen instead.
     */
    private void onOpenSettings(View view) {
        openAppSettings();
    }

    private void openAppSettings() {
        // The package-scheme URI built from this app's package name makes the details screen open
        // for this app.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    private void createLoadingDialog()
    {
        progressDialog=new ProgressDialog(this);

        // Neither back nor an outside touch dismisses the dialog, so it stays up until it is
        // dismissed in code.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setContentView(R.layout.loading_mask);

    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // The device id is passed to LanguageContextWrapper together with the new base context.
        String language= DeviceIdProvider.getLanguage();
        if(!language.isEmpty())
            super.attachBaseContext(LanguageContextWrapper.wrap(newBase,language));
        else
            super.attachBaseContext(newBase);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hide the keyboard when a click is performed outside of the edit text view
        try {
            // Focus is read before dispatch, so the check below concerns the field that had focus
            // when the touch arrived.
            View view = getCurrentFocus();
            boolean handled = super.dispatchTouchEvent(ev);

            if (view instanceof EditText) {
                View w = getCurrentFocus();
                int scrcoords[] = new int[2];
                w.getLocationOnScreen(scrcoords);
                // Converts the raw screen point into the focused view's parent coordinates. For
                // example, with the view on screen at x=100, left=20 and a raw x of 50, x =
                // 50+20-100 = -30, which is left of 20 and so outside.
                float x = ev.getRawX() + w.getLeft() - scrcoords[0];
                float y = ev.getRawY() + w.getTop() - scrcoords[1];

                // Only the end of a gesture outside the view's bounds hides the keyboard, so taps
                // inside the field keep it open.
                if (ev.getAction() == MotionEvent.ACTION_UP
                        && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                }
            }
            return handled;
        } catch (Exception e) {
            // Any failure is printed, and the event is reported as consumed by returning true.
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Builds the full permission list for the running API level and returns only those not yet
     * granted. The result is empty when all are granted.
     */
    protected ArrayList<String> getMissingPermissions() {

        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.RECORD_AUDIO);
        permissions.add(Manifest.permission.READ_CONTACTS);
        permissions.add(Manifest.permission.WRITE_CONTACTS);
        permissions.add(Manifest.permission.CALL_PHONE);
        permissions.add(Manifest.permission.READ_PHONE_STATE);

        // Write storage is requested according to the SDK version (There are differences between API 33 and the others)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.POST_NOTIFICATIONS);
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        ArrayList<String> missingPermissions = new ArrayList<>();
        for(String permission: permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                missingPermissions.add(permission);
        }

        return missingPermissions;
    }

    /**
     * Uses request code 1, the only code onRequestPermissionsResult handles. An empty list sends
     * no request.
     */
    protected void requestPermissions(ArrayList<String> missingPermissions) {

        if(!missingPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this,missingPermissions.toArray(new String[missingPermissions.size()]),1);
        }
    }

    /** Same as requestPermissions(ArrayList). */
    protected void requestMissingPermissions(ArrayList<String> missingPermissions) {
        requestPermissions(missingPermissions);
    }

    /** Reapplies the branding (background, header, logo), e.g. after the custom images arrive. */
    protected void refreshUi() {
        applyBranding();
    }

    /** Called right after setContentView: applies the branding to the new layout. */
    protected void initializeBase() {
        applyBranding();
    }

    /** Same as initializeBase(). */
    protected void setupScreen() {
        applyBranding();
    }

    /** Same as refreshUi() (ConnectionSecondStepActivity calls it where the other screens call refreshUi). */
    protected void refreshLanguage() {
        applyBranding();
    }

    /**
     * Needs the content page, header and logo views to exist; otherwise nothing changes. When both
     * custom bitmaps exist, the content background is set last and wins. The named drawables are
     * used only when neither bitmap exists.
     */
    protected void applyBranding() {

        View vieContentPage;

        try {
            vieContentPage = findViewById(R.id.vieContentPage);
        } catch (Exception ex){
            vieContentPage = findViewById(R.id.vieContentPage);
        }


        ImageView backgroundLayout = findViewById(R.id.backgroundLayout);
        View setupView = findViewById(R.id.initialSetup);
        logoImage = findViewById(R.id.logo);
        headerView = findViewById(R.id.header);


        if (vieContentPage != null && headerView != null && logoImage!=null) {

            BitmapDrawable headerBackground = RenvaTroApplication.getInstance().getHeaderBackground();
            BitmapDrawable contentBackground = RenvaTroApplication.getInstance().getContentBackground();
            int id = 0;
            if (headerBackground != null) {
                backgroundLayout.setImageBitmap(headerBackground.getBitmap());
            }
            if (contentBackground != null) {
                backgroundLayout.setImageBitmap(contentBackground.getBitmap());
            }
            if (headerBackground == null && contentBackground == null) {

                // The login-style background applies only while the setup view is on screen and
                // the initial setup is not done.
                if (setupView != null && !RenvaTroApplication.getAppSettings().isInitialSetupDone())
                    id = getResources().getIdentifier("app_background_login", "drawable", getPackageName());
                else
                    id = getResources().getIdentifier("app_background", "drawable", getPackageName());

                backgroundLayout.setImageResource(id);
            }
            Bitmap logo = RenvaTroApplication.getInstance().getLogoBitmap();
            // A custom logo is used only on screens without the setup view. Otherwise a drawable
            // is chosen by the same setup rule as the background.
            if (logo != null && setupView == null) {

                logoImage.setImageBitmap(logo);

            } else {

                if (setupView != null && !RenvaTroApplication.getAppSettings().isInitialSetupDone())
                    id = getResources().getIdentifier("logo_negro", "drawable", getPackageName());
                else
                    id = getResources().getIdentifier("logo", "drawable", getPackageName());

                logoImage.setImageResource(id);

            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset on each creation, so the first onResume of this instance skips branding.
        resumedOnce = false;
        createLoadingDialog();

        // Close the activity when a NAK broadcast is received
        permissionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renvatro.Smartpanics.LDSeguridad3.NAK_BROADCAST");
        // Registered here and unregistered in onDestroy, so the receiver stays active for the
        // activity's whole lifetime.
        ReceiverRegistrar.INSTANCE.registerReceiverCompat(this, permissionReceiver, filter, false);
    }

    @Override
    protected void onDestroy() {

        unregisterReceiver(permissionReceiver);
        if(progressDialog!=null){
            progressDialog.dismiss();
            progressDialog=null;
        }


        super.onDestroy();
    }

    @Override
    protected void onPause() {

        super.onPause();

        // Clears the reference only if it still points here, so an activity that has already taken
        // over is not cleared.
        if (RenvaTroApplication.getInstance().getCurrentActivity() == this)
            RenvaTroApplication.getInstance().setCurrentActivity(null);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch(requestCode){

            case 1: //Permission requested

                // The timestamp is split into its first 8 characters and the next 6 for each log
                // entry, so it must be at least 14 characters long.
                String timestamp = DeviceUtils.getTimestamp();

                // Empty results occur when the request is interrupted. In that case every
                // permission in the request is logged as denied.
                if (grantResults.length > 0){

                    String deniedPermission = "";

                    for (int index = 0; index < permissions.length; index++){

                        if (grantResults[index] == PackageManager.PERMISSION_GRANTED)
                            new EventLogger().insertEntry("Permission granted by user: "+ permissions[index] ,
                                    timestamp.substring(0, 8), timestamp.substring(8, 14), "", "","");
                        else {

                            new EventLogger().insertEntry("Permission denied by user: "+ permissions[index] ,
                                    timestamp.substring(0, 8), timestamp.substring(8, 14), "", "","");

                            // Keeps only the last denied permission, and the rationale check below
                            // is made for that one alone.
                            deniedPermission = permissions[index];
                        }

                    } // For

                    // At least there is one denied permission
                    if (!deniedPermission.isEmpty()){

                        // The rationale can no longer be shown: offer the app settings instead
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, deniedPermission)){

                            // Both branches show the same message and differ only in what the OK
                            // action does.
                            Snackbar.make(findViewById(android.R.id.content), R.string.permission_denied_explanation, Snackbar.LENGTH_SHORT)
                                    .setAction("OK", view -> onOpenSettings(view)).show();
                        }
                        else {

                            Snackbar.make(findViewById(android.R.id.content), R.string.permission_denied_explanation, Snackbar.LENGTH_SHORT)
                                    .setAction("OK", view -> onRetryPermissions(view))
                                    .show();

                        }
                    }

                } else {
                    for (int index = 0; index < permissions.length; index++){

                        new EventLogger().insertEntry("Permission denied by user: "+ permissions[index] ,
                                timestamp.substring(0, 8), timestamp.substring(8, 14), "", "","");
                    }
                }

                break;

        } // Switch

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Branding is reapplied only from the second resume on, and only when the application
        // reports custom branding.
        if (resumedOnce) {
            if (RenvaTroApplication.getInstance() != null && RenvaTroApplication.getInstance().hasCustomBranding())
                applyBranding();
        }
        else
            resumedOnce = true;

        // This activity becomes current whenever it is not already the recorded one.
        if (RenvaTroApplication.getInstance().getCurrentActivity() != this)
            RenvaTroApplication.getInstance().setCurrentActivity(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
