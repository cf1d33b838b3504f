/*
 * Feeds a list of video items to a list view as two row kinds: items whose isHeader() is true are
 * type 0 headers, and all others are type 1 rows. getItemViewType drives three things: isEnabled
 * (headers can't be clicked), the layout chosen on inflation, and which labels getView fills.
 * Reporting two view types lets the list recycle views per type, so a convertView passed in
 * already has the layout for its position's type.
 */
package app.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.domain.video.VideoItem;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {

    Context context;
    List<VideoItem> items;

    public VideoListAdapter(Context context, List<VideoItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isEnabled(int position) {
        int viewType = getItemViewType(position);

        // Un elemento no está habilitado si es una cabecera
        return viewType != 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Elemento es cabecera si isHeader() es verdadero
        return items.get(position).isHeader() ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, here 0 and 1, or
        // recycled views could come back with the wrong layout.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoItem item = items.get(position);
        int viewType = getItemViewType(position);

        // Only a null convertView is inflated; a recycled one is reused as is. For example, a
        // header item inflates item_video_header, whose labelGroup view is then filled.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int layoutId = viewType == 0 ? R.layout.item_video_header : R.layout.item_video;
            convertView = mInflater.inflate(layoutId, null);
        }

        // A null name is shown as an empty string. The description is passed through without that
        // check.
        if (viewType == 0) {
            ((TextView) convertView.findViewById(R.id.labelGroup)).setText(item.getName() != null ? item.getName() : "");
        } else {
            ((TextView) convertView.findViewById(R.id.labelName)).setText(item.getName() != null ? item.getName() : "");
            ((TextView) convertView.findViewById(R.id.labelDescription)).setText(item.getDescription());
        }

        return convertView;
    }
}
