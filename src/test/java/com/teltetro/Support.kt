package com.teltetro

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.ApiServer
import java.net.URI
import java.nio.file.Path

/** The API stand-in of stubs/, started where Config points. */
fun startApi() = ApiServer(URI(Config.BASE_URL).port, Path.of("stubs/api-data.properties"))

fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("myApp", Context.MODE_PRIVATE)

/** Runs the main looper, where Volley hands its replies, until [done] holds or a few seconds pass. */
fun waitFor(seconds: Int = 10, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

fun shownDialog(): AlertDialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } as AlertDialog?

fun AlertDialog.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

val AlertDialog.title get() = text(androidx.appcompat.R.id.alertTitle)
val AlertDialog.message get() = text(android.R.id.message)

fun AlertDialog.ok() {
    getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

fun startedClass() = nextStarted()?.component?.className
