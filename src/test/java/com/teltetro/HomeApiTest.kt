/*
 * Robolectric tests of how Home loads games and account details from the local ApiServer. They
 * cover a known account, an unknown number, an inactive account, pull-to-refresh and a stopped
 * server. Each test stores a mobile number in prefs before building Home. waitFor then pumps the
 * main looper until Volley's replies have been applied. Expected values come from the server's
 * data file, e.g. balance 500 for 9876543210.
 */
package com.teltetro

import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.ApiServer

@RunWith(RobolectricTestRunner::class)
class HomeApiTest {
    private var api: ApiServer? = startApi()

    @After
    fun stopApi() {
        api?.stop()
    }

    /**
     * Uses commit, not apply, so the number is written before the activity is built.
     */
    private fun home(mobile: String): Home {
        prefs().edit().putString("mobile", mobile).commit()
        return Robolectric.buildActivity(Home::class.java).setup().get()
    }

    /**
     * Setting isRefreshing alone does not call the listener, so the registered OnRefreshListener
     * is read from SwipeRefreshLayout's private field and invoked, as a real swipe would do.
     */
    private fun Home.pull() = findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).also {
        it.isRefreshing = true
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(it) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /**
     * NetworkDispatcher is a Thread subclass, so this counts the worker threads of every live
     * Volley request queue.
     */
    private fun volleyThreads() = Thread.getAllStackTraces().keys.count { it is com.android.volley.NetworkDispatcher }

    @Test
    fun knownAccountListsGamesAndShowsAndStoresDetails() {
        val home = home("9876543210")
        // The games reply (adapter set) and the details reply (wallet text) arrive independently,
        // so the test waits for both.
        waitFor { home.gameRecycle.adapter != null && home.tvWallet.text.isNotEmpty() }
        val adapter = home.gameRecycle.adapter as GameAdapter
        // Creates and binds one holder per position rather than reading laid-out rows, turning
        // each row into its nine texts in GameAdapter's field order.
        val rows = (0 until adapter.itemCount).map { position ->
            adapter.createViewHolder(home.gameRecycle, 0).also { adapter.bindViewHolder(it, position) }
                .fields.map { it.text.toString() }
        }
        assertEquals(listOf("KALYAN", "MILAN DAY", "RAJDHANI NIGHT"), rows.map { it[0] })
        // The third row in full: name, open and close time, open and close digit, open and close
        // pana, game status and market status.
        assertEquals(listOf("RAJDHANI NIGHT", "09:30 PM", "11:45 PM", "2", "*", "156", "***", "1", "Market is Running"), rows[2])

        assertEquals("500", home.tvWallet.text.toString())
        assertEquals("Welcome! Results are updated every evening.", home.findViewById<TextView>(R.id.tvWelcome).text)
        // The contact settings from the details reply are kept in prefs under these keys, which
        // HomeJobsTest's WhatsApp and Telegram tests seed directly.
        assertEquals("9000000200", prefs().getString("admin_mobile", null))
        assertEquals("teltetro_help", prefs().getString("telegram", null))
        assertEquals("500", prefs().getString("wallet", null))
        assertFalse(home.isFinishing)
    }

    @Test
    fun unknownMobileShowsTheServersMessageAndStoresNothing() {
        val home = home("9111111111")
        // This number has no balance entry on the server, so details answers with success 0 and
        // puts the message under data.
        waitFor { shownDialog() != null }
        assertEquals("Info!", shownDialog()!!.title)
        assertEquals("No account for this mobile number.", shownDialog()!!.message)
        // Nothing was stored, and the wallet field stays empty.
        assertNull(prefs().getString("wallet", null))
        assertEquals("", home.tvWallet.text.toString())
    }

    @Test
    fun inactiveAccountOpensResultAndClosesHome() {
        // For this account Home is expected to start Result and then finish itself.
        val home = home("9000000001")
        waitFor { home.isFinishing }
        assertEquals(Result::class.java.name, startedClass())
    }

    @Test
    fun pullToRefreshLoadsBothAgainAndStopsTheSpinner() {
        val home = home("9876543210")
        waitFor { home.gameRecycle.adapter != null && home.tvWallet.text.isNotEmpty() }
        val firstList = home.gameRecycle.adapter
        // Changing the server's in-memory balance makes the reload visible: the wallet shows 500
        // before and 120 after.
        api!!.balances["9876543210"] = 120
        val threads = volleyThreads()

        val swipe = home.pull()
        // !== compares identity, so a new adapter shows that the games were fetched again.
        waitFor { home.gameRecycle.adapter !== firstList && home.tvWallet.text.toString() == "120" }
        assertFalse(swipe.isRefreshing)
        // An unchanged dispatcher count shows the refresh reused Config's single queue and started
        // no new worker threads.
        assertEquals(threads, volleyThreads())
    }

    @Test
    fun stoppedServerShowsRegisterError() {
        // With the server stopped, requests cannot connect. Nulling it keeps @After from stopping
        // it a second time.
        api!!.stop()
        api = null
        val swipe = home("9876543210").pull()
        // The failure reaches the user as a toast beginning "register error", and the spinner must
        // still be turned off afterwards.
        waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("register error") == true }
        waitFor { !swipe.isRefreshing }
    }
}
