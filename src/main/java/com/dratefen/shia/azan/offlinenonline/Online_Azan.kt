/*
 * Hosts the online screen: a full-screen activity with no title bar, whose ViewPager shows a
 * single AzanFragment next to a banner strip. When the network is up, onCreate loads a Facebook
 * banner into the layout_banner container; if that load fails, BannerAdListener switches to the
 * AdMob banner, which shows itself on success and hides on failure. Pressing back goes through
 * RateDailogue, which keeps its dialog in Globals.rateDialog and finishes the activity unless that
 * dialog has to be shown first. onDestroy releases the Facebook banner and dismisses that dialog.
 */
package com.dratefen.shia.azan.offlinenonline

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.material.tabs.TabLayout
import com.dratefen.shia.azan.offlinenonline.utils.Globals

class Online_Azan : AppCompatActivity() {
    /**
     * Assigned only in admobbanner, so it must not be read before the Facebook banner has failed.
     */
    internal lateinit var mAdView: com.google.android.gms.ads.AdView
    internal var tabLayout: TabLayout? = null
    /**
     * Stays null when the network was down in onCreate; onDestroy checks for that before
     * destroying it.
     */
    private var fbbanner: AdView? = null
    internal var viewPager: ViewPager? = null



    private fun FbBanner() {

        // The placement id comes from the fb_banner_home string resource, and the banner is 50dp
        // tall.
        fbbanner = AdView(this, getString(R.string.fb_banner_home), AdSize.BANNER_HEIGHT_50)
        val adContainer = findViewById<LinearLayout>(R.id.layout_banner)

        adContainer.addView(fbbanner)
        // The listener must be set before loadAd so that a failure reaches onError and triggers
        // the AdMob fallback.
        val adListener: com.facebook.ads.AdListener = BannerAdListener(this)
        fbbanner!!.setAdListener(adListener)
        fbbanner!!.loadAd()
    }

    private fun setupViewPager(viewPager: ViewPager) {
        val adapter = ViewPagerAdapter(supportFragmentManager)
            adapter.addFrag(AzanFragment())
        viewPager.adapter = adapter
    }

    // Asks for a rating on leaving until the user has chosen to rate; otherwise just closes.
    fun RateDailogue() {
        if (Globals.isRated(this)) {
            finish()
        } else if (Globals.rateDialog == null || !Globals.rateDialog!!.isShowing) {
            Globals.rateDialog = Dialog(this)
            val window = Globals.rateDialog!!.window
            // requestFeature has to come before setContentView, or the dialog's window throws.
            window?.requestFeature(Window.FEATURE_NO_TITLE)
            Globals.rateDialog!!.setContentView(R.layout.rate_dialog)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val rate_button = Globals.rateDialog!!.findViewById<Button>(R.id.rate_button)
            val exit_button = Globals.rateDialog!!.findViewById<Button>(R.id.exit_button)
            Globals.rateDialog!!.setCancelable(true)
            Globals.rateDialog!!.show()
            rate_button.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    Globals.rateDialog!!.dismiss()
                    // The rated flag is stored before leaving, so later back presses finish the
                    // activity at once.
                    Globals.setRated(this@Online_Azan, true)
                    try {
                        // Tries the store app's market URI first; if no app can handle it, falls
                        // back to the store's web page.
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
                    } catch (e: ActivityNotFoundException) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
                    }
                }
            })
            exit_button.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    Globals.rateDialog!!.dismiss()
                    finish()
                }
            })
        } else {
            finish()
        }
    }

    fun admobbanner() {
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        // The view is shown only once an ad loads, and it is taken out of the layout (GONE) when
        // loading fails.
        mAdView.loadAd(adRequest)
        mAdView.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE)
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                mAdView.setVisibility(View.GONE)
            }
        })
    }

    override fun onBackPressed() {
        RateDailogue()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The feature must be requested before content is added: on a recreate, super.onCreate
        // restores the fragment, whose setHasOptionsMenu already adds it.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_main_online)
        if (Constant.isNetworkAvailable(applicationContext)) {
            FbBanner()
        }


        viewPager = findViewById(R.id.viewpager)
        setupViewPager(viewPager!!)
        // Keeps up to four pages on each side of the current one attached instead of destroyed.
        viewPager!!.offscreenPageLimit = 4
    }

    override fun onDestroy() {
        if (fbbanner != null) {
            fbbanner!!.destroy()
        }
        // the rate dialog is this screen's: left showing, it would leak and answer the next back
        Globals.rateDialog?.dismiss()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    private inner class ViewPagerAdapter(manager: FragmentManager) : FragmentStatePagerAdapter(manager) {
        /**
         * Holds fragments in the order they were added; getItem returns these same instances
         * rather than creating new ones, so position 0 is the AzanFragment added in
         * setupViewPager.
         */
        private val mFragmentList: MutableList<Fragment> = ArrayList()

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        fun addFrag(fragment: Fragment) {
            mFragmentList.add(fragment)
        }

    }

    // Falls back to the AdMob banner when the Facebook banner fails to load.
    inner class BannerAdListener(val activity: Online_Azan) : com.facebook.ads.AdListener {
        override fun onError(ad: Ad, adError: AdError) {
            Log.e("TAG", "BanneronError ")
            admobbanner()
        }

        override fun onAdLoaded(ad: Ad) {
            Log.e("TAG", "onAdLoaded ")
        }

        override fun onLoggingImpression(ad: Ad) {

            Log.e("TAG", "onLoggingImpression ")
        }

        override fun onAdClicked(ad: Ad) {
            Log.e("TAG", "onAdClicked ")
        }
    }

}
