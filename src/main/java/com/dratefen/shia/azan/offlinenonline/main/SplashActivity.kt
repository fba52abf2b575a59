package com.dratefen.shia.azan.offlinenonline.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.dratefen.shia.azan.offlinenonline.R
import com.squareup.picasso.Picasso
import com.startapp.android.publish.adsCommon.StartAppAd
import com.startapp.android.publish.adsCommon.StartAppSDK

class SplashActivity : AppCompatActivity() {

    // Hide Notification Bar
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView below, because Android rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // Adding ad
        StartAppSDK.init(
            this, getString(R.string.startacc),
            getString(R.string.startapp), false
        )

        // Splash Screen
        setContentView(R.layout.fcssplash)

        // Disabling Splash Ads
        StartAppAd.disableSplash()

        // Loading Main Start After Splash Screen Finished
        Handler().postDelayed(DelayedMainLauncher(), SPLASH_TIME_OUT.toLong())

        // Load Splash Image
        val splashImage = findViewById<ImageView>(R.id.imagesplash)
        // fit() waits until the ImageView has been measured and then scales the image to its size.
        Picasso.with(splashImage.context).load(R.drawable.main).fit().into(splashImage)
    }

    /**
     * Runs on the main thread's looper after SPLASH_TIME_OUT milliseconds.
     */
    internal inner class DelayedMainLauncher : Runnable {
        override fun run() {
            startActivity(Intent(applicationContext, Main_Start::class.java))
            // Finishing drops the splash from the back stack, so Back from Main_Start does not
            // return here.
            finish()
        }
    }

    companion object {
        /**
         * In milliseconds: 3000 gives a three-second splash.
         */
        private var SPLASH_TIME_OUT =
            3000// Duration before the main activity starts. The splash screen will be visible during this time.
    }
}
