/*
 * Supplies the fixed set of entries shown by AzanFragment and a connectivity check that
 * Online_Azan runs before it requests a banner.
 */
package com.dratefen.shia.azan.offlinenonline

import android.content.Context
import android.net.ConnectivityManager

object Constant {

    fun getFragmentOneData(): List<AzanDetails> {

        // Each call builds a new list of five entries; the third argument is a drawable resource
        // id that AzanAdapter loads as the row's image, and all five use the same drawable.
        val list = ArrayList<AzanDetails>()
        list.add(AzanDetails("Azan 1", "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/music1.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN", R.drawable.azan))
        list.add(AzanDetails("Azan 2", "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/music2.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN", R.drawable.azan))
        list.add(AzanDetails("Azan 3", "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/music3.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN", R.drawable.azan))
        list.add(AzanDetails("Azan 4", "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/music4.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN", R.drawable.azan))
        list.add(AzanDetails("Azan 5", "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/music5.mp3?alt=media&token=YOUR_DOWNLOAD_TOKEN", R.drawable.azan))
        return list
    }


    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // True only when there is an active network and it is also connected; with no active
        // network the result is false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }


}
