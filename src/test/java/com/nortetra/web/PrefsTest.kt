/*
 * Checks Prefs against the app's SharedPreferences: the defaults, reading the saved city, applying
 * a saved method name to PrayerCalc, and the ordered favourites list.
 */
package com.nortetra.web

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PrefsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * commit() writes synchronously, so the value is in place before the next read.
     */
    private fun save(key: String, value: String) = Prefs.get(app).edit().putString(key, value).commit()

    @Test fun defaultsAndTheSavedCity() {
        assertEquals("Shanghai", Prefs.city(app).name)
        // With nothing saved, enabled is false, before is 0 and fontScale is 100.
        assertEquals(listOf(false, 0, 100), listOf(Prefs.enabled(app), Prefs.before(app), Prefs.fontScale(app)))
        save("city", "Cairo")
        assertEquals("Cairo", Prefs.city(app).name)
    }

    @Test fun applyMethodSetsTheSavedMethodAndFallsBackToMwl() {
        save("method", "Egypt")
        Prefs.applyMethod(app)
        assertEquals("Egypt", PrayerCalc.currentMethod.name)
        // A name that matches no method makes applyMethod fall back to MWL.
        save("method", "Unknown")
        Prefs.applyMethod(app)
        assertEquals("MWL", PrayerCalc.currentMethod.name)
    }

    /**
     * Favourites keep the order they were added in, and toggling a name that is already present
     * removes it.
     */
    @Test fun toggleFavAddsInOrderAndRemoves() {
        Prefs.toggleFav(app, "Doha")
        Prefs.toggleFav(app, "Rome")
        assertEquals(listOf("Doha", "Rome"), Prefs.favorites(app))
        Prefs.toggleFav(app, "Doha")
        assertEquals(listOf("Rome"), Prefs.favorites(app))
    }
}
