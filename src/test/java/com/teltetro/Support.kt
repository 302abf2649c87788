/*
 * Shared test helpers: starting the ApiServer on Config's port, opening the myApp preferences,
 * pumping the main looper until a condition holds, and reading the latest shown dialog and started
 * Intent through Robolectric shadows. waitFor both idles the looper and sleeps, because the
 * replies come from Volley's own threads and keep arriving while the test thread waits.
 */
package com.teltetro

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.ApiServer
import java.net.URI
import java.nio.file.Path
import java.time.Duration

/** The API stand-in of stubs/, started where Config points. */
fun startApi() = ApiServer(URI(Config.BASE_URL).port, Path.of("stubs/api-data.properties"))

fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("myApp", Context.MODE_PRIVATE)

/** Runs the main looper, where Volley hands its replies, until [done] holds; fails after 10 s. */
fun waitFor(done: () -> Boolean) {
    // The 10 s deadline is checked on each pass, so a condition that never holds fails the
    // assertion rather than hanging.
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        assertTrue(System.currentTimeMillis() < end)
        // idleFor advances the paused main looper's clock by 20 ms and runs what is due; the sleep
        // gives the network threads real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
}

/**
 * Only a dialog that is still showing counts, so a dismissed one gives null; a dialog that is not
 * an androidx AlertDialog would throw ClassCastException here.
 */
fun shownDialog(): AlertDialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } as AlertDialog?

fun AlertDialog.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

val AlertDialog.title get() = text(androidx.appcompat.R.id.alertTitle)
val AlertDialog.message get() = text(android.R.id.message)

fun AlertDialog.ok() {
    getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    // Idling runs work posted by the button's handler, such as starting an activity, before the
    // caller's asserts.
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Each call removes the Intent it returns, so two calls in a row see two different starts.
 */
fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

fun startedClass() = nextStarted()?.component?.className
