package com.teltetro

import android.content.Context
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

/**
 * The API server's addresses. BASE_URL points at this machine, where the stand-in in stubs/
 * listens.
 */
object Config {
    /**
     * startApi reads the port from here, so the tests follow any change.
     */
    const val BASE_URL = "http://localhost:18642/"
    const val GAMES_API = BASE_URL + "games"
    const val DETAILS_API = BASE_URL + "details"
    const val WALLET_API = BASE_URL + "wallet"
    const val WITHDRAW_API = BASE_URL + "withdraw"

    private var queue: RequestQueue? = null

    /** The app's one request queue, so its worker threads are started once. */
    fun queue(context: Context) = queue ?: Volley.newRequestQueue(context.applicationContext).also { queue = it }
}
