/*
 * Builds the main screen: a side drawer, a bottom navigation bar, shortcut tiles and a scrolling
 * list of games. On creation it sends two POST requests through Config.queue. getGames fills the
 * RecyclerView from the "result" array. getDetails stores account and contact values in the
 * "myApp" preferences and shows the wallet and alert text. The WhatsApp and Telegram tiles read
 * admin_mobile and telegram from those preferences, so they hold real values only once a details
 * response has been stored, in this or an earlier session. Pull-to-refresh repeats both requests,
 * and logout wipes the preferences and restarts at Login.
 */
package com.teltetro

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.teltetro.databinding.ActivityHomeBinding
import org.json.JSONException
import org.json.JSONObject

class Home : AppCompatActivity() {
    private lateinit var binding: ActivityHomeBinding
    /**
     * Assigned in onCreate before getGames is first called; the games callback later attaches its
     * adapter and layout manager.
     */
    lateinit var gameRecycle: RecyclerView
    /**
     * Nullable, but it is assigned before any request is queued, so the !! uses in the refresh
     * listener and the details callbacks depend on that order.
     */
    private var swipeRefresh: SwipeRefreshLayout? = null
    private lateinit var btnDisawar: AppCompatButton
    /**
     * The shared "myApp" store: the tiles read from it, getDetails writes to it, getParams reads
     * "mobile" from it, and logout clears it.
     */
    lateinit var sharedPreferences: SharedPreferences

    lateinit var tvWallet: TextView
    private lateinit var ivWallet: ImageView
    private lateinit var tvWelcome: TextView

    private lateinit var drawerLayout: DrawerLayout
    private lateinit var ivMenu: ImageView

    /**
     * Replaced by a fresh list on every successful games response rather than appended to, so
     * refreshing does not duplicate rows.
     */
    var list: MutableList<GameData> = ArrayList()
    private lateinit var bottom: BottomNavigationView
    private lateinit var navView: NavigationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view binding reaches the tiles (llWhatsapp, llAdd and so on); every other view is
        // looked up with findViewById on the same inflated root.
        binding = ActivityHomeBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        drawerLayout = findViewById(R.id.my_drawer_layout)

        ivMenu = findViewById(R.id.ivMenu)

