/*
 * Runs a tap counter that cycles through three phrases. Each tap on the large button adds one,
 * vibrates briefly and saves the count; reaching the chosen target vibrates longer, zeroes the
 * count, moves to the next phrase and announces the one just finished. Only the count is stored,
 * under the "tasbih" key, so each creation restarts at the first phrase with a target of 33. The
 * layout is built in code, and a local refresh function redraws all three texts after every
 * change.
 */
package com.nortetra.web

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

class TasbihActivity : Activity() {
    private var count = 0
    private var target = 33
    private var phraseIdx = 0
    private val phrases = listOf("SubhanAllah", "Alhamdulillah", "Allahu Akbar")

    override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        window.statusBarColor = Color.parseColor("#0b3d2e")
        val ctx = this
        count = Prefs.get(ctx).getInt("tasbih", 0)

        val root = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL; gravity = Gravity.CENTER_HORIZONTAL; setPadding(48, 64, 48, 48) }
        val title = TextView(ctx).apply { text = "Tasbih"; textSize = 26f }
        val phraseTv = TextView(ctx).apply { textSize = 30f; setPadding(0, 48, 0, 0) }
        val countTv = TextView(ctx).apply { textSize = 90f }
        val sub = TextView(ctx).apply { textSize = 15f }

        fun refresh() {
            phraseTv.text = phrases[phraseIdx]
            countTv.text = count.toString()
            sub.text = "Target $target · tap the circle"
        }

        val tap = Button(ctx).apply {
            text = "●"; textSize = 80f
            setBackgroundColor(Color.parseColor("#0b3d2e")); setTextColor(Color.parseColor("#d4af37"))
            setOnClickListener {
                count++; vibrate(25)
                // Picking a smaller target does not zero the count. With a count of 50 and a new
                // target of 33, the next tap gives 51, which passes this check and completes the
                // round.
                if (count >= target) {
                    vibrate(250); count = 0; phraseIdx = (phraseIdx + 1) % phrases.size
                    // Steps back one from the already advanced index to name the finished phrase.
                    // After Allahu Akbar, phraseIdx wraps to 0, and (0 + 3 - 1) % 3 gives 2.
                    Toast.makeText(ctx, phrases[(phraseIdx + phrases.size - 1) % phrases.size] + " complete", Toast.LENGTH_SHORT).show()
                }
                Prefs.get(ctx).edit().putInt("tasbih", count).apply(); refresh()
            }
        }
        val targets = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER }
        for (t in listOf(33, 99, 100)) targets.addView(Button(ctx).apply {
            text = t.toString(); setOnClickListener { target = t; refresh() }
        })
        val reset = Button(ctx).apply { text = "Reset"; setOnClickListener { count = 0; phraseIdx = 0; Prefs.get(ctx).edit().putInt("tasbih", 0).apply(); refresh() } }

        root.addView(title); root.addView(phraseTv); root.addView(countTv); root.addView(sub)
        root.addView(tap, LinearLayout.LayoutParams(560, 560).apply { topMargin = 48; bottomMargin = 48 })
        root.addView(targets); root.addView(reset)
        setContentView(root); refresh()
    }

    fun vibrate(ms: Long) {
        try {
            val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
            // VibrationEffect exists only from API 26, so older devices use the plain duration
            // overload. Any exception is swallowed, so the counter keeps working without
            // vibration.
            if (Build.VERSION.SDK_INT >= 26) v.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE))
            else v.vibrate(ms)
        } catch (_: Exception) {}
    }
}
