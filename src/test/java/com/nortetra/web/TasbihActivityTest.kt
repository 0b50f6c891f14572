/*
 * Taps the Tasbih counter and checks the shown phrase, the count, the target line, the toasts and
 * the saved count. Reaching the target moves on to the next phrase and resets the count. After the
 * third phrase it wraps back to the first, and Reset returns to the first phrase with a count of
 * 0.
 */
package com.nortetra.web

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TasbihActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The activity is built on first use, so countIsRestored can save a count before the screen
     * reads it.
     */
    private val activity by lazy { Robolectric.buildActivity(TasbihActivity::class.java).setup().get() }
    // Title, phrase, count and target line.
    private val texts get() = activity.texts()
    private fun tap(n: Int) = repeat(n) { activity.button("●").performClick() }

    @Test fun tapCountsAndSaves() {
        tap(2)
        assertEquals(listOf("Tasbih", "SubhanAllah", "2", "Target 33 · tap the circle"), texts)
        assertEquals(2, Prefs.get(app).getInt("tasbih", -1))
    }

    @Test fun reachingTheTargetCompletesTheRound() {
        // After 33 taps the round is complete: the phrase moves on, the count shows 0, and a toast
        // names the phrase just finished.
        tap(33)
        assertEquals(listOf("Alhamdulillah", "0"), texts.subList(1, 3))
        assertEquals("SubhanAllah complete", ShadowToast.getTextOfLatestToast())
        // 66 more taps finish two rounds, Alhamdulillah and then Allahu Akbar, and wrap back to
        // SubhanAllah.
        tap(66)
        assertEquals("SubhanAllah", texts[1])
        assertEquals("Allahu Akbar complete", ShadowToast.getTextOfLatestToast())
    }

    @Test fun targetAndReset() {
        // The 99 button raises the target, so 98 taps stay below it.
        activity.button("99").performClick()
        tap(98)
        assertEquals(listOf("SubhanAllah", "98", "Target 99 · tap the circle"), texts.subList(1, 4))
        tap(1)
        assertEquals("Alhamdulillah", texts[1])
        tap(3)
        // Reset is pressed after 3 taps into the second phrase and still returns to the first
        // phrase.
        activity.button("Reset").performClick()
        assertEquals(listOf("SubhanAllah", "0"), texts.subList(1, 3))
        assertEquals(0, Prefs.get(app).getInt("tasbih", -1))
    }

    @Test fun countIsRestored() {
        Prefs.get(app).edit().putInt("tasbih", 7).commit()
        assertEquals("7", texts[2])
    }
}
