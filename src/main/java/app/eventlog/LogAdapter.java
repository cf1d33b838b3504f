/*
 * Feeds a ListView with event-log rows, each showing a formatted day and time, an action text and
 * an icon chosen from the event name's prefix. An entry with a JSON payload also gets a map icon
 * that opens a MapDialog at the position decoded from that payload. Rows are recycled through a
 * ViewHolder kept in the view tag, so every reused row is reset before it is filled. The rows
 * themselves are not selectable.
 */
package app.eventlog;

import com.google.gson.GsonBuilder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import app.transmit.AlarmEvent;
import app.transmit.LocationPacket;

import app.alarm.dialog.MapDialog;

import app.util.AppConstants;

import app.logs.LogEntry;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LogAdapter extends BaseAdapter {
	
	Context context;
	/**
	 * The caller's list is kept by reference rather than copied, so changes to it reach the
	 * ListView once the adapter is notified.
	 */
	List<LogEntry> logs;
	
	public LogAdapter(Context context, List<LogEntry> logs) {
		this.logs = logs;
		this.context = context;
	}
	
    @Override
    public int getCount() {
        // A null list is shown as zero rows rather than causing a failure.
        int size = 0;
        if (logs != null) {
            size = logs.size();
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        // No null check is needed because the ListView asks only for positions below getCount.
        return logs.get(position);
    }
    
    @Override
    public boolean isEnabled(int position) {
    	// Disables the rows themselves, while the map icon's own click listener still works.
    	return false;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each row's day and hour are concatenated and parsed as yyyyMMddHHmmss, so day must be 8
     * digits and hour 6. The row's name then selects the alarm icon, and its JSON picks between a
     * LocationPacket and an AlarmEvent for the map icon.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a new row and caches its child views in a ViewHolder stored as the tag, so
        // recycled rows skip the findViewById lookups.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_log, null);
            holder = new ViewHolder();
            holder.dayLabel = convertView.findViewById(R.id.labelDay);
            holder.hourLabel = convertView.findViewById(R.id.labelHour);
            holder.actionLabel = convertView.findViewById(R.id.labelAction);
            holder.alarmIcon = convertView.findViewById(R.id.alarmIcon);
            holder.mapIcon = convertView.findViewById(R.id.mapIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // Clears what a recycled row may carry from a previous position. Without this, a stale
            // map listener could open another entry's location.
            holder.actionLabel.setText("");
            holder.alarmIcon.setVisibility(View.GONE);
            holder.mapIcon.setVisibility(View.GONE);
            holder.mapIcon.setOnClickListener(null);
            String date = logs.get(position).getDay() + logs.get(position).getHour();

            DateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            DateFormat day = new SimpleDateFormat("dd/MM/yyyy");
            DateFormat hour = new SimpleDateFormat("HH:mm:ss");
            // A parse failure is logged, and the day and hour labels keep their previous text.
            try {
                Date fecha = inputFormat.parse(date);
                holder.dayLabel.setText(day.format(fecha));
                holder.hourLabel.setText(hour.format(fecha));
            }catch (Exception e){
                e.printStackTrace();
            }

            // An empty action falls back to the event name as the visible text.
            String action = logs.get(position).getAction().equals("") ? logs.get(position).getName() : logs.get(position).getAction();
            holder.actionLabel.setText(action);

            // The alarm icon is chosen from the prefix of the event name
            String name = logs.get(position).getName();
            if (!name.equals("")) {
                holder.alarmIcon.setVisibility(View.VISIBLE);
                // The first matching prefix wins, so the order decides the icon when a name starts
                // with more than one label. Custom labels are skipped when null or empty, because
                // an empty prefix would match every name.
                if (name.startsWith(AppConstants.fireLabel)) {
                    holder.alarmIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.fire_icon));
                } else if (RenvaTroApplication.getSettings().getCustomPanicLabel() != null && !RenvaTroApplication.getSettings().getCustomPanicLabel().equals("")
                        && name.startsWith(RenvaTroApplication.getSettings().getCustomPanicLabel())) {
                    holder.alarmIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.panic_icon));
                } else if (name.startsWith(AppConstants.assistanceLabel) || (RenvaTroApplication.getSettings().getCustomAssistanceLabel() != null
                        && !RenvaTroApplication.getSettings().getCustomAssistanceLabel().equals("") && name.startsWith(RenvaTroApplication.getSettings().getCustomAssistanceLabel()))) {
                    holder.alarmIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.assistance_icon));
                } else if (name.startsWith(AppConstants.onMyWayLabel)) {
                    holder.alarmIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.sos_east));
                } else if (name.startsWith(AppConstants.sosLabel)) {
                    holder.alarmIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.sos_alert));
                } else {
                    holder.alarmIcon.setVisibility(View.GONE);
                }
            } else {
                holder.alarmIcon.setVisibility(View.GONE);
            }

            // Names starting with TRACKER decode as a LocationPacket with numeric coordinates. All
            // other payloads decode as an AlarmEvent, whose string coordinates are parsed only
            // when the icon is tapped.
            if (logs.get(position).getJson() != null && !logs.get(position).getJson().equals("")) {
                if (name.startsWith("TRACKER")) {
                    final LocationPacket packet = new GsonBuilder().create().fromJson(logs.get(position).getJson(), LocationPacket.class);
                    holder.mapIcon.setVisibility(View.VISIBLE);
                    holder.mapIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MapDialog dialog = new MapDialog(context, packet.getLatitude(), packet.getLongitude(),
                                    packet.getAccuracy());
                            dialog.show();
                        }
                    });
                } else {
                    final AlarmEvent event = new GsonBuilder().create()
                            .fromJson(logs.get(position).getJson(), AlarmEvent.class);
                    // An OFF event shows no map, so the row is returned early with its labels and
                    // icon already filled.
                    if (event.getMethod().equals("OFF")) {
                        holder.mapIcon.setVisibility(View.GONE);
                        holder.mapIcon.setOnClickListener(null);
                        return convertView;
                    }
                    holder.mapIcon.setVisibility(View.VISIBLE);
                    holder.mapIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MapDialog dialog = new MapDialog(context, Double.parseDouble(event.getLatitude()),
                                    Double.parseDouble(event.getLongitude()), Float.parseFloat(event.getAccuracy()));
                            dialog.show();
                        }
                    });
                }
            } else {
                holder.mapIcon.setVisibility(View.GONE);
                holder.mapIcon.setOnClickListener(null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Return the completed view to render on screen
        return convertView;
    }

    /**
     * Caches a row's child views so getView can reuse them without searching the layout again.
     */
    static class ViewHolder {
        TextView dayLabel;
        TextView hourLabel;
        TextView actionLabel;
        ImageView alarmIcon;
        ImageView mapIcon;
    }
    
}
