/*
 * Places a widget with Makkah and the Makkah method saved, and checks that drawing it applies the
 * saved method. The widget should show the next prayer, counting Sunrise, in the city's zone, plus
 * a countdown line naming the city. A tap on the widget must open the main screen.
 */
package com.nortetra.web

import android.appwidget.AppWidgetManager
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Instant
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class WidgetProviderTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test fun showsTheNextPrayerForTheSavedCityAndMethodAndTapOpensTheApp() {
        // A fresh process computes with MWL until the saved method is applied.
        PrayerCalc.currentMethod = PrayerCalc.methods[0]
        // commit() saves both settings before the widget is created and first drawn.
        Prefs.get(app).edit().putString("city", "Makkah").putString("method", "Makkah").commit()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // Creating the widget draws it, and getViewFor returns the drawn view.
        val view = widgets.getViewFor(widgets.createWidget(WidgetProvider::class.java, R.layout.widget))

        val city = Cities.byName("Makkah")
        // Passing false includes Sunrise, matching what the widget is expected to show as next.
        val next = PrayerCalc.next(city, false, Instant.now())!!
        val t = Instant.ofEpochMilli(next.second).atZone(ZoneId.of(city.tz))
        // Drawing the widget has already applied the saved method, replacing the MWL set above.
        assertEquals("Makkah", PrayerCalc.currentMethod.name)
        assertEquals("${next.first}  " + PrayerCalc.fmt(t.hour * 60 + t.minute), view.findViewById<TextView>(R.id.w_next)!!.text.toString())
        // Accepts a countdown such as "in 2h 15m · Makkah" or "in 42m · Makkah", since the hours
        // part is optional.
        assertEquals(true, view.findViewById<TextView>(R.id.w_sub)!!.text.matches(Regex("in (\\d+h )?\\d+m · Makkah")))

        // w_root is the tappable area of the widget, and the tap is recorded as a start of
        // MainActivity.
        view.findViewById<android.view.View>(R.id.w_root)!!.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
