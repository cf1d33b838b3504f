/*
 * Lists the URLs of one media type passed in the intent and opens the matching viewer when a row
 * is tapped. onCreate reads the type and URL-list extras before setupViews builds the adapter from
 * them, so that order must be kept. The nested adapter labels rows by type and position instead of
 * by URL and forwards taps to itemClickListener. The listener picks the video, image or audio
 * activity by comparing type with string resources, then passes the tapped URL on under the same
 * extra key.
 */
package com.renvatro.android.smartpanicsNG.features.alarmiamhere.multimedia;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseActivity;

public class MultimediaListActivity extends BaseActivity {

    private static final String TAG = MultimediaListActivity.class.getSimpleName();

    RecyclerView recyclerView;
    TextView titleView;

    /**
     * Read from the same extra key that the viewers use, but here the key holds the whole list.
     */
    ArrayList<String> urls;
    MultimediaAdapter adapter;
    String type;

    MultimediaAdapter.OnItemClickListener itemClickListener = new MultimediaAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(String url) {
            Intent intent = null;

            // type must match the text of one of these resources exactly; a null type throws a
            // NullPointerException here.
            if (type.equals(getString(R.string.multi_video))) {
                intent = new Intent(MultimediaListActivity.this, VideoPlayerActivity.class);
            } else if (type.equals(getString(R.string.multi_img))) {
                intent = new Intent(MultimediaListActivity.this, ImageViewActivity.class);
            } else if (type.equals(getString(R.string.multi_audio))) {
                intent = new Intent(MultimediaListActivity.this, AudioActivity.class);
            }

            // Any other type leaves intent null, and the tap does nothing.
            if (intent == null) return;

            intent.putExtra("EXTRA_MULTI_URL", url);
            startActivity(intent);
        }
    };

    protected void setupViews() {
        recyclerView = findViewById(R.id.list_multi);
        titleView = findViewById(R.id.act_event_estaqui_txt_title);
        // parseColor throws IllegalArgumentException if the resource text is not a valid color
        // string.
        titleView.setTextColor(Color.parseColor(getString(R.string.text_color)));

        adapter = new MultimediaAdapter(itemClickListener, urls, type);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(adapter);

        // The media type string also serves as the screen title.
        titleView.setText(type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type = getIntent().getStringExtra("EXTRA_MULTI_TYPE");
        urls = getIntent().getStringArrayListExtra("EXTRA_MULTI_URL");

        setContentView(R.layout.lista_layout);
        Log.d(TAG, "onCreate");

        this.setupViews();
        // Runs after setupViews, so the views it may style already exist.
        this.applyBranding();
    }


    public static class MultimediaAdapter extends RecyclerView.Adapter<MultimediaAdapter.ViewHolder> {

        private List<String> items;
        private OnItemClickListener listener;
        /**
         * Text placed before each row number; the activity passes the media type.
         */
        private String labelPrefix;

        public interface OnItemClickListener {
            void onItemClick(String url);
        }

        public MultimediaAdapter(OnItemClickListener listener, List<String> items, String labelPrefix) {
            this.items = items;
            this.listener = listener;
            this.labelPrefix = labelPrefix;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView textView;

            public ViewHolder(View v) {
                super(v);
                textView = v.findViewById(R.id.row_text_txt);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_text, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final String item = items.get(position);

            // Rows are numbered from 1: with prefix P, position 0 shows "P 1" and position 2 shows
            // "P 3".
            holder.textView.setText(labelPrefix + " " + (position + 1));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // item is captured when the row is bound, so the click reports the URL that
                    // belongs to this row.
                    listener.onItemClick(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A missing extra gives a null list, which shows as an empty list instead of failing.
            return items != null ? items.size() : 0;
        }
    }
}
