/*
 * Shows alarm buttons in a RecyclerView, each as a colored card with a title and an icon that
 * comes from a drawable or from a URL loaded with Glide. The owner calls setItemHeight and then
 * setAlarms, which turns that height into the row height and icon height applied on every bind.
 * Items of type 2 are drawn faded and have long-press removed. Other items animate the card and
 * forward press, release and long-press to the AlarmTouchListener. In compact layout, a checkbox
 * on each card reports toggles through CheckHandler.
 */
package alarm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.util.Collections;
import java.util.List;

import app.util.DeviceUtils;

public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.AlarmViewHolder> {
    /**
     * Starts as an empty list so getItemCount returns 0 before setAlarms is called.
     */
    private List<AlarmItem> items = Collections.emptyList();
    private AlarmTouchListener listener;
    private Context context;
    private CheckHandler checkHandler;

    /**
     * Holds the raw height from setItemHeight until setAlarms replaces it with a per-row height;
     * cardHeight stays -1 until then.
     */
    private int itemHeight;
    private int cardHeight = -1;



    private boolean compactLayout;
    /**
     * Value 2 makes onCreateViewHolder use the alternate item layout.
     */
    private int layoutMode = 0;

    /**
     * Receives each checkbox toggle together with the bound item; used only when compactLayout is
     * true.
     */
    public interface CheckHandler{
        void check(boolean isChecked, AlarmItem item);
    }

    /**
     * onItemPressed fires on ACTION_DOWN; onItemReleased fires only on ACTION_UP, not on
     * ACTION_CANCEL.
     */
    public interface AlarmTouchListener{
        void onItemPressed(AlarmItem item);
        void onItemReleased(AlarmItem item);
        void onItemLongClick(AlarmItem item);
    }

    public AlarmAdapter(Context context, AlarmTouchListener listener){
       this.listener = listener;
       this.context = context;
       notifyDataSetChanged();
    }

    /**
     * Reads itemHeight, so setItemHeight must be called first; each call rewrites itemHeight from
     * its current value.
     */
    public void setAlarms(List<AlarmItem> items) {
            this.items = items;

            float density = context.getResources().getDisplayMetrics().density;
            Log.d("spTag", "scale: "+density);

            // Reserve 50dp and split the remaining height over the configured rows
            int statusBarHeight = (int) (50 * Resources.getSystem().getDisplayMetrics().density);

            // Reserves 50dp using the system density, then divides by the row count in
            // qtyRowOnHome; that string must parse as a non-zero integer, otherwise parseInt
            // throws or the division fails. Example: 1000px with a system density of 2.0 and 3
            // rows gives (1000 - 100) / 3 = 300.
            itemHeight = (itemHeight - statusBarHeight) / Integer.parseInt(context.getString(R.string.qtyRowOnHome));
                // Denser screens get a smaller icon share; with itemHeight 300, density 2.0 gives
                // 60 and density 1.5 gives 150.
                cardHeight = (int) (density >= 1.8f ? itemHeight * 0.20: itemHeight * 0.50);

        notifyDataSetChanged();
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setLayoutMode(int layoutMode){
        this.layoutMode = layoutMode;
    }

    @Override
    public AlarmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item;
        if(compactLayout){
          item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm_fragment_bt, parent, false);
        }else{
            item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm_fragment, parent, false);
            // Casts parent to RecyclerView to read the item count; with mode 2 or fewer than 4
            // items, the first inflated view is discarded for the alternate layout.
            if(layoutMode == 2 || ((RecyclerView) parent).getAdapter().getItemCount() < 4){
                item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm_fragment_bt_bis, parent, false);
            }
        }
        return new AlarmViewHolder(item);
    }

    @Override
    public void onBindViewHolder(AlarmViewHolder holder, int position) {
        AlarmItem alarm = items.get( position );
        // Holders are recycled, so heights, colors, alpha and listeners are all reset on every
        // bind.
        holder.itemView.getLayoutParams().height = this.itemHeight;
        holder.iconView.getLayoutParams().height = this.cardHeight;
        holder.cardView.setCardBackgroundColor( alarm.getColor() );
        holder.titleView.setText(alarm.getTitle());
        holder.titleView.setTextColor(Color.parseColor("#ffffff"));
        // A null or empty URL shows the drawable directly; otherwise Glide shows the drawable as a
        // placeholder until the URL image loads.
        if(alarm.getImageUrl() == null || alarm.getImageUrl().equals("")){
            holder.iconView.setImageResource( alarm.getImageRes());
        }else{
            Glide.with(holder.itemView).load( alarm.getImageUrl() ).placeholder( alarm.getImageRes() ).into(holder.iconView);
        }
        // Clears a pressed highlight that a recycled holder may still show.
        holder.pressedBackground.setVisibility(View.GONE);

        if(compactLayout){
            holder.checkBox.setVisibility(View.VISIBLE);

            // Selected items are checked and disabled so they cannot be unchecked here; unselected
            // items can be toggled.
            if(alarm.isSelected()){
                holder.checkBox.setChecked(true);
                holder.checkBox.setEnabled(false);
            }else{
                holder.checkBox.setChecked(false);
                holder.checkBox.setEnabled(true);
            }

            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    checkHandler.check(isChecked, alarm);
                }
            });

        }else{
            holder.checkBox.setVisibility(View.GONE);
        }

        // Derives the faded color from the card color set just above, sets icon alpha to 51 out of
        // 255 and title opacity to 60%.
        if(alarm.getType() == 2){
            int cardColor = holder.cardView.getCardBackgroundColor().getDefaultColor();
            int darkerColor = tintColor(cardColor);
            holder.cardView.setCardBackgroundColor(darkerColor);
            holder.iconView.setAlpha(51);
            holder.titleView.setAlpha(0.60f);
            holder.itemView.setOnLongClickListener(null);
            try {
                // Only for that exact package name does a click open the premium dialog; for any
                // other package, or if the lookup fails, the touch listener is removed instead.
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if(pInfo.packageName.equals("com.smartpanics.android.protegida")){
                    holder.itemView.setOnClickListener((View v) -> {
                        showPremiumDialog(holder, v);
                    });
                }else {
                    holder.itemView.setOnTouchListener(null);
                }
            } catch (PackageManager.NameNotFoundException e) {
                holder.itemView.setOnTouchListener( null );
            }
        }else{
            // Restores full opacity, because a recycled holder may have been faded as a type 2
            // item.
            holder.iconView.setAlpha(255);
            holder.titleView.setAlpha(1.0f);

            holder.itemView.setOnTouchListener( new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch( motionEvent.getAction() ){
                        case MotionEvent.ACTION_DOWN:
                            holder.pressedBackground.setVisibility(View.VISIBLE);
                            holder.itemView.setAnimation( AnimationUtils.loadAnimation(context, R.anim.zoom_in_home));
                            if( listener != null ){
                                listener.onItemPressed( alarm );
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            holder.pressedBackground.setVisibility(View.VISIBLE);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            holder.pressedBackground.setVisibility(View.GONE);
                            holder.itemView.setAnimation( AnimationUtils.loadAnimation(context, R.anim.zoom_out_home));
                            break;
                        case MotionEvent.ACTION_UP:
                            holder.pressedBackground.setVisibility(View.GONE);
                            holder.itemView.setAnimation( AnimationUtils.loadAnimation(context, R.anim.zoom_out_home));
                            if( listener != null ){
                                listener.onItemReleased( alarm );
                            }
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the view still detects
                    // long-presses and clicks after the highlight and animation run.
                    return false;
                }
            });

            holder.itemView.setOnLongClickListener( new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if( listener != null ){
                        listener.onItemLongClick( alarm );
                    }
                    // Returning false does not consume the long-press.
                    return false;
                }
            });
        }

    }

    /**
     * Shows the dialog only when the app code equals "PGF"; otherwise it removes the item's touch
     * listener. The window background is made transparent so only the custom layout is visible.
     */
    private void showPremiumDialog(AlarmViewHolder holder, View v) {
        if(RenvaTroApplication.getInstance().getAppCode().equals("PGF")){
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.dialog_change_premium, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(view);
            CardView btnAceptar = view.findViewById(R.id.btnAceptar);
            AlertDialog dialog = builder.create();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            btnAceptar.setOnClickListener(v2 -> { dismissDialog(dialog, v2);
            });

            dialog.show();
        }else{
            holder.itemView.setOnTouchListener( null );
        }
    }

    private static void dismissDialog(AlertDialog dialog, View v2) {
        dialog.dismiss();
    }

    /**
     * Lowers saturation and scales alpha by 0.51; for example, an opaque color with alpha 255
     * becomes (int) 130.05 = 130.
     */
    private int tintColor(int baseColor) {
        float[] hsv = new float[3];
        Color.colorToHSV(baseColor, hsv);
        hsv[1] -= 5.0f; // Reduce saturation
        int tintedColor = Color.HSVToColor(hsv);
        int alpha = (int) (0.51 * Color.alpha(tintedColor)); // Calculate new alpha value
        return Color.argb(alpha, Color.red(tintedColor), Color.green(tintedColor), Color.blue(tintedColor));
    }



    @Override
    public int getItemCount() {
        // A null list counts as 0 items.
        return items != null ? items.size() : 0;
    }


    /**
     * Caches the views looked up by id; cardView and cardContainer both refer to the view with id
     * cardView.
     */
    public class AlarmViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private CardView cardView;
        private CardView cardContainer;
        private TextView titleView;
        private ImageView iconView;
        private FrameLayout pressedBackground;
        private CheckBox checkBox;

        public AlarmViewHolder( View view ){
            super( view );
            itemView = view;
            cardView = view.findViewById( R.id.cardView );
            titleView = view.findViewById( R.id.txt_item_alarm );
            iconView = view.findViewById( R.id.img_item_alarm );
            pressedBackground = view.findViewById(R.id.item_alarm_pressed_background);
            checkBox = itemView.findViewById(R.id.checkbox_alarm);
            cardContainer = itemView.findViewById(R.id.cardView);
        }
    }
}
