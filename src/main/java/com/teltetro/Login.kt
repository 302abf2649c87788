package com.teltetro

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity

/**
 * The app's start. The mobile number entered here is stored under "mobile" in the "myApp"
 * preferences, where Home and Withdraw read it to name the account. A stored number skips this
 * screen until logout clears it.
 */
class Login : AppCompatActivity() {
    /**
     * Empty counts as no number; after logout clears every preference, the key is missing and
     * gives "".
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sharedPreferences = getSharedPreferences("myApp", MODE_PRIVATE)
        if (!sharedPreferences.getString("mobile", "").isNullOrEmpty()) {
            openHome()
            return
        }
        setContentView(R.layout.activity_login)
        val etMobile: EditText = findViewById(R.id.etMobile)
        findViewById<Button>(R.id.btnLogin).setOnClickListener {
            // Trimmed, so a blank entry is refused; any other text is stored unchecked.
            val mobile = etMobile.text.toString().trim()
            if (mobile.isEmpty()) {
                etMobile.error = "Mobile number is Required."
                return@setOnClickListener
            }
            sharedPreferences.edit().putString("mobile", mobile).apply()
            openHome()
        }
    }

    private fun openHome() {
        startActivity(Intent(this, Home::class.java))
        // Finished so that Back from Home leaves the app instead of returning here.
        finish()
    }
}
