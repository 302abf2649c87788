/*
 * Robolectric tests of Home's navigation and side jobs: bottom bar, drawer menu, shortcuts,
 * logout, share, WhatsApp and Telegram links, the notification permission request and Withdraw's
 * back handling. No server is started here. Each screen change is checked through the next Intent
 * that the shadow application recorded, so every tap must be matched by exactly one read. home()
 * grants POST_NOTIFICATIONS first so that Home builds without asking for it. Preferences are
 * seeded beforehand wherever a job reads them.
 */
package com.teltetro

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.view.KeyEvent
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    private val permission = Manifest.permission.POST_NOTIFICATIONS

    private fun home(): Home {
        // Granting before the activity is built means Home finds the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission)
        return Robolectric.buildActivity(Home::class.java).setup().get()
    }

    /**
     * performClick runs the click listener synchronously, so any Intent it starts is recorded by
     * the time it returns.
     */
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Reads and removes the next recorded start, so an earlier start left unread would be compared
     * here instead.
     */
    private fun opens(screen: Class<*>, tap: () -> Unit) {
        tap()
        assertEquals(screen.name, startedClass())
    }

    @Test
    fun bottomBarOpensItsScreens() {
        val bottom = home().findViewById<BottomNavigationView>(R.id.bottom)
        // Selecting itemHome must start no activity.
        bottom.selectedItemId = R.id.itemHome
        assertNull(nextStarted())
        opens(Wallet::class.java) { bottom.selectedItemId = R.id.itemWallet }
        opens(Rates::class.java) { bottom.selectedItemId = R.id.itemRate }
        opens(Bids::class.java) { bottom.selectedItemId = R.id.itemBids }
        opens(Transaction::class.java) { bottom.selectedItemId = R.id.itemHistory }
    }

    @Test
    fun menuButtonOpensAndClosesTheDrawer() {
        val home = home()
        val drawer = home.findViewById<DrawerLayout>(R.id.my_drawer_layout)
        // The same icon toggles the drawer: the first tap opens the START drawer and the second
        // closes it.
        home.click(R.id.ivMenu)
        // Robolectric draws no frames, so the slide is stepped as a frame would step it.
        waitFor { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) }
        home.click(R.id.ivMenu)
        waitFor { drawer.computeScroll(); !drawer.isDrawerOpen(GravityCompat.START) }
    }

    @Test
    fun drawerItemsOpenTheirScreens() {
        val menu = home().findViewById<NavigationView>(R.id.navView).menu
        // Maps each drawer item to the screen it must start; performIdentifierAction runs the menu
        // item's action as a tap would.
        mapOf(R.id.sideProfile to Profile::class.java, R.id.sideBid to Bids::class.java, R.id.sideWin to Wins::class.java,
            R.id.sideRates to Rates::class.java, R.id.sideDeposit to Add::class.java,
            R.id.sideWithdraw to Withdraw::class.java, R.id.sideTransaction to Transaction::class.java)
            .forEach { (item, screen) -> opens(screen) { menu.performIdentifierAction(item, 0) } }

        menu.performIdentifierAction(R.id.sideShare, 0)
        // Share wraps its SEND intent in a chooser, so the chooser is what gets started, and the
        // SEND intent travels inside EXTRA_INTENT.
        val chooser = nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Let me recommend you this application"))
    }

    @Test
    fun logoutClearsTheAccountAndReturnsToLogin() {
        // Two keys are seeded to show that logout empties the whole preferences file, not just the
        // mobile key.
        prefs().edit().putString("mobile", "9876543210").putString("wallet", "500").commit()
        val home = home()
        home.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(R.id.sideLogout, 0)
        assertEquals("Logout", shownDialog()!!.title)
        // Logout takes effect only through the dialog's positive button; ok() clicks it and then
        // idles the looper.
        shownDialog()!!.ok()

        assertTrue(prefs().all.isEmpty())
        val login = nextStarted()!!
        assertEquals(Login::class.java.name, login.component!!.className)
        // NEW_TASK together with CLEAR_TASK clears the existing task, so Back cannot return to
        // Home.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, login.flags)
        assertTrue(home.isFinishing)
    }

    @Test
    fun shortcutsOpenTheirScreens() {
        val home = home()
        opens(Add::class.java) { home.click(R.id.llAdd) }
        opens(Add::class.java) { home.click(R.id.ivWallet) }
        opens(Withdraw::class.java) { home.click(R.id.llWithdraw) }
        opens(Deshawar::class.java) { home.click(R.id.btnDisawar) }
    }

    @Test
    fun whatsAppOpensTheChatOrSaysItIsMissing() {
        // Two different numbers are seeded: Home's button must use admin_mobile and Withdraw's
        // button must use admin_whatsapp, as the two links below show.
        prefs().edit().putString("admin_mobile", "9000000200").putString("admin_whatsapp", "9000000100").commit()
        val home = home()
        // Withdraw is built up front so its own WhatsApp button can be checked against the same
        // prefs.
        val withdraw = Robolectric.buildActivity(Withdraw::class.java).setup().get()
        home.click(R.id.llWhatsapp)
        // With no com.whatsapp package installed, the app shows this toast and starts nothing.
        assertEquals("Whatsapp app not installed in your phone", ShadowToast.getTextOfLatestToast())
        assertNull(nextStarted())

        // Registering the package with the shadow PackageManager makes it count as installed.
        shadowOf(home.packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        home.click(R.id.llWhatsapp)
        // The link is the +91 prefix, a space, then the stored number as is, e.g. 9000000200.
        assertEquals("https://api.whatsapp.com/send?phone=+91 9000000200", nextStarted()!!.data.toString())
        withdraw.btnWhatsapp.performClick()
        assertEquals("https://api.whatsapp.com/send?phone=+91 9000000100", nextStarted()!!.data.toString())
    }

    @Test
    fun telegramOpensTheChannelInTelegram() {
        prefs().edit().putString("telegram", "teltetro_help").commit()
        home().click(R.id.llTelegram)
        val intent = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://t.me/teltetro_help", intent.data.toString())
        // The Intent's package pins the link to the Telegram app; the URL is t.me plus the stored
        // channel name.
        assertEquals("org.telegram.messenger", intent.`package`)
    }

    @Test
    fun notificationPermissionIsAskedOnlyWhenMissing() {
        // Built without a grant, this activity must request exactly POST_NOTIFICATIONS, while
        // home() grants first and so records no request.
        val asking = Robolectric.buildActivity(Home::class.java).setup().get()
        assertEquals(listOf(permission), shadowOf(asking).lastRequestedPermission.requestedPermissions.toList())
        assertNull(shadowOf(home()).lastRequestedPermission)
    }

    @Test
    fun withdrawBackAndBackKeyCloseTheScreen() {
        val byIcon = Robolectric.buildActivity(Withdraw::class.java).setup().get()
        // Tapping ivBack must finish the activity, just as the back key does below.
        byIcon.ivBack.performClick()
        assertTrue(byIcon.isFinishing)
        val byKey = Robolectric.buildActivity(Withdraw::class.java).setup().get()
        // Sends down then up, as a real key press would, because an activity handles the back key
        // on release.
        byKey.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        byKey.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(byKey.isFinishing)
    }
}
