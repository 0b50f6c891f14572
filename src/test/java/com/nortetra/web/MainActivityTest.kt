/*
 * Drives the main screen as the launcher starts it, with Makkah and MWL saved. It checks the shown
 * times against PrayerCalc, and that city and method choices are saved and redrawn and update a
 * placed widget. It also covers the favourite star and the buttons that open the Tasbih and
 * Permissions screens. Views are found by type and layout order through the helpers in Views.kt.
 */
package com.nortetra.web

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.os.Looper
import android.widget.Spinner
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * commit() writes synchronously, so the activity reads these values when it starts.
     */
    @Before fun savedSettings() {
        Prefs.get(app).edit().putString("city", "Makkah").putString("method", "MWL").commit()
    }

    // Started as the launcher starts it.
    private fun launch(): Activity =
        Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()

    /**
     * Builds the six row strings the same way the screen does, using today's date in the city's
     * own zone.
     */
    private fun expectedRows(city: String): List<String> {
        val c = Cities.byName(city)
        return PrayerCalc.times(c, LocalDate.now(ZoneId.of(c.tz))).mapIndexed { i, m ->
            PrayerCalc.names[i] + "   " + (m?.let { PrayerCalc.fmt(it) } ?: "—")
        }
    }

    /**
     * Index 0 is the city spinner and 1 the method spinner, since the city row comes before the
     * method spinner in the layout. The selection listener is delivered through the main looper,
     * so idling it lets onChoice save and redraw before the asserts run.
     */
    private fun Activity.choose(spinner: Int, item: String) {
        val s = views<Spinner>()[spinner]
        s.setSelection((0 until s.count).first { s.getItemAtPosition(it) == item })
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The texts are the city name at 0, the next-prayer line at 1, then the six prayer rows at 2
     * to 7.
     */
    @Test fun showsTheSavedCitysTimesAndNextPrayer() {
        val texts = launch().texts()
        assertEquals("Makkah", texts[0])
        assertEquals(true, texts[1].startsWith("Next: "))
        assertEquals(expectedRows("Makkah"), texts.subList(2, 8))
    }

    @Test fun choosingACitySavesItRedrawsAndUpdatesWidgets() {
        // The widget is placed before the launch, so updateAll has a widget to redraw when the
        // city changes.
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(WidgetProvider::class.java, R.layout.widget)
        val a = launch()
        a.choose(0, "Cairo")
        assertEquals("Cairo", Prefs.get(app).getString("city", null))
        assertEquals("Cairo", a.texts()[0])
        assertEquals(expectedRows("Cairo"), a.texts().subList(2, 8))
        // The widget subtitle ends with the newly chosen city's name.
        val sub = widgets.getViewFor(id).findViewById<TextView>(R.id.w_sub)!!.text.toString()
        assertEquals(true, sub.endsWith("· Cairo"))
    }

    /**
     * The method named Makkah puts Isha 90 minutes after Maghrib, which differs from MWL's Isha in
     * Makkah, so the Isha row at index 7 must change.
     */
    @Test fun choosingAMethodSavesItAndChangesIsha() {
        val a = launch()
        val before = a.texts()[7]
        a.choose(1, "Makkah")
        assertEquals("Makkah", Prefs.get(app).getString("method", null))
        assertEquals(expectedRows("Makkah"), a.texts().subList(2, 8))
        assertEquals(false, before == a.texts()[7])
    }

    /**
     * Makkah is not a favourite at first, so the star shows as hollow. After the click it is
     * listed first in the city spinner, and a second click removes it.
     */
    @Test fun starTogglesTheShownCityAsFavouriteListedFirst() {
        val a = launch()
        a.button("☆").performClick()
        assertEquals(listOf("Makkah"), Prefs.favorites(app))
        assertEquals("Makkah", a.views<Spinner>()[0].getItemAtPosition(0))
        a.button("★").performClick()
        assertEquals(emptyList<String>(), Prefs.favorites(app))
    }

    @Test fun buttonsOpenTheOtherScreens() {
        val a = launch()
        a.button("Tasbih").performClick()
        // The shadow records the started intent instead of opening the screen, so each click is
        // checked through nextStartedActivity.
        assertEquals(TasbihActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        a.button("Permissions").performClick()
        assertEquals(PermissionsActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}
