/*
 * Hosts a WebView that opens a single URL after checking that it is a well-formed web address; an
 * invalid URL shows a toast instead. The URL comes from the "urlWebView" argument or the
 * one-argument constructor. Loading goes through WebViewBase, which also receives the loading view
 * and back button. The back icon steps back through the WebView history, the close icon calls
 * HomeActivity.restoreTitleAndHideFrame, and each accepted URL is logged through EventLogger.
 */
package app.features.webview;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.webview.WebViewBase;

import app.eventlog.EventLogger;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;

import app.util.CommonUtils;

public class WebViewFragment extends Fragment {

    private static final String TAG = "c";

    /**
     * onCreate replaces this value only when the arguments contain "urlWebView", so a URL given to
     * the constructor otherwise stays.
     */
    private String url = null;


    private WebViewBase webViewHelper;

    private Boolean loaded = false;

    private RelativeLayout loadingView;
    private ImageView closeButton;
    private ImageView backButton;

    /**
     * Arguments can only be attached after construction, so getArguments is null here and url
     * starts as "".
     */
    public WebViewFragment() {
        Bundle bundle =  this.getArguments();
        url = bundle != null? bundle.getString("urlWebView", "") : "";
    }

    /**
     * All three checks must pass. The URL constructor throws on a missing or unknown protocol, so
     * "" is rejected before the other two checks run.
     */
    private boolean isValidWebUrl(String url) {
        try {
            new URL(url);
            return URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches();
        } catch (MalformedURLException e) {
            return false;
        }
    }


    /**
     * Does nothing when the WebView has no history to go back to.
     */
    private static void goBack(WebView webView, View v) {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    private static void onCloseClicked(View v) {
        HomeActivity.restoreTitleAndHideFrame();
    }

    /**
     * Requires webViewHelper to have been built in onViewCreated. The logged URL includes any
     * cache buster that was appended.
     */
    private void openUrl(String url) {
        if (isValidWebUrl(url)) {
            EventLogger eventLogger = new EventLogger();
            eventLogger.insertLog("OPEN URL: " + url);
            webViewHelper.loadUrl(url,"");
        } else {
            Toast.makeText(getContext(),R.string.login_error, Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Setting the URL directly bypasses the argument bundle that onCreate reads when it has no
     * "urlWebView" entry.
     */
    public WebViewFragment(String urlStringToLoad) {

        this.url = urlStringToLoad;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WebView webview = view.findViewById(R.id.fra_alerts_webview);
        loadingView = view.findViewById(R.id.view_loading);
        closeButton = view.findViewById(R.id.btnCerrar);
        backButton = view.findViewById(R.id.ivBack);
        loadingView.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> goBack(webview, v));
        closeButton.setOnClickListener(v -> onCloseClicked(v));

        try {
            // Called through reflection; if the lookup or the call throws, the catch logs it and
            // the WebView keeps its default mixed-content mode.
            Method m = WebSettings.class.getMethod("setMixedContentMode", int.class);
            if(m == null) {
                Log.e("WebSettings", "Error getting setMixedContentMode method");
            } else {
                m.invoke(webview.getSettings(), WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                Log.i("WebSettings", "Successfully set MIXED_CONTENT_COMPATIBILITY_MODE");
            }
        } catch (Exception e) {
            Log.e("WebSettings", "Error calling setMixedContentMode: " + e.getMessage(), e);
        }

        TextView tvTitle = view.findViewById(R.id.act_event_estaqui_txt_title);
        // Must be created before openUrl runs, since openUrl loads through this helper.
        webViewHelper = new WebViewBase(webview, requireActivity(), loadingView, null, backButton);
        // The cache-buster flag is true only when the URL has no "?" yet.
        openUrl(url + CommonUtils.buildCacheBuster(!url.contains("?")));

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a present key overrides url, so a fragment made with the one-argument constructor
        // and no arguments keeps its URL.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("urlWebView")) {
            url = bundle.getString("urlWebView", "");
        }
        Log.d(TAG, "@_ onCreate WebView Fragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false; the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.webview_fragment, container, false);
        return view;
    }
}
