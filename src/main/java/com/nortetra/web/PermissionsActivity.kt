/*
 * Shows a fixed, scrollable screen that explains each permission the app uses and why, under a
 * dark green status bar; it only displays text.
 */
package com.nortetra.web

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView

class PermissionsActivity : Activity() {
    override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        window.statusBarColor = Color.parseColor("#0b3d2e")
        val tv = TextView(this).apply {
            textSize = 16f
            // Padding is in raw pixels, so its visible size changes with screen density.
            setPadding(56, 56, 56, 56)
            text = """
                Permissions used by NorteTra

                • Location — find nearby cities and accurate Qibla direction. Optional.

                • Notifications — prayer time reminders you switch on in Settings.

                • Exact alarms — fire reminders on time.

                • Vibration — Tasbih counter feedback.

                • Internet — load webapp.example and check for app updates.

                No account, no tracking in the app. Settings stay on your phone.
            """.trimIndent()
        }
        // The ScrollView wrapper keeps the whole list reachable when it is taller than the screen.
        setContentView(ScrollView(this).apply { addView(tv) })
    }
}