        // Toggles the drawer that slides from the start edge, closing it if it is already open.
        ivMenu.setOnClickListener {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START)
            } else {
                drawerLayout.openDrawer(GravityCompat.START)
            }
        }

        // This must be assigned before getGames and getDetails run, because getDetails' getParams
        // reads the stored mobile number.
        sharedPreferences = getSharedPreferences("myApp", MODE_PRIVATE)

        gameRecycle = findViewById(R.id.gameRecycle)
        swipeRefresh = findViewById(R.id.swipeRefresh)
        btnDisawar = findViewById(R.id.btnDisawar)
        tvWallet = findViewById(R.id.tvWallet)
        ivWallet = findViewById(R.id.ivWallet)
        tvWelcome = findViewById(R.id.tvWelcome)

        // The result callback is empty, so whether the user grants or denies notifications has no
        // effect on this screen.
        val permissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
        ) { result ->
        }
        val permission = android.Manifest.permission.POST_NOTIFICATIONS
        // The prompt is launched only when notification permission is not already granted.
        if (ContextCompat.checkSelfPermission(this, permission)
            != PackageManager.PERMISSION_GRANTED
        ) {
            shouldShowRequestPermissionRationale(permission)
            permissionLauncher.launch(permission)
        }

        bottom = findViewById(R.id.bottom)
        // This is set before the listener below is attached, so marking Home as selected does not
        // fire a navigation callback.
        bottom.selectedItemId = R.id.itemHome
        bottom.itemRippleColor = null
        bottom.itemBackground = null
        bottom.elevation = 0f

        // Every branch returns true, so the tapped item is shown as selected; itemHome does
        // nothing because this screen is already Home.
        bottom.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.itemHome -> {

                }
                R.id.itemWallet -> {
                    startActivity(Intent(this, Wallet::class.java))
                }
                R.id.itemRate -> {
                    startActivity(Intent(this, Rates::class.java))
                }
                R.id.itemBids -> {
                    startActivity(Intent(this, Bids::class.java))
                }
                R.id.itemHistory -> {
                    startActivity(Intent(this, Transaction::class.java))
                }
            }
            true
        }

        // Both requests are asynchronous, and their responses may arrive in either order.
        getGames()
        getDetails()

        // Both requests are sent again. The spinner is stopped inside getDetails' response and
        // error handlers, not here.
        swipeRefresh!!.setOnRefreshListener {
            getGames()
            getDetails()
        }

        binding.llWhatsapp.setOnClickListener {
            // The number gets a "+91 " prefix; for example, a stored "9876543210" gives "+91
            // 9876543210". If nothing is stored yet, only "+91 " remains.
            val mobile =
                "+91 ${sharedPreferences.getString("admin_mobile","")}"
            val url = "https://api.whatsapp.com/send?phone=$mobile"
            try {
                val pm: PackageManager = packageManager
                // getPackageInfo throws NameNotFoundException when com.whatsapp is absent, which
                // serves as the install check before the link is opened.
                pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES)
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(url)
                startActivity(i)
            } catch (e: PackageManager.NameNotFoundException) {
                Toast.makeText(
                    this,
                    "Whatsapp app not installed in your phone",
                    Toast.LENGTH_SHORT
                ).show()
                e.printStackTrace()
            }
        }

        binding.llAdd.setOnClickListener {
            startActivity(Intent(this,Add::class.java))
        }
        binding.llWithdraw.setOnClickListener {
            startActivity(Intent(this,Withdraw::class.java))
        }
        binding.llTelegram.setOnClickListener {
            // The stored telegram value is appended as a path; for example, "mychannel" gives a
            // t.me/mychannel link.
            val tmsg =
                "https://t.me/${sharedPreferences.getString("telegram","")}"
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(tmsg))
                // This first tries the Telegram app itself. If that launch throws, the catch
                // retries the same link without a package, so any app that handles it, such as a
                // browser, may open it.
                intent.setPackage("org.telegram.messenger")
                startActivity(intent)
            } catch (e: Exception) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(tmsg)))
            }
        }

        // The wallet icon is a second entry to the Add screen, alongside the llAdd tile and the
        // drawer's deposit item.
        ivWallet.setOnClickListener {
            startActivity(Intent(this,Add::class.java))
        }
        btnDisawar.setOnClickListener {
            startActivity(Intent(this,Deshawar::class.java))
        }

        navView = findViewById(R.id.navView)
        // A null tint list lets each drawer icon show its own colours instead of a single tint.
        navView.itemIconTintList = null

        // Several drawer items open the same screens as the bottom bar and tiles; every branch
        // returns true so the item counts as handled.
        navView.setNavigationItemSelectedListener { item ->
            when(item.itemId){
                R.id.sideProfile -> {
                    startActivity(Intent(this,Profile::class.java))
                }
                R.id.sideBid -> {
                    startActivity(Intent(this,Bids::class.java))
                }
                R.id.sideWin -> {
                    startActivity(Intent(this,Wins::class.java))
                }
                R.id.sideRates -> {
                    startActivity(Intent(this,Rates::class.java))
                }
                R.id.sideDeposit -> {
                    startActivity(Intent(this,Add::class.java))
                }
                R.id.sideWithdraw -> {
                    startActivity(Intent(this,Withdraw::class.java))
                }
                R.id.sideTransaction -> {
                    startActivity(Intent(this,Transaction::class.java))
                }
                R.id.sideShare -> {
                    try {
                        val i = Intent(Intent.ACTION_SEND)
                        i.type = "text/plain"
                        // trimIndent strips the common leading indentation and the blank first and
                        // last lines, leaving the message and the link.
                        val shareBody = """
                    
Let me recommend you this application

https://play.google.com/store/apps/details?id=com.squareup.picasso
                    
                    
                    """.trimIndent()
                        i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                        i.putExtra(Intent.EXTRA_TEXT, shareBody)
                        // The chooser lets the user pick a share target; any exception while
                        // building or launching it is swallowed.
                        startActivity(Intent.createChooser(i, "choose one"))
                    } catch (e: Exception) {
                    }
                }
                R.id.sideLogout -> {
                    // Only the OK button acts; the dialog has no negative button, so it is
                    // declined by dismissing it.
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle("Logout")
                    builder.setMessage("Are You Want to Logout From ${getString(R.string.app_name)} App?")

                    builder.setPositiveButton("OK") { dialog, which ->

                        val editor: SharedPreferences.Editor = sharedPreferences.edit()
                        // clear() removes every key, including mobile, wallet and the contact
                        // values, so a later getDetails would send an empty mobile.
                        editor.clear()
                        editor.apply()

                        val intent = Intent(applicationContext, Login::class.java)
                        // NEW_TASK together with CLEAR_TASK empties the back stack, so pressing
                        // back on Login cannot return to this screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        startActivity(intent)
                        finish()

                        dialog.cancel()
                    }
                    builder.show()
                }
            }


            true
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    private fun getGames() {
        // An anonymous subclass is used so that getParams can be overridden to supply the POST
        // form fields.
        val stringRequest: StringRequest = object : StringRequest(
            Method.POST,
            Config.GAMES_API,
            Response.Listener { response ->
                Log.d("gameList",response)
                try {
                    val obj = JSONObject(response)

                    // getJSONArray throws if "result" is missing. The catch below then leaves the
                    // old list and adapter in place.
                    val array = obj.getJSONArray("result")

                    list = ArrayList()

                    // Each array entry becomes one GameData row, in server order.
                    for (i in 0 until array.length()) {
                        val json = array.getJSONObject(i)
                        val gameData = GameData()
                        // optString returns an empty string for a missing key, so one absent field
                        // blanks that value instead of aborting the loop.
                        gameData.setGameName(json.optString("games_name"))
                        gameData.setOpenTime(json.optString("open_time"))
                        gameData.setCloseTime(json.optString("close_time"))
                        gameData.setOpenDigit(json.optString("open_digit"))
                        gameData.setCloseDigit(json.optString("close_digit"))
                        gameData.setOpenPana(json.optString("open_pana"))
                        gameData.setClosePana(json.optString("close_pana"))
                        gameData.setGameStatus(json.optString("game_status"))
                        gameData.setMarketStatus(json.optString("market_status"))
                        list.add(gameData)
                    }
                    // A new adapter and layout manager are installed on every response rather than
                    // notifying the existing adapter.
                    val adapter = GameAdapter(list, this@Home)
                    gameRecycle.adapter = adapter
                    val manager = LinearLayoutManager(this)
                    gameRecycle.layoutManager = manager
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->

            }) {
            override fun getParams(): MutableMap<String, String> {
                // The games request sends no form fields.
                val params: MutableMap<String, String> = HashMap()
                return params
            }
        }
        val queue = Config.queue(this)
        queue.add(stringRequest)
    }


    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    private fun getDetails() {
        val stringRequest: StringRequest = object : StringRequest(
            Method.POST,
            Config.DETAILS_API,
            Response.Listener { response ->
                swipeRefresh!!.isRefreshing = false
                try {
                    val obj = JSONObject(response)
                    // A "success" of "0" (compared ignoring case) is the failure path and shows
                    // data.msg in a dialog; any other value, for example "1", is treated as
                    // success.
                    if (obj.getString("success").equals("0", ignoreCase = true)) {
                        val jsonObject = obj.getJSONObject("data")
                        val builder = AlertDialog.Builder(this)
                        builder.setTitle("Info!")
                        builder.setMessage(jsonObject.getString("msg"))

                        builder.setPositiveButton("OK") { dialog, which ->
                            dialog.cancel()
                        }
                        builder.show()
                    } else {
                        val jsonObject = obj.getJSONObject("data")

                        // Every field is read with getString, so one missing key throws before
                        // apply(). Nothing is then saved, and the views keep their old text.
                        val editor:SharedPreferences.Editor = sharedPreferences.edit()
                        editor.putString("wallet",jsonObject.getString("wallet"))
                        editor.putString("start_time",jsonObject.getString("start_time"))
                        editor.putString("min_bid",jsonObject.getString("min_bid"))
                        editor.putString("max_bid",jsonObject.getString("max_bid"))
                        editor.putString("status",jsonObject.getString("status"))
                        editor.putString("alert_message",jsonObject.getString("alert_message"))
                        editor.putString("admin_whatsapp",jsonObject.getString("admin_whatsapp"))
                        editor.putString("admin_mobile",jsonObject.getString("admin_mobile"))
                        editor.putString("telegram",jsonObject.getString("telegram"))
                        editor.putString("how_to",jsonObject.getString("how_to"))
                        editor.apply()

                        // Selecting the view allows a marquee ellipsis, if the layout sets one, to
                        // start scrolling the alert text.
                        tvWelcome.text = jsonObject.getString("alert_message")
                        tvWelcome.isSelected = true
                        tvWallet.text = jsonObject.getString("wallet")

                        // apply() updates the in-memory preferences at once, so this reads the
                        // status just received. A status of "0" sends the user to Result and
                        // closes Home.
                        if (sharedPreferences.getString("status", "0") == "0") {
                            startActivity(Intent(this, Result::class.java))
                            finish()
                        }
                    }


                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                swipeRefresh!!.isRefreshing = false
                // The Volley error is appended to the text, so the toast shows its class and
                // message.
                Toast.makeText(this, "register error$error", Toast.LENGTH_LONG).show()
            }) {
            override fun getParams(): MutableMap<String, String> {
                val params: MutableMap<String, String> = HashMap()
                // The account is identified by the stored mobile number; if none is stored, the
                // default "" is sent.
                params["mobile"] = sharedPreferences.getString("mobile", "").toString()

                return params
            }
        }

        val queue = Config.queue(this)
        queue.add(stringRequest)
    }
}
