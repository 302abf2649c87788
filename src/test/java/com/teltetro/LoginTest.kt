/*
 * Robolectric tests of Login, which must be the launcher activity. It must reject an empty number,
 * store a typed number under mobile in myApp and then open Home. When a number is already stored,
 * it must go straight to Home. In both cases Login must finish, so Back does not return to it.
 */
package com.teltetro

import android.content.Context
import android.widget.Button
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * The same file name and mode that Login uses; Robolectric starts each test with an empty
     * preferences store.
     */
    private val prefs = RuntimeEnvironment.getApplication()
        .getSharedPreferences("myApp", Context.MODE_PRIVATE)

    @Test
    fun startAsksForTheNumberStoresItAndOpensHome() {
        val context = RuntimeEnvironment.getApplication()
        // Resolving the launcher intent from the manifest shows that Login is the start screen.
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(Login::class.java.name, launcher.component!!.className)

        val login = Robolectric.buildActivity(Login::class.java, launcher).setup().get()
        val etMobile = login.findViewById<EditText>(R.id.etMobile)
        // With the field empty, a click must only set the error: it starts nothing and Login stays
        // open.
        login.findViewById<Button>(R.id.btnLogin).performClick()
        assertEquals("Mobile number is Required.", etMobile.error)
        assertNull(shadowOf(login).nextStartedActivity)
        assertFalse(login.isFinishing)

        etMobile.setText("9876543210")
        login.findViewById<Button>(R.id.btnLogin).performClick()
        assertEquals("9876543210", prefs.getString("mobile", null))
        // Login's own shadow records the start, because Login calls startActivity on itself.
        assertEquals(Home::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(login.isFinishing)
    }

    @Test
    fun storedNumberGoesStraightToHome() {
        prefs.edit().putString("mobile", "9876543210").commit()
        val login = Robolectric.buildActivity(Login::class.java).setup().get()
        assertEquals(Home::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(login.isFinishing)
    }
}
