/*
 * Home-screen widget provider that draws the panic-button panel from the app's stored button
 * settings. onReceive sends update broadcasts that carry widget ids to onUpdate and hands every
 * other action to the base class. onUpdate first applies the app's chosen language to this
 * context's resources. It then builds one RemoteViews per widget id: it starts Glide loads for any
 * non-empty icon URLs, wires tap PendingIntents to WidgetReceiver, and sets the label, background
 * colors and visibility. Finally it pushes the result with updateAppWidget. Each button's mode
 * number drives three separate choices: whether it is tappable, its color, and whether it is
 * shown.
 */
package com.renvatro.android.smartpanicsNG.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.AppWidgetTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.receiver.WidgetReceiver;

import settings.AlarmSettings;

import java.util.Locale;

public class WidgetProvider extends AppWidgetProvider {

    /**
     * Alarm settings that hold the icon URLs; assigned at the start of onUpdate and read only
     * inside its loop.
     */
    private AlarmSettings iconSource;

    /**
     * Requests the image at path as a bitmap and lets Glide's AppWidgetTarget put it into view id
     * of the given widget when it arrives, so the icon appears after onUpdate has returned. Until
     * then the placeholder drawable shows, and the error drawable replaces it if loading fails;
     * the bitmap is requested at 300 by 300 pixels.
     */
    private void loadIcon(final Context context, final int id, String path, RemoteViews view, final int appWidgetId) {

        // Local subclass that only forwards to AppWidgetTarget, which applies the bitmap to the
        // RemoteViews and updates the widget.
        class IconTarget extends AppWidgetTarget {
            IconTarget(Context app, int viewId, RemoteViews views, int widgetId) {
                super(app, viewId, views, widgetId);
            }

            @Override
            public void onResourceReady(Bitmap bmp, Transition<? super Bitmap> anim) {
                super.onResourceReady(bmp, anim);
            }
        }

        Context app = context.getApplicationContext();
        RequestOptions options = new RequestOptions()
                .override(300, 300)
                .placeholder(R.drawable.ic_error_command)
                .error(R.drawable.ic_error_outline_black_36dp);

        Glide.with(app).asBitmap()
                .load(path)
                .apply(options)
                .into(new IconTarget(context, id, view, appWidgetId));
    }

    /**
     * An empty URL leaves the layout's own image in place and starts no request.
     */
    private void loadIconIfNotEmpty(Context context, int id, String path, RemoteViews view, int appWidgetId) {
        if (!path.isEmpty())
            loadIcon(context, id, path, view, appWidgetId);
    }

    private int getInactiveColor() {
        return Color.parseColor("#8C9294");
    }

