/*
 * Runs the app's home screen, where five buttons lead to an offline player, an online screen, a
 * share chooser, the app's store page and the publisher's store search. The first four go through
 * an ad gate: if a Facebook interstitial is loaded it is shown, and one of four flags records the
 * action to run when it is dismissed. Otherwise the AdMob interstitial is shown and given a
 * listener that runs the action on close, or the action runs at once. A Facebook banner fills the
 * home slot and falls back to an AdMob banner on error. Back opens an exit dialog that has its own
 * banner with the same fallback, and that dialog and its progress bar must be set up before its
 * banner is built.
 */
package com.dratefen.shia.azan.offlinenonline.main

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.dratefen.shia.azan.offlinenonline.Online_Azan
import com.dratefen.shia.azan.offlinenonline.R
import com.startapp.android.publish.adsCommon.StartAppAd
import com.startapp.android.publish.adsCommon.StartAppSDK

class Main_Start : AppCompatActivity(), View.OnClickListener {
    /**
     * Holds whichever Facebook banner was created last: FbBanner sets it for the home layout, and
     * FbBannerDailoge replaces it with the dialog banner, so onDestroy destroys whichever one it
     * holds at that time.
     */
    private var fbbanner: AdView? = null
    /**
     * Points at the home AdMob banner, or at the dialog's once admobbannerdialog runs; it is only
     * assigned from a Facebook banner's onError.
     */
    internal lateinit var mAdView: com.google.android.gms.ads.AdView

    /**
     * Set by exit to the dialog's spinner and hidden when either dialog banner finishes loading.
     */
    var progressBar: ProgressBar? = null
    /**
     * Created in onCreate; the gate methods replace its listener so that closing the ad runs the
     * action the user chose.
     */
    internal var mInterstitialAd: InterstitialAd? = null
    /**
     * Its ad is shown on every back press, just before the exit dialog opens.
     */
    private val startAppAd = StartAppAd(this)
    /**
     * Rebuilt and reloaded by facbookads on create, pause and stop; whether this instance is
     * loaded is what every gate checks first.
     */
    private var mInterstitialfbAd: com.facebook.ads.InterstitialAd? = null
    internal var dialog: Dialog? = null
    /**
     * Each gate that shows the Facebook interstitial sets exactly one of these four flags true and
     * the rest false; the dismissal listener in facbookads tests them in the order offline,
     * online, share, rate.
     */
    internal var mainshar = false
    internal var mainrate = false
    internal var offline = false
    internal var online = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both window requests come before setContentView, because a window feature can't be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        StartAppSDK.init(this, getString(R.string.startacc), getString(R.string.startapp), false)
        setContentView(R.layout.fcsactivityhome)

        // The StartApp splash ad is switched off, which leaves the back-press ad as the only
        // StartApp ad here.
        StartAppAd.disableSplash()

        MobileAds.initialize(this, getString(R.string.app_id))
        // The banner is added to a view from the layout, so this call must come after
        // setContentView.
        FbBanner()
        facbookads()


        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd!!.adUnitId = getString(R.string.interstitial_home)
        // A freshly built interstitial is never loaded yet, so this call only starts the first
        // load request.
        showInterstitial()
        // After a close, showInterstitial shows the ad again if a new one has already loaded, and
        // otherwise requests one; the gate methods later replace this listener with one that runs
        // their own action instead.
        mInterstitialAd!!.adListener = object : com.google.android.gms.ads.AdListener() {
            override fun onAdClosed() {
                showInterstitial()
            }
        }
        // All five buttons go to onClick, which picks the action by view id.
        findViewById<Button>(R.id.btn_play_offline).setOnClickListener(this)
        findViewById<Button>(R.id.btn_play_online).setOnClickListener(this)
        findViewById<Button>(R.id.bts_share).setOnClickListener(this)
        findViewById<Button>(R.id.bts_rate).setOnClickListener(this)
        findViewById<Button>(R.id.bts_more).setOnClickListener(this)
    }

    override fun onDestroy() {
        if (fbbanner != null) {
            fbbanner!!.destroy()
        }
        if (mInterstitialfbAd != null) {
            mInterstitialfbAd!!.destroy()
        }
        super.onDestroy()
    }

    override fun onPause() {
        // Each pause swaps in a new Facebook interstitial and starts its load, so the next gate
        // checks this new instance.
        facbookads()
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        // Both interstitials start a new load on stop, so an ad may be ready when the user
        // returns.
        val adRequest = AdRequest.Builder().build()
        mInterstitialAd!!.loadAd(adRequest)
        facbookads()
    }

    /**
     * Puts a 50-dp-high Facebook banner into layout_banner; FbBannerAdListener switches to the
     * AdMob banner if loading fails.
     */
    private fun FbBanner() {
        fbbanner =
            AdView(this
                , getString(R.string.fb_banner_home)
                , AdSize.BANNER_HEIGHT_50)
        val container:LinearLayout=findViewById(R.id.layout_banner)
        container.addView(fbbanner)
        fbbanner!!.setAdListener(FbBannerAdListener(this))
        fbbanner!!.loadAd()
    }

    /**
     * Builds the larger rectangle banner inside the exit dialog. It reads dialog and progressBar,
     * so exit must assign both before calling it. On error the AdMob dialog banner is tried, and
     * on load the spinner is hidden.
     */
    private fun FbBannerDailoge() {
        fbbanner =
            AdView(this
                , getString(R.string.fb_banner_exit)
                , AdSize.RECTANGLE_HEIGHT_250)
        val container:LinearLayout=dialog!!.findViewById(R.id.layout_banner)

        container.addView(fbbanner)
        fbbanner!!.setAdListener(object : AdListener {
            override fun onError(ad: Ad, adError: AdError) {
                admobbannerdialog()
            }

            override fun onAdLoaded(ad: Ad) {
                progressBar!!.visibility = View.GONE
            }

            override fun onAdClicked(ad: Ad) {}
            override fun onLoggingImpression(ad: Ad) {}
        })
        fbbanner!!.loadAd()
    }

