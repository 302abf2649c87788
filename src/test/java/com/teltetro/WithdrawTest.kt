/*
 * Robolectric tests of Withdraw for account 9876543210, whose balance in the data file is 500.
 * They cover empty fields, a withdrawal within the balance, one above it, and 10000000000, which
 * is beyond the range of an int. withdraw() fills both fields and taps the button. Each test then
 * waits for the resulting dialog or toast and checks the server's balance.
 */
package com.teltetro

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WithdrawTest {
    /**
     * Started for each test instance, so balances start from the data file every time.
     */
    private val api = startApi()

    @After
    fun stopApi() = api.stop()

    private fun withdraw(amount: String, number: String): Withdraw {
        // Committed before the activity is built, so the account number is in place when Withdraw
        // starts.
        prefs().edit().putString("mobile", "9876543210").commit()
        val withdraw = Robolectric.buildActivity(Withdraw::class.java).setup().get()
        withdraw.findViewById<EditText>(R.id.amount).setText(amount)
        withdraw.findViewById<EditText>(R.id.mobi).setText(number)
        withdraw.findViewById<Button>(R.id.btnWithdraw).performClick()
        return withdraw
    }

    @Test
    fun emptyFieldsGetTheirErrorsAndSendNothing() {
        // A single space must still count as a missing value.
        val noAmount = withdraw(" ", "98765")
        assertEquals("Amount is Required.", noAmount.amount!!.error)
        val noNumber = withdraw("100", " ")
        // Asserted word for word, exactly as Withdraw sets it.
        assertEquals("This field is required is Required.", noNumber.findViewById<EditText>(R.id.mobi).error)
        // Half a second plus an idle gives any reply time to land; neither a dialog nor a withdraw
        // message may appear.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shownDialog())
        assertEquals("", noAmount.tvWithdrawMessage.text.toString() + noNumber.tvWithdrawMessage.text)
    }

    @Test
    fun amountWithinTheBalanceIsWithdrawn() {
        val withdraw = withdraw("300", "98765")
        waitFor { shownDialog() != null }
        val dialog = shownDialog()!!
        assertEquals("Success !", dialog.title)
        // 500 − 300 = 200, and the message echoes back the remark "Other (98765)" that was sent
        // with the request.
        assertEquals("Withdrawal of 300 requested (Other (98765)). The balance is now 200.", dialog.message)
        assertEquals(200, api.balances["9876543210"])
        // withdraw_message comes in the wallet reply, so this shows the wallet was fetched as
        // well.
        assertEquals("Withdrawals are paid within 24 hours.", withdraw.tvWithdrawMessage.text.toString())
        dialog.ok()
        // Confirming the success dialog closes Withdraw.
        assertTrue(withdraw.isFinishing)
    }

    @Test
    fun amountOverTheBalanceOffersAdd() {
        val withdraw = withdraw("600", "98765")
        waitFor { shownDialog() != null }
        val dialog = shownDialog()!!
        assertEquals("Info !", dialog.title)
        // The server's own refusal would read "Cannot withdraw …", so this text comes from the
        // app's own balance check, and the balance stays 500.
        assertEquals("in sufficient Fund.", dialog.message)
        assertEquals(500, api.balances["9876543210"])
        dialog.ok()
        assertEquals(Add::class.java.name, startedClass())
        // Confirming opens Add, and Withdraw itself stays open.
        assertFalse(withdraw.isFinishing)
    }

    @Test
    fun amountTooLargeForANumberShowsAnError() {
        // 10000000000 exceeds Int.MAX_VALUE (2147483647); the test expects a toast starting
        // "Register error" and an unchanged balance.
        withdraw("10000000000", "98765")
        waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("Register error") == true }
        assertEquals(500, api.balances["9876543210"])
    }
}
