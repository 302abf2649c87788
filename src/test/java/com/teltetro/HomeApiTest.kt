package com.teltetro

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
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

    private fun home(mobile: String): Home {
        prefs().edit().putString("mobile", mobile).commit()
        return Robolectric.buildActivity(Home::class.java).setup().get()
    }

    @Test
    fun knownAccountListsGamesAndShowsAndStoresDetails() {
        val home = home("9876543210")
        waitFor { home.gameRecycle.adapter != null && home.tvWallet.text.isNotEmpty() }

        val games = home.gameRecycle
        games.measure(0, 0)
        games.layout(0, 0, 1000, 3000)
        assertEquals(3, games.adapter!!.itemCount)
        val last = games.findViewHolderForAdapterPosition(2)!!.itemView
        val shown = listOf(R.id.tvGameName, R.id.tvOpenTime, R.id.tvCloseTime, R.id.tvOpenDigit, R.id.tvCloseDigit,
            R.id.tvOpenPana, R.id.tvClosePana, R.id.tvGameStatus, R.id.tvMarketStatus)
            .map { last.findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("RAJDHANI NIGHT", "09:30 PM", "11:45 PM", "2", "*", "156", "***", "1", "Market is Running"), shown)

        assertEquals("500", home.tvWallet.text.toString())
        assertEquals("Welcome! Results are updated every evening.", home.findViewById<TextView>(R.id.tvWelcome).text)
        assertEquals("9000000200", prefs().getString("admin_mobile", null))
        assertEquals("teltetro_help", prefs().getString("telegram", null))
        assertEquals("500", prefs().getString("wallet", null))
        assertFalse(home.isFinishing)
    }

    @Test
    fun unknownMobileShowsTheServersMessageAndStoresNothing() {
        val home = home("9111111111")
        waitFor { shownDialog() != null }
        assertEquals("Info!", shownDialog()!!.title)
        assertEquals("No account for this mobile number.", shownDialog()!!.message)
        assertNull(prefs().getString("wallet", null))
        assertEquals("", home.tvWallet.text.toString())
    }

    @Test
    fun inactiveAccountOpensResultAndClosesHome() {
        val home = home("9000000001")
        waitFor { home.isFinishing }
        assertEquals(Result::class.java.name, startedClass())
        assertTrue(home.isFinishing)
    }

    @Test
    fun pullToRefreshLoadsBothAgainAndStopsTheSpinner() {
        val home = home("9876543210")
        waitFor { home.gameRecycle.adapter != null && home.tvWallet.text.isNotEmpty() }
        val firstList = home.gameRecycle.adapter
        api!!.balances["9876543210"] = 120

        val swipe = home.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        swipe.isRefreshing = true
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor { home.gameRecycle.adapter !== firstList && home.tvWallet.text.toString() == "120" }

        assertNotSame(firstList, home.gameRecycle.adapter)
        assertEquals("120", home.tvWallet.text.toString())
        assertFalse(swipe.isRefreshing)
    }

    @Test
    fun stoppedServerShowsRegisterError() {
        api!!.stop()
        api = null
        home("9876543210")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("register error"))
    }
}