/**
 * Fallback for the home banner. The view is made visible only after its ad loads and is hidden on
 * failure, so the slot collapses when both networks fail.
 */
fun admobbanner(){
    mAdView = findViewById(R.id.adView)
    val adRequest = AdRequest.Builder().build()
    mAdView.loadAd(adRequest)

    mAdView.setAdListener(object : com.google.android.gms.ads.AdListener() {
        override fun onAdLoaded() {
            mAdView.setVisibility(View.VISIBLE)
        }

        override fun onAdFailedToLoad(errorCode: Int) {

            mAdView.visibility = View.GONE

        }
    })
}
    /**
     * Dialog version of admobbanner, finding its view in the dialog; a load also hides the
     * dialog's spinner, while a failure leaves the spinner showing.
     */
    fun admobbannerdialog() {

        mAdView = dialog!!.findViewById(R.id.adViewdialog)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        mAdView.adListener = object : com.google.android.gms.ads.AdListener() {
            override fun onAdLoaded() {
                mAdView.visibility = View.VISIBLE
                progressBar!!.visibility = View.GONE
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                mAdView.visibility = View.GONE

            }
        }
    }


    /**
     * Each call makes a new Facebook interstitial and starts loading it; isAdLoaded stays false
     * until that load ends, so a gate run before then takes the AdMob path.
     */
    fun facbookads() {
        mInterstitialfbAd = com.facebook.ads.InterstitialAd(this, getString(R.string.fbplacementid))
        mInterstitialfbAd!!.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {    }
            // Runs the action chosen by the gate that showed this ad; if no flag is set yet,
            // dismissal does nothing.
            override fun onInterstitialDismissed(ad: Ad) {
                if (offline) {
                    onffline()
                } else if (online) {
                    onlinego()
                } else if (mainshar) {
                    share_fun()
                } else if (mainrate) {
                    rateappaction()
                }
            }

            // A failed load leaves isAdLoaded false, so the gates fall through to AdMob.
            override fun onError(ad: Ad, adError: AdError) { }



            override fun onAdLoaded(ad: Ad) {    }
            override fun onAdClicked(ad: Ad) { }



            override fun onLoggingImpression(ad: Ad) { }


        })
        mInterstitialfbAd!!.loadAd()
    }

    fun exit() {
        // A new dialog is built on each back press. The steps run in this order because
        // FbBannerDailoge reads both dialog and progressBar.
        dialog = Dialog(this)
        // The no-title feature is requested before setContentView, for the same reason as in
        // onCreate.
        dialog!!.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setContentView(R.layout.dialog_yesno)
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        progressBar = dialog!!.findViewById(R.id.progressBar)
        dialog!!.setCancelable(true)
        FbBannerDailoge()
        val yes: Button = dialog!!.findViewById(R.id.btnDialogYes)
        // Yes opens the publisher search with the market scheme, and if no activity can handle
        // that, it uses the web store URL instead.
        yes.setOnClickListener {
            dialog!!.dismiss()
            try {
                startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=pub:" + getString(R.string.more_apps_link))
                )
                )
            } catch (anfe: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/search?q=pub:" +
                                getString(R.string.more_apps_link))
                    )
                )
            }
        }

        val no: Button = dialog!!.findViewById(R.id.btnDialogNo)
        // onBackPressed never calls super, so choosing No here is how back leaves the screen.
        no.setOnClickListener {
            dialog!!.dismiss()
            finish()
        }
        dialog!!.show()

    }

    /**
     * Set as the AdMob listener by offlineplay, so closing the ad opens the offline player.
     */
    private inner class showMainInrtnoffline : com.google.android.gms.ads.AdListener() {

        override fun onAdClosed() {
            super.onAdClosed()
            onffline()
        }
    }

    /**
     * Gate for the offline player. With a loaded Facebook ad, the ad shows and sets offline=true,
     * and its dismissal opens the player. Otherwise showInterstitial runs first, and then the
     * AdMob ad's state at that moment decides: if it is loaded, the player opens when the ad
     * closes, and if it is not, the player opens now.
     */
    fun offlineplay() {

        if (mInterstitialfbAd != null) {
            if (mInterstitialfbAd!!.isAdLoaded) {
                mInterstitialfbAd!!.show()
                mainrate = false
                mainshar = false
                offline = true
                online = false
            } else {
                showInterstitial()
                if (mInterstitialAd != null) {
                    if (mInterstitialAd!!.isLoaded) {
                        mInterstitialAd!!.adListener = showMainInrtnoffline()
                    } else {
                        onffline()
                    }
                } else {
                    onffline()
                }
            }
        } else {
            showInterstitial()
            if (mInterstitialAd != null) {
                if (mInterstitialAd!!.isLoaded) {
                    mInterstitialAd!!.adListener = showMainInrtnoffline()
                } else {
                    onffline()
                }
            } else {
                onffline()
            }
        }

    }

    /**
     * Opens MusicPlayerActivity; the gate, the Facebook dismissal and the AdMob close listener all
     * reach it.
     */
    fun onffline() {
        val intent = Intent(this@Main_Start, MusicPlayerActivity::class.java)
        startActivity(intent)
    }

    /**
     * Set by onlineplay so that closing the AdMob ad opens the online screen.
     */
    private inner class showMainInrtnonline : com.google.android.gms.ads.AdListener() {

        override fun onAdClosed() {
            super.onAdClosed()
            onlinego()
        }
    }

    /**
     * Same gate as offlineplay, ending in onlinego; onClick calls it only after a network check
     * passes.
     */
    fun onlineplay() {

        if (mInterstitialfbAd != null) {
            if (mInterstitialfbAd!!.isAdLoaded) {
                mInterstitialfbAd!!.show()
                mainrate = false
                mainshar = false
                offline = false
                online = true
            } else {
                showInterstitial()
                if (mInterstitialAd != null) {
                    if (mInterstitialAd!!.isLoaded) {
                        mInterstitialAd!!.adListener = showMainInrtnonline()
                    } else {
                        onlinego()
                    }
                } else {
                    onlinego()
                }
            }
        } else {
            showInterstitial()
            if (mInterstitialAd != null) {
                if (mInterstitialAd!!.isLoaded) {
                    mInterstitialAd!!.adListener = showMainInrtnonline()
                } else {
                    onlinego()
                }
            } else {
                onlinego()
            }
        }

    }

    /**
     * Opens Online_Azan; the gate, the Facebook dismissal and the AdMob close listener all reach
     * it.
     */
    fun onlinego() {
        val intent = Intent(this@Main_Start, Online_Azan::class.java)
        startActivity(intent)
    }

    /**
     * Set by rateapp so that closing the AdMob ad opens the store page.
     */
    private inner class showMainInrtnrateapp : com.google.android.gms.ads.AdListener() {

        override fun onAdClosed() {
            super.onAdClosed()
            rateappaction()
        }
    }

    /**
     * Same gate pattern, ending in rateappaction and setting mainrate when the Facebook ad is
     * shown.
     */
    fun rateapp() {

        if (mInterstitialfbAd != null) {
            if (mInterstitialfbAd!!.isAdLoaded) {
                mInterstitialfbAd!!.show()
                mainshar = false
                mainrate = true
                offline = false
                online = false
            } else {
                showInterstitial()
                if (mInterstitialAd != null) {
                    if (mInterstitialAd!!.isLoaded) {
                        mInterstitialAd!!.adListener = showMainInrtnrateapp()
                    } else {
                        rateappaction()
                    }
                } else {
                    rateappaction()
                }
            }
        } else {
            showInterstitial()
            if (mInterstitialAd != null) {
                if (mInterstitialAd!!.isLoaded) {
                    mInterstitialAd!!.adListener = showMainInrtnrateapp()
                } else {
                    rateappaction()
                }
            } else {
                rateappaction()
            }
        }

    }

    /**
     * Opens this app's store page by package name, using the market scheme or, when no activity
     * handles it, the https store URL.
     */
    fun rateappaction() {

        val appName = packageName
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appName")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appName")
                )
            )
        }

    }

    /**
     * Set by shareapp so that closing the AdMob ad opens the share chooser.
     */
    private inner class showMainInrtnshareapp : com.google.android.gms.ads.AdListener() {

        override fun onAdClosed() {
            super.onAdClosed()
            share_fun()
        }
    }

    /**
     * Same gate pattern, ending in share_fun and setting mainshar when the Facebook ad is shown.
     */
    fun shareapp() {

        if (mInterstitialfbAd != null) {
            if (mInterstitialfbAd!!.isAdLoaded) {
                mInterstitialfbAd!!.show()
                mainshar = true
                mainrate = false
                offline = false
                online = false
            } else {
                showInterstitial()
                if (mInterstitialAd != null) {
                    if (mInterstitialAd!!.isLoaded) {
                        mInterstitialAd!!.adListener = showMainInrtnshareapp()
                    } else {
                        share_fun()
                    }
                } else {
                    share_fun()
                }
            }
        } else {
            showInterstitial()

            if (mInterstitialAd != null) {
                if (mInterstitialAd!!.isLoaded) {
                    mInterstitialAd!!.adListener = showMainInrtnshareapp()
                } else {
                    share_fun()
                }
            } else {
                share_fun()
            }
        }

    }

    /**
     * Shares a plain-text message with the app name and its store link through a chooser;
     * FLAG_ACTIVITY_NEW_DOCUMENT asks for the chosen target to open as its own document task.
     */
    fun share_fun() {

        val shareappname = resources.getString(R.string.app_name)
        val sharebody =
            "Free Install $shareappname Complete App from this link: \nhttps://play.google.com/store/apps/details?id=$packageName"

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        shareIntent.putExtra(Intent.EXTRA_TEXT, sharebody)
        this@Main_Start.startActivity(
            Intent.createChooser(
                shareIntent,
                "Share $shareappname Link"
            )
        )

    }

    /**
     * Shown when neither wifi nor mobile is connected; the OK button finishes the activity, while
     * cancelling only closes the alert.
     */
    fun displayAlert() {
        AlertDialog.Builder(this)
            .setMessage("Please Check Your Internet Connection and Try Again")
            .setTitle("Network Error").setCancelable(true)
            .setNeutralButton(android.R.string.ok,
                DialogInterface.OnClickListener { dialog, which -> finish() }).show()
    }

    /**
     * If the AdMob ad is ready, it is shown and the next load is requested at once; if not, only a
     * load is requested, so the caller's action is never held up waiting for an ad.
     */
    fun showInterstitial() {
        if (mInterstitialAd != null) {
            if (mInterstitialAd!!.isLoaded) {
                val adRequest = AdRequest.Builder().build()
                mInterstitialAd!!.show()
                mInterstitialAd!!.loadAd(adRequest)
            } else {
                val adRequest = AdRequest.Builder().build()
                mInterstitialAd!!.loadAd(adRequest)
            }
        } else {
            val adRequest = AdRequest.Builder().build()
            mInterstitialAd!!.loadAd(adRequest)
        }
    }


    @SuppressLint("WrongConstant")
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_play_offline -> {
                offlineplay()
            }
            R.id.btn_play_online -> {
                val connectivityManager =
                    getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                val mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                // Either network being connected is enough; a missing one counts as disconnected
                val wifi = wifiInfo?.isConnected == true
                val mobil = mobileInfo?.isConnected == true
                if (mobil || wifi) {
                    onlineplay()
                } else {
                    displayAlert()
                }
            }
            R.id.bts_share -> {
                shareapp()
            }
            R.id.bts_rate -> {
                rateapp()
            }
            // Opens the publisher search directly with no ad gate, using the same web fallback as
            // the exit dialog's Yes button.
            R.id.bts_more -> try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=pub:" + getString(R.string.more_apps_link))
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/search?q=pub:${getString(R.string.more_apps_link)}")
                    )
                )
            }
        }
    }

    /**
     * super is not called, so back never closes the screen by itself: the StartApp ad is shown and
     * then the exit dialog is built.
     */
    override fun onBackPressed() {
        startAppAd.showAd()
        exit()
    }

    companion object {
        var position = 0
    }

    /**
     * Listener for the home Facebook banner; an error hands over to the AdMob banner, and the
     * other events only write a log line.
     */
    inner class FbBannerAdListener : AdListener {
        val mainActivity:Main_Start

        constructor(mainActivity: Main_Start) {
            this.mainActivity=mainActivity
        }
        override fun onError(ad: Ad, adError: AdError) {
            Log.e("TAG", "BanneronError ")
            admobbanner()
        }

        override fun onAdLoaded(ad: Ad) {
            Log.e("TAG", "onAdLoaded ")

        }

        override fun onAdClicked(ad: Ad) {
            Log.e("TAG", "onAdClicked ")
        }

        override fun onLoggingImpression(ad: Ad) {
            Log.e("TAG", "onLoggingImpression ")
        }

    }


}
