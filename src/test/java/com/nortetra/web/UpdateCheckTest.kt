/*
 * Runs the update check against a local HTTP server that serves version.json with a chosen
 * versionCode. It checks that at start a newer version opens a dialog whose button views the APK,
 * while the same version stays silent. The Check for updates button reports the latest version or
 * a failure, and no dialog appears once the screen is gone. The check runs off the main thread, so
 * each test polls and idles the main looper before asserting.
 */
package com.nortetra.web

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {
    /**
     * Port 0 lets the system pick a free port, and base reads the bound port back.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val base = "http://127.0.0.1:${server.address.port}/download"
    private val served = AtomicInteger()
    /**
     * A latch with count 0 lets the handler answer at once; a test can replace it to hold the
     * response back.
     */
    private var hold = CountDownLatch(0)

    private fun serve(versionCode: Int) {
        // The handler waits on the latch, answers with versionName "1.N", and only then counts the
        // request as served.
        server.createContext("/download/version.json") { ex ->
            hold.await()
            val body = """{"versionCode": $versionCode, "versionName": "1.$versionCode"}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
            served.incrementAndGet()
        }
        server.start()
        // The property is set to the local base URL, and the APK link the dialog opens is expected
        // under that same base.
        System.setProperty("nortetra.updates", base)
    }

    /**
     * Stops the server and clears the property after each test, so the next test can bind its own
     * server.
     */
    @After fun stop() {
        server.stop(0)
        System.clearProperty("nortetra.updates")
    }

    private fun launch(): Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    // The check runs on its own thread and posts its answer to the main looper.
    private fun waitFor(done: () -> Boolean) {
        // Polls for up to 10 seconds, idling the main looper every 20 ms. On timeout it returns
        // without failing, and the assert that follows reports the failure.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test fun newerVersionOffersTheApkAtStart() {
        // The installed app reports version 1.0, so versionCode 2 counts as newer.
        serve(2)
        val a = launch()
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Update available", shadowOf(dialog).title)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val view = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("$base/NorteTra.apk", view.dataString)
    }

    @Test fun sameVersionIsSilentAtStartAndReportedByTheButton() {
        serve(1)
        val a = launch()
        // The served count rises only after the response is written. The short sleep and idle then
        // let any posted reply run before the test asserts that no toast appeared.
        waitFor { served.get() == 1 }
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ShadowToast.getLatestToast())
        a.button("Check for updates").performClick()
        waitFor { ShadowToast.getLatestToast() != null }
        assertEquals("You have the latest version (1.0)", ShadowToast.getTextOfLatestToast())
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test fun newerVersionIsNotOfferedOnAClosedScreen() {
        // The latch holds the response until the activity has been destroyed, so the answer
        // arrives after the screen has closed.
        hold = CountDownLatch(1)
        serve(2)
        Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop().destroy()
        hold.countDown()
        waitFor { served.get() == 1 }
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test fun unreachableServerIsReportedByTheButton() {
        serve(2)
        // The server is started and then stopped, so the request to its port fails and the button
        // reports the failure.
        server.stop(0)
        launch().button("Check for updates").performClick()
        waitFor { ShadowToast.getLatestToast() != null }
        assertEquals("Update check failed (offline?)", ShadowToast.getTextOfLatestToast())
    }
}