    /**
     * Overwrites the locale in the context's resource configuration, so later getText and
     * getString calls on this context resolve in that language; a null or empty code leaves
     * resources untouched. For example, a code of "es" makes R.string.panic resolve from the
     * Spanish resources if they exist.
     */
    public void setLocale(Context context, String lang) {

        if (lang != null && !lang.equals("")) {
            Locale myLocale = new Locale(lang);
            Resources res = context.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The standard appWidgetIds extra; an update broadcast without it yields null and is
        // ignored below instead of reaching onUpdate.
        int[] widgetIds = intent.getIntArrayExtra("appWidgetIds");


        String action = intent.getAction();
        switch (action) {
            case "android.appwidget.action.APPWIDGET_UPDATE":
                if (widgetIds != null)
                    onUpdate(context, AppWidgetManager.getInstance(context), widgetIds);
                break;
            default:
                // Other widget actions, such as deletions or option changes, go to
                // AppWidgetProvider, which dispatches them to its own callbacks.
                super.onReceive(context, intent);
                break;
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Settings are read when an update arrives (a provider instance serves one broadcast).
        this.iconSource = RenvaTroApplication.getAppData().getAlarmSettings();

        final int N = appWidgetIds.length;
        // The language is applied first and the same code is then written into this context's
        // resources, so the fallback label fetched with context.getText below is in the user's
        // chosen language.
        RenvaTroApplication.getInstance().applyLanguage(RenvaTroApplication.getInstance().getLanguage(), false);
        String code = RenvaTroApplication.getInstance().getLanguage().getCode();
        setLocale(context, code);

        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            // A fresh RemoteViews per widget id means settings from one widget never carry into
            // another; every setting below is applied to each one.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
            loadIconIfNotEmpty(context, R.id.ivPanic, iconSource.getPanicIconUrl(), views, appWidgetId);
            loadIconIfNotEmpty(context, R.id.icon_fire_widget, iconSource.getFireIconUrl(), views, appWidgetId);
            loadIconIfNotEmpty(context, R.id.ivEstoyAqui, iconSource.getIAmHereIconUrl(), views, appWidgetId);
            loadIconIfNotEmpty(context, R.id.ivEnCamino, iconSource.getOnTheWayIconUrl(), views, appWidgetId);
            loadIconIfNotEmpty(context, R.id.ivAsistencia, iconSource.getAssistanceIconUrl(), views, appWidgetId);
            // Mode 1 is the only value that attaches a tap PendingIntent. In mode 2 the button
            // stays visible but gets the inactive color and no handler, and mode 0 hides it (see
            // the visibility block).
            if (RenvaTroApplication.getAppData().getSosButtonMode() == 1) {
                Intent configIntent1 = new Intent(context, WidgetReceiver.class);
                configIntent1.setAction("com.renvatro.Smartpanics.LDSeguridad3.action.SmartPanicsSosIntent");
                // All buttons use request code 0, but their PendingIntents stay distinct because
                // each Intent carries a different action, and PendingIntent matching compares
                // actions.
                PendingIntent configPendingIntent1 = PendingIntent.getBroadcast(context.getApplicationContext(), 0, configIntent1, PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.widget_sos_button, configPendingIntent1);
            }
            // A custom SOS label replaces the default only when it is non-empty; otherwise the
            // localized panic string is used.
            views.setTextViewText(R.id.txtWidgetSos, (!RenvaTroApplication.getAppData().getSosButtonText().equals(""))
                    ? RenvaTroApplication.getAppData().getSosButtonText() : context.getText(R.string.panic));

            if (RenvaTroApplication.getAppData().getFireButtonMode() == 1) {
                Intent configIntent2 = new Intent(context, WidgetReceiver.class);
                configIntent2.setAction("com.renvatro.Smartpanics.LDSeguridad3.action.SmartPanicsFireIntent");
                PendingIntent configPendingIntent2 = PendingIntent.getBroadcast(context.getApplicationContext(), 0, configIntent2, PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.widget_fire_button, configPendingIntent2);
            }

            if (RenvaTroApplication.getAppData().getAssistanceButtonMode() == 1) {
                Intent configIntent3 = new Intent(context, WidgetReceiver.class);
                configIntent3.setAction("com.renvatro.Smartpanics.LDSeguridad3.action.SmartPanicsAssistanceIntent");
                PendingIntent configPendingIntent3 = PendingIntent.getBroadcast(context.getApplicationContext(), 0, configIntent3, PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.widget_assistance_button, configPendingIntent3);
            }

            if (RenvaTroApplication.getAppData().getSosTimerButtonMode() == 1) {
                Intent configIntent4 = new Intent(context, WidgetReceiver.class);
                configIntent4.setAction("com.renvatro.Smartpanics.LDSeguridad3.action.SmartPanicsSosTimerIntent");
                PendingIntent configPendingIntent4 = PendingIntent.getBroadcast(context.getApplicationContext(), 0, configIntent4, PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.widget_sos_timer_button, configPendingIntent4);
            }

            if (RenvaTroApplication.getAppData().getIAmHereButtonMode() == 1) {
                Intent configIntent5 = new Intent(context, WidgetReceiver.class);
                configIntent5.setAction("com.renvatro.Smartpanics.LDSeguridad3.action.SmartPanicsIamHereIntent");
                PendingIntent configPendingIntent5 = PendingIntent.getBroadcast(context.getApplicationContext(), 0, configIntent5, PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.widget_i_am_here_button, configPendingIntent5);
            }

            // Mode 2 overrides the configured color with the inactive one, while any other mode
            // uses the stored button color; for example, fire mode 1 with a stored red gives a red
            // button.
            views.setInt(R.id.widget_sos_button, "setBackgroundColor", (RenvaTroApplication.getAppData().getSosButtonMode() == 2) ? getInactiveColor() : RenvaTroApplication.getAppData().getSosButtonColor());
            views.setInt(R.id.widget_fire_button, "setBackgroundColor", (RenvaTroApplication.getAppData().getFireButtonMode() == 2) ? getInactiveColor() : RenvaTroApplication.getAppData().getFireButtonColor());
            views.setInt(R.id.widget_assistance_button, "setBackgroundColor", (RenvaTroApplication.getAppData().getAssistanceButtonMode() == 2) ? getInactiveColor() : RenvaTroApplication.getAppData().getAssistanceButtonColor());
            views.setInt(R.id.widget_sos_timer_button, "setBackgroundColor", (RenvaTroApplication.getAppData().getSosTimerButtonMode() == 2) ? getInactiveColor() : RenvaTroApplication.getAppData().getSosTimerButtonColor());
            views.setInt(R.id.widget_i_am_here_button, "setBackgroundColor", (RenvaTroApplication.getAppData().getIAmHereButtonMode() == 2) ? getInactiveColor() : RenvaTroApplication.getAppData().getIAmHereButtonColor());

            // Only mode 0 hides a button; modes 1 and 2, and any other nonzero value, keep it
            // visible.
            views.setViewVisibility(R.id.widget_sos_button, (RenvaTroApplication.getAppData().getSosButtonMode() != 0) ? View.VISIBLE : View.GONE);
            views.setViewVisibility(R.id.widget_fire_button, (RenvaTroApplication.getAppData().getFireButtonMode() != 0) ? View.VISIBLE : View.GONE);
            views.setViewVisibility(R.id.widget_assistance_button, (RenvaTroApplication.getAppData().getAssistanceButtonMode() != 0) ? View.VISIBLE : View.GONE);
            views.setViewVisibility(R.id.widget_sos_timer_button, (RenvaTroApplication.getAppData().getSosTimerButtonMode() != 0) ? View.VISIBLE : View.GONE);
            views.setViewVisibility(R.id.widget_i_am_here_button, (RenvaTroApplication.getAppData().getIAmHereButtonMode() != 0) ? View.VISIBLE : View.GONE);

            // Pushes the views built so far; icon bitmaps still loading arrive later through their
            // own AppWidgetTarget updates.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
