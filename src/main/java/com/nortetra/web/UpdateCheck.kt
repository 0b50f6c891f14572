/*
 * Compares the installed version code with one read from a remote JSON manifest. When the remote
 * code is higher, it offers a dialog whose Download button opens the APK address with an
 * ACTION_VIEW intent. The fetch runs on a new thread because Android does not allow network access
 * on the main thread. Results are posted back with runOnUiThread, so dialogs and toasts appear
 * only when the context is an Activity, and the dialog only while that Activity is still open.
 */
package com.nortetra.web

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast

import java.net.URL

object UpdateCheck {
    // The base address comes from the system property nortetra.updates, read at each use.
    private val BASE get() = System.getProperty("nortetra.updates", "https://updates.example/download")
    private val MANIFEST get() = "$BASE/version.json"
    private val APK get() = "$BASE/NorteTra.apk"

    @Suppress("DEPRECATION")
    fun current(ctx: Context): Int = try {
        val pi = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
        // From API 28 the longVersionCode is narrowed to Int, while older releases read the
        // deprecated versionCode. Any lookup failure yields 0.
        if (Build.VERSION.SDK_INT >= 28) pi.longVersionCode.toInt() else pi.versionCode
    } catch (_: Exception) { 0 }

    fun currentName(ctx: Context): String = try {
        ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: ""
    } catch (_: Exception) { "" }

    /** manual=true also reports "up to date" and failures with a toast. */
    fun check(ctx: Context, manual: Boolean) {
        Thread {
            try {
                val json = URL(MANIFEST).readText()
                // The values are pulled out by regex rather than by a JSON parser. A missing or
                // non-numeric versionCode becomes 0, which never exceeds an installed code of 0 or
                // more.
                val remote = Regex("\"versionCode\"\\s*:\\s*(\\d+)").find(json)?.groupValues?.get(1)?.toIntOrNull() ?: 0
                val name = Regex("\"versionName\"\\s*:\\s*\"([^\"]+)\"").find(json)?.groupValues?.get(1) ?: ""
                (ctx as? Activity)?.runOnUiThread {
                    if ((ctx as Activity).isFinishing || ctx.isDestroyed) return@runOnUiThread
                    // For example, remote 12 against installed 11 shows the dialog. Remote 11
                    // against installed 11 falls through and shows the toast only on a manual
                    // check.
                    if (remote > current(ctx)) {
                        AlertDialog.Builder(ctx)
                            .setTitle("Update available")
                            .setMessage("NorteTra $name is available.")
                            .setPositiveButton("Download") { _, _ ->
                                try { ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(APK))) } catch (_: Exception) {}
                            }
                            .setNegativeButton("Later", null).show()
                    } else if (manual) {
                        Toast.makeText(ctx, "You have the latest version (${currentName(ctx)})", Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (_: Exception) {
                if (manual) (ctx as? Activity)?.runOnUiThread { Toast.makeText(ctx, "Update check failed (offline?)", Toast.LENGTH_SHORT).show() }
            }
        }.start()
    }
}
