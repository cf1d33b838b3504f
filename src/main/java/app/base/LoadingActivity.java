/*
 * Base activity with a loading overlay and the same branding logic as the other base. showLoading
 * finds the loading view and makes it visible, and hideLoading hides that same view. onResume
 * always records this activity as the application's current one. The base context is wrapped with
 * the device id as in the other base.
 */
package app.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import device.DeviceIdProvider;

import util.LanguageContextWrapper;

/**
 * The type Loading activity.
 */
public class LoadingActivity extends AppCompatActivity {

	/**
	 * Set only by showLoading, so hideLoading expects showLoading to have run first.
	 */
	private RelativeLayout loadingLayout;
	protected View headerView;
	protected ImageView logoImage;

	/**
	 * Called as part of the activity lifecycle when an activity is going into the background, but has not (yet) been
	 * killed. The counterpart to onResume
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	
	@Override
	protected void attachBaseContext(Context newBase) {

		String language= DeviceIdProvider.getLanguage();
		if(!language.isEmpty())
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase,language));
		else
			super.attachBaseContext(newBase);
	}

	/**
	 * Trigger on Resume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Sets itself as current on every resume, unlike the other base, which does so only when
		// one is already recorded.
		RenvaTroApplication.getInstance().setCurrentActivity(this);
	}

	/**
	 * Hide loading.
	 */
	protected void hideLoading() {
		loadingLayout.setVisibility(View.GONE);

	}

	
	/**
	 * Unlike the other base, this version does not require the logo view up front, and it skips
	 * all image changes when the background view is missing. Background priority is the same: the
	 * content bitmap wins over the header bitmap, and the named drawables are used when neither
	 * exists.
	 */
	protected void applyBranding() {

		RelativeLayout vieContentPage = findViewById(R.id.vieContentPage);
		ImageView backgroundLayout = findViewById(R.id.backgroundLayout);
		View setupView = findViewById(R.id.initialSetup);
		logoImage = findViewById(R.id.logo);
		headerView = findViewById(R.id.header);


		if (vieContentPage != null && headerView != null) {

			BitmapDrawable headerBackground = RenvaTroApplication.getInstance().getHeaderBackground();
			BitmapDrawable contentBackground = RenvaTroApplication.getInstance().getContentBackground();
			int id = 0;
			if (backgroundLayout != null) {

				if (headerBackground != null) {
					backgroundLayout.setImageBitmap(headerBackground.getBitmap());
				}
				if (contentBackground != null) {
					backgroundLayout.setImageBitmap(contentBackground.getBitmap());
				}
				if (headerBackground == null && contentBackground == null) {

					if (setupView != null && !RenvaTroApplication.getAppSettings().isInitialSetupDone())
						id = getResources().getIdentifier("app_background_login", "drawable", getPackageName());
					else
						id = getResources().getIdentifier("app_background", "drawable", getPackageName());

					backgroundLayout.setImageResource(id);
				}
				Bitmap logo = RenvaTroApplication.getInstance().getLogoBitmap();
				// Uses the custom logo only without the setup view. Otherwise it uses logo_negro
				// while setup is pending on the setup screen, and logo in all other cases.
				if (logo != null && setupView == null) {

					if (logoImage != null)
						logoImage.setImageBitmap(logo);

				} else {

					if (setupView != null && !RenvaTroApplication.getAppSettings().isInitialSetupDone())
						id = getResources().getIdentifier("logo_negro", "drawable", getPackageName());
					else
						id = getResources().getIdentifier("logo", "drawable", getPackageName());

					if (logoImage != null)
						logoImage.setImageResource(id);

				}
			}
		}

	}

	

	/**
	 * Show loading.
	 */
	protected void showLoading() {
		// The view is looked up on each call, so the stored layout follows the current content
		// view.
		loadingLayout = findViewById(R.id.view_loading);

		loadingLayout.setVisibility(View.VISIBLE);
	}
}
