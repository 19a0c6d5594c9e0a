/*
 * Reports whether the device has a connected active network.
 */
package com.weldelin.barq.Utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkConnection {
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the info is null, which gives false.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
