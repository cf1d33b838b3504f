/*
 * Shows one remote image, whose URL comes from the launching intent, by loading it with Picasso
 * into an ImageView. A loading view covers the screen while a request runs. On failure the loading
 * view is replaced by a retry view, whose button hides that view, shows loading again and calls
 * loadImage again. Retries share one Picasso instance, which onDestroy shuts down.
 */
package com.renvatro.android.smartpanicsNG.features.alarmiamhere.multimedia;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import com.squareup.picasso.OkHttp3Downloader;

import auth2.HttpClients;

public class ImageViewActivity extends AppCompatActivity {

    private static final String TAG = ImageViewActivity.class.getSimpleName();

    RelativeLayout loadingView;
    RelativeLayout retryView;
    AppCompatButton retryButton;
    ImageView imageView;
    String url;
    Picasso picasso;

    /**
     * Builds the Picasso instance on the first call and reuses it on each retry, using a downloader
     * backed by HttpClients.create().
     */
    public void loadImage() {
        if (picasso == null) {
            Picasso.Builder builder = new Picasso.Builder(ImageViewActivity.this);
            Downloader downloader = new OkHttp3Downloader(HttpClients.create());
            builder.downloader(downloader);
            picasso = builder.build();
        }
        // Success only has to hide the loading view. An error also swaps in the retry view, so the
        // user is never left on a blank screen.
        picasso.load(url).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                loadingView.setVisibility(View.GONE);
                retryView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        url = intent.getStringExtra("EXTRA_MULTI_URL");

        setContentView(R.layout.image_activity);
        Log.d(TAG, "onCreate");

        imageView = findViewById(R.id.image);
        retryView = findViewById(R.id.view_retry);
        loadingView = findViewById(R.id.view_loading);

        retryButton = findViewById(R.id.btn_retry);

        // Loading starts visible because loadImage runs at the end of onCreate.
        loadingView.setVisibility(View.VISIBLE);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view swap happens before the request, so a fast failure can show the retry
                // view again right away.
                retryView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadImage();
            }
        });

        this.loadImage();
    }

    @Override
    protected void onDestroy() {
        // picasso stays null when loadImage never ran, so the shutdown is guarded.
        if (picasso != null) {
            picasso.shutdown();
        }
        super.onDestroy();
    }
}
