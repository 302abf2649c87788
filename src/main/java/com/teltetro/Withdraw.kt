/*
 * Runs a withdrawal screen: the user enters an amount and a number, the wallet balance is fetched
 * with a POST, and a withdrawal POST is sent only when that balance covers the amount. The click
 * handler stores the amount and remark in fields, and the network callbacks read them later, so
 * the order is click, then getwallet, then sendRequest. Server messages appear in dialogs, and
 * network or parse errors appear as toasts. A second button opens a WhatsApp chat with an admin
 * number read from preferences.
 */
package com.teltetro

import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import org.json.JSONException
import org.json.JSONObject

class Withdraw : AppCompatActivity() {
    /**
     * Backed by the "myApp" preferences file, which supplies "mobile" as the phone_number sent to
     * both endpoints and "admin_whatsapp", and which receives the fetched "wallet" balance.
     */
    lateinit var sharedPreferences: SharedPreferences
    lateinit var ivBack: ImageView
    private var btnWithdraw : Button? = null
    private lateinit var mobi : EditText
    var amount: EditText? = null
    lateinit var btnWhatsapp : AppCompatButton
    lateinit var tvWithdrawMessage : TextView
    private var paymentApp: String? = null

    /**
     * Set in the withdraw click handler and read after the network replies, so the request carries
     * the values captured at click time even if the fields are edited while the balance request is
     * in flight.
     */
    var amountValue = ""
    var remarkValue = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw)

        sharedPreferences = getSharedPreferences("myApp", MODE_PRIVATE)
        amount = findViewById(R.id.amount)
        btnWithdraw  = findViewById(R.id.btnWithdraw)
        mobi  = findViewById(R.id.mobi)
        ivBack  = findViewById(R.id.ivBack)
        btnWhatsapp  = findViewById(R.id.btnWhatsapp)
        tvWithdrawMessage  = findViewById(R.id.tvWithdrawMessage)

        ivBack.setOnClickListener{
            finish()
        }
        btnWithdraw!!.setOnClickListener {
            // This trim drops leading and trailing characters whose code is at most a space, so
            // control characters go along with blanks.
            amountValue = amount!!.text.toString().trim{it <= ' '}

            if (TextUtils.isEmpty(amountValue)) {
                amount!!.error = "Amount is Required."
                return@setOnClickListener
            }
            // Only the trimmed text must be non-empty, but the untrimmed text is what goes into
            // the remark.
            if (TextUtils.isEmpty(mobi.text.toString().trim())) {
                mobi.error = "This field is required is Required."
                return@setOnClickListener
            }

            paymentApp = "Other"
            // For example, a mobi entry of 98765 gives the remark "Other (98765)".
            remarkValue = "Other (" + mobi.text + ")"

            if (TextUtils.isEmpty(remarkValue)) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Info !")
                builder.setMessage("Select Remark First.")
                builder.setPositiveButton("OK") { dialogInterface, i ->
                    dialogInterface.cancel()
                }
                builder.show()
                return@setOnClickListener
            }
            // Nothing is withdrawn here; getwallet decides whether sendRequest runs once the
            // balance arrives.
            getwallet()
       }

        btnWhatsapp.setOnClickListener {
            // A missing admin number falls back to an empty string, leaving only "+91 ". A stored
            // value of 9876543210 gives phone=+91 9876543210.
            val phone = "+91 " + sharedPreferences.getString("admin_whatsapp", "")
            val url = "https://api.whatsapp.com/send?phone=$phone"
            try {
                val pm = packageManager
                // The returned info is unused; the call serves as an install check, because it
                // throws NameNotFoundException when the package is absent, and that is caught
                // below.
                pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES)
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(url)
                startActivity(i)
            } catch (e: PackageManager.NameNotFoundException) {
                Toast.makeText(this@Withdraw, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }
        }
    }

    private fun getwallet() {
        val stringRequest =
        object : StringRequest(
            Method.POST, Config.WALLET_API,
            Response.Listener { response ->
                try {
                    val jsonObject = JSONObject(response)
                    val data = jsonObject.getJSONObject("data")
                    // The balance is cached before the comparison, so it is saved even when the
                    // withdrawal is refused.
                    val editor = sharedPreferences.edit()
                    editor.putString("wallet", data.getString("wallet"))
                    editor.apply()
                    tvWithdrawMessage.text = data.getString("withdraw_message")
                    // The string "wallet" key must exist here, since getString above throws
                    // JSONException when it is missing. Both values must parse as Int, else the
                    // error is shown below. For example, wallet 500 with amount 300 proceeds, and
                    // amount 600 shows the dialog.
                    val w = data.optString("wallet").toInt()
                    if (w >= amountValue.toInt()) {
                        sendRequest()
                    } else {
                        val builder = AlertDialog.Builder(this@Withdraw)
                        builder.setTitle("Info !")
                        builder.setMessage("in sufficient Fund.")
                        builder.setPositiveButton("OK") { dialogInterface, i ->
                            startActivity(Intent(this@Withdraw, Add::class.java))
                            dialogInterface.cancel()
                        }
                        builder.show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Toast.makeText(applicationContext, "Register error$e", Toast.LENGTH_LONG).show()
                }
            },
            Response.ErrorListener { error ->
                Toast.makeText(
                    applicationContext,
                    "Register error$error", Toast.LENGTH_LONG
                ).show()
            }) {
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                // A missing "mobile" entry sends an empty phone_number.
                params["phone_number"] = sharedPreferences.getString("mobile", "").toString()
                return params
            }
        }
        val requestQueue = Config.queue(this)
        requestQueue.add(stringRequest)
    }

    /**
     * Back behaves like the back icon and simply closes the screen.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Posts the withdrawal with phone_number, amount and remark. It treats the reply as a success
     * only when "success" reads as the string "1".
     */
    private fun sendRequest() {
        val requestQueue = Config.queue(this)
        val stringRequest : StringRequest = object : StringRequest(Request.Method.POST, Config.WITHDRAW_API,
            Response.Listener { response ->
                try {
                    val jsonObject = JSONObject(response)
                    // optString returns an empty string for a missing key, so a reply without
                    // "success" takes the Info branch.
                    if (jsonObject.optString("success") == "1") {
                        val builder = AlertDialog.Builder(this@Withdraw)
                        builder.setTitle("Success !")
                        builder.setMessage(jsonObject.optString("msg"))
                        builder.setPositiveButton("OK") { dialogInterface, _ ->
                            finish()
                            dialogInterface.cancel()
                        }
                        builder.show()
                    } else {
                        val builder = AlertDialog.Builder(this@Withdraw)
                        builder.setTitle("Info !")
                        // A failure message comes from the server's "msg"; if it is missing, the
                        // dialog shows an empty message.
                        builder.setMessage(jsonObject.optString("msg"))
                        builder.setPositiveButton("OK") { dialogInterface, _ ->
                            dialogInterface.cancel()
                        }
                        builder.show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Toast.makeText(applicationContext, "Register error$e", Toast.LENGTH_LONG).show()
                }
            },
            Response.ErrorListener { error ->
                Toast.makeText(
                    applicationContext,
                    "Register error$error", Toast.LENGTH_LONG
                ).show()
            }) {
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["phone_number"] = sharedPreferences.getString("mobile", "").toString()
                params["amount"] = amountValue
                params["remark"] = remarkValue
                return params
            }
        }
        // Timeout is 60000 ms with no retry, so a withdrawal is never sent twice.
        stringRequest.retryPolicy = DefaultRetryPolicy(60000, 0, 1f)
        requestQueue.add(stringRequest)
    }
}
