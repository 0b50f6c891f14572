/*
 * Checks that the permissions screen shows its explanation in one text view, including the
 * vibration line and an Internet line.
 */
package com.nortetra.web

import android.widget.TextView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PermissionsActivityTest {
    @Test fun explainsEachPermission() {
        // Buttons are TextViews too, so single() also requires that the screen has no buttons.
        val text = Robolectric.buildActivity(PermissionsActivity::class.java).setup().get().views<TextView>().single().text
        assertTrue(text.contains("Vibration — Tasbih counter feedback."))
        assertTrue(text.contains("Internet —"))
    }
}
