/*
 * Fills each home-screen widget with the next prayer that PrayerCalc gives for the saved city,
 * showing its local time and how long until it. When no next prayer is returned, it shows the app
 * name instead. onUpdate handles the ids the system passes, and updateAll refreshes every placed
 * instance.
 */
package com.nortetra.web

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

import java.time.Instant
import java.time.ZoneId

class WidgetProvider : AppWidgetProvider() {
    override fun onUpdate(ctx: Context, mgr: AppWidgetManager, ids: IntArray) {
        for (id in ids) update(ctx, mgr, id)
    }

    companion object {
        fun updateAll(ctx: Context) {
            val mgr = AppWidgetManager.getInstance(ctx)
            val ids = mgr.getAppWidgetIds(ComponentName(ctx, WidgetProvider::class.java))
            for (id in ids) update(ctx, mgr, id)
        }

        fun update(ctx: Context, mgr: AppWidgetManager, id: Int) {
            val city = Prefs.city(ctx)
            Prefs.applyMethod(ctx)
            val next = PrayerCalc.next(city, false)
            val views = RemoteViews(ctx.packageName, R.layout.widget)
            if (next != null) {
                val zone = ZoneId.of(city.tz)
                val t = Instant.ofEpochMilli(next.second).atZone(zone)
                // Whole minutes remaining, rounded down and clamped at 0, so a time already passed
                // shows "in 0m". For example, 125 minutes renders as "in 2h 5m".
                val mins = ((next.second - System.currentTimeMillis()) / 60000).coerceAtLeast(0)
                val rel = if (mins >= 60) "in ${mins / 60}h ${mins % 60}m" else "in ${mins}m"
                views.setTextViewText(R.id.w_next, "${next.first}  " + "%02d:%02d".format(t.hour, t.minute))
                views.setTextViewText(R.id.w_sub, "$rel · ${city.name}")
            } else {
                views.setTextViewText(R.id.w_next, "NorteTra")
                views.setTextViewText(R.id.w_sub, city.name)
            }
            // Tap anywhere on the widget opens the app.
            val open = Intent(ctx, MainActivity::class.java)
            // Android 12 and later require FLAG_IMMUTABLE on PendingIntents. With the fixed
            // request code 0 and the same intent, every widget id shares one PendingIntent.
            views.setOnClickPendingIntent(
                R.id.w_root,
                PendingIntent.getActivity(ctx, 0, open, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            )
            mgr.updateAppWidget(id, views)
        }
    }
}
