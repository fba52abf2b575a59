/*
 * Streams one audio URL, passed in the "temp" intent extra, through a single MediaPlayer with a
 * play/pause button, a seek bar and a countdown, and surrounds it with banner and interstitial ads
 * from Facebook, AdMob and Unity. Each tap checks Wi-Fi or mobile connectivity, then an AsyncTask
 * prepares the player off the main thread and toggles playback when it finishes. While playing,
 * updateSeekBar reschedules itself on the shared handler once a second. onDestroy clears those
 * pending ticks before releasing the player. A back press goes through fbadsfunc, which shows
 * whichever interstitial is loaded and arranges for finishaudio to stop the player and finish.
 */
package com.dratefen.shia.azan.offlinenonline;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class AzanAudioPlayer extends AppCompatActivity implements
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {

    /**
     * The one player for this screen: created at the end of onCreate, prepared by the click task,
     * and stopped and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Duration in ms, read after each tap's task completes; it is the divisor in the seek bar
     * progress and the base for seek positions.
     */
    private int mediaFileLength;
    /**
     * Milliseconds left on the countdown, reset on each tap to duration minus current position.
     */
    private int realtimeLength;
    private ImageView btn_play_pause;
    private SeekBar seekBar;
    private TextView textView;
    String audioUrl;
    /**
     * Built while the activity is constructed on the main thread, so the runnables it posts can
     * update the views.
     */
    final Handler handler = new Handler();
    com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    /**
     * Set only when the Facebook interstitial is shown from fbadsfunc, so that its dismissal
     * finishes the screen.
     */
    boolean finishAfterAd = false;
    private final UnityAdsListener unityAdsListener = new UnityAdsListener();
    private InterstitialAd mInterstitialfbAd;

    com.google.android.gms.ads.AdView adMobBanner;
    private AdView fbbanner;

    /**
     * Adds a Facebook banner to layout_banner; if it fails to load, its listener falls back to the
     * AdMob banner.
     */
    private void FbBanner() {
        fbbanner = new AdView(this, getString(R.string.fb_banner_home),
                AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.layout_banner);
        adContainer.addView(fbbanner);
        fbbanner.setAdListener(new FacebookBannerListener(AzanAudioPlayer.this));
        fbbanner.loadAd();

    }

    private void updateSeekBar() {
        // The float cast avoids integer division to 0: position 30000 of 120000 ms gives 0.25 ×
        // 100 = progress 25.
        seekBar.setProgress((int) (((float) mediaPlayer.getCurrentPosition() / mediaFileLength) * 100));
        // A new tick is posted only while playing, so after a pause the loop ends once the last
        // pending tick has run.
        if (mediaPlayer.isPlaying()) {
            Runnable notification = new Runnable() {
                public void run() {
                    updateSeekBar();
                    // The timer counts down 1000 per tick from the time left at the last tap. It is
                    // not resynced after a seek.
                    realtimeLength = realtimeLength - 1000;
                    // Minutes and leftover seconds with no zero padding: 125000 ms gives 2 minutes
                    // and 125 − 120 = 5 seconds, shown as "2:5".
                    textView.setText(String.format("%d:%d",
                            TimeUnit.MILLISECONDS.toMinutes(realtimeLength),
                            TimeUnit.MILLISECONDS.toSeconds(realtimeLength)
                                    - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes
                                    (realtimeLength))));

                }
            };
            handler.postDelayed(notification, 1000);
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.azan_audio_player);

        try {
            // Any exception from Unity setup is printed and ignored, so the player screen still
            // opens.
            UnityAds.initialize(this, getString(R.string.gameid), unityAdsListener);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (Constant.INSTANCE.isNetworkAvailable(getApplicationContext())) {
            FbBanner();
        }

        // Starts loading a Facebook interstitial early, so it may be ready by the time back is
        // pressed.
        facbookads();
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId(getString(R.string.interstitial_home));
        // The ad is not loaded yet this early, so this call takes the else branch and only
        // requests one.
        showInterstitial();
        // When an AdMob interstitial closes, showInterstitial runs again: it shows a fresh ad if
        // one has loaded, otherwise it requests one. fbadsfunc can replace this listener.
        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                showInterstitial();

            }
        });

        audioUrl = getIntent().getStringExtra("temp");
        seekBar = findViewById(R.id.seekbar);
        seekBar.setMax(99); // 100% (0~99)
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (mediaPlayer.isPlaying()) {
                    SeekBar sb = (SeekBar) v;
                    // Integer steps of 1% of the duration: 185000 ms gives 1850 ms per step, and
                    // progress 40 seeks to 74000 ms. Returning false lets the SeekBar still handle
                    // the touch itself.
                    int playPositionInMillisecconds = (mediaFileLength / 100) * sb.getProgress();
                    mediaPlayer.seekTo(playPositionInMillisecconds);
                }
                return false;
            }
        });
        textView = findViewById(R.id.textTimer);
        btn_play_pause = findViewById(R.id.btn_play_pause);
        btn_play_pause.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // A new task is built on every click. After the first click the player already has
                // a source, so setDataSource and prepare throw IllegalStateException, which is
                // swallowed, and onPostExecute toggles. A stream that fails to load gives null.
                AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
                    ProgressDialog progressDialog;

                    @Override
                    protected String doInBackground(String... strings) {
                        try {
                            mediaPlayer.setDataSource(strings[0]);
                            mediaPlayer.prepare();
                        } catch (IOException e) {
                            // An IOException means the stream could not be opened; null tells
                            // onPostExecute to reset the player and show the network alert.
                            return null;
                        } catch (Exception e) {
                        }
                        return "";
                    }


                    @Override
                    protected void onPreExecute() {
                        progressDialog = new ProgressDialog(AzanAudioPlayer.this);
                        progressDialog.setMessage("Please wait");
                        progressDialog.show();

                    }

                    @Override
                    protected void onPostExecute(String s) {
                        // the player is released once the screen is destroyed
                        if (isDestroyed())
                            return;
                        if (s == null) {
                            // nothing was prepared: the next tap starts over from a reset player
                            mediaPlayer.reset();
                            progressDialog.dismiss();
                            displayAlert();
                            return;
                        }
                        // Refreshed on every tap, so the countdown restarts from the true position
                        // each time playback is toggled.
                        mediaFileLength = mediaPlayer.getDuration();
                        realtimeLength = mediaFileLength - mediaPlayer.getCurrentPosition();

                        // The same task both starts and pauses playback, depending on the player's
                        // current state.
                        if (!mediaPlayer.isPlaying()) {
                            mediaPlayer.start();
                            btn_play_pause.setImageResource(R.drawable.pause);
                        } else {
                            mediaPlayer.pause();
                            btn_play_pause.setImageResource(R.drawable.play);
                        }

                        // After a start, this begins the one-second tick loop; after a pause, it
                        // only sets the progress once.
                        updateSeekBar();
                        progressDialog.dismiss();
                    }
                };

                // Looks up Wi-Fi and mobile status separately; getNetworkInfo returns null for a
                // type the device lacks.
                ConnectivityManager cnnMger = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiNetwork = cnnMger.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileNetwork = cnnMger.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                // either network type is enough; one of them may be missing on the device
                boolean connected = wifiNetwork != null && wifiNetwork.isConnected();
                boolean connectedMobile = mobileNetwork != null && mobileNetwork.isConnected();

                // Non-short-circuit OR of two booleans that are already computed; the result is
                // the same as with ||.
                if (connected | connectedMobile) {
                    task.execute(audioUrl);
                    return;
                }
                // With no network, the alert's OK button closes the activity.
                displayAlert();
            }
        });

        // Created after the views are wired up but before any click can reach it; this activity
        // receives buffering and completion events.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    public void onDestroy() {
        if (fbbanner != null) {
            fbbanner.destroy();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // the seek bar's pending tick would read the released player
            handler.removeCallbacksAndMessages(null);
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // At the end of playback only the icon changes; the tick loop stops on its own because
        // isPlaying becomes false.
        btn_play_pause.setImageResource(R.drawable.play);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The buffered percent (0–100) is drawn as the seek bar's secondary progress.
        seekBar.setSecondaryProgress(percent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen requests a new AdMob interstitial and builds a new Facebook
        // interstitial, which replaces the previous Facebook object.
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobInterstitial.loadAd(adRequest);
        facbookads();
    }

    public void showInterstitial() {


        // A loaded ad is shown and the next one is requested at once; otherwise a load is simply
        // requested.
        if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {

            AdRequest adRequest = new AdRequest.Builder().build();

            adMobInterstitial.show();

            adMobInterstitial.loadAd(adRequest);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            adMobInterstitial.loadAd(adRequest);
        }

    }

    public void admobbanner() {
        // Called only from the Facebook banner's onError. The AdMob banner is hidden if it fails
        // to load and shown when it loads.
        adMobBanner =findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobBanner.loadAd(adRequest);
        adMobBanner.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adMobBanner.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                adMobBanner.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Cancelable, so pressing back dismisses only the dialog; the OK button finishes the activity.
     */
    public void displayAlert() {
        new AlertDialog.Builder(this)
                .setMessage("Please Check Your Internet Connection and Try Again")
                .setTitle("Network Error")
                .setCancelable(true)
                .setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                AzanAudioPlayer.this.finish();

                            }
                        })
                .show();
    }

    public void facbookads() {
        // Each call makes a new ad object for the placement id in resources, with a listener that
        // does nothing except on dismissal.
        mInterstitialfbAd = new InterstitialAd(this, getString(R.string.fbplacementid));

        mInterstitialfbAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Interstitial ad clicked callback
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                // Finishes only if this ad was shown on the way out, not for ads loaded in
                // onCreate or onStop.
                if (finishAfterAd) {
                    finishaudio();

                }

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        mInterstitialfbAd.loadAd();

    }

    /**
     * Exit path. If the Facebook ad is loaded, it is shown and finishes the screen on dismissal.
     * Otherwise showInterstitial may show an AdMob ad. If AdMob still reports loaded, closing it
     * will finish the screen; if not, finishaudio runs at once.
     */
    public void fbadsfunc() {
        if (mInterstitialfbAd != null && mInterstitialfbAd.isAdLoaded()) {
            mInterstitialfbAd.show();
            finishAfterAd = true;
        } else {
            showInterstitial();
            if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                // Replaces the listener from onCreate, so closing this ad finishes the screen
                // instead of showing another ad.
                adMobInterstitial.setAdListener(new showBackInrtn());

            } else
                finishaudio();
        }
    }

    /**
     * AdMob listener that runs finishaudio when the interstitial closes.
     */
    private class showBackInrtn extends AdListener {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            finishaudio();
        }

    }

    public void finishaudio() {
        showUnityAdOrFinish();

    }

    @Override
    public void onBackPressed() {
        fbadsfunc();
        // Runs straight after fbadsfunc without waiting for any ad to close.
        super.onBackPressed();
    }

    /**
     * Both branches stop the player and finish the activity; the Unity "video" placement is shown
     * first only when UnityAds reports ready.
     */
    void showUnityAdOrFinish() {
        if (UnityAds.isReady()) {
            UnityAds.show(this, "video");
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }

            finish();
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }

            finish();
        }
    }

    /**
     * Passed to UnityAds.initialize in onCreate; none of its callbacks do anything.
     */
    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String s) {
        }

        @Override
        public void onUnityAdsStart(String s) {
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            if (finishState != UnityAds.FinishState.SKIPPED) {

            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

        }
    }

    /**
     * Facebook banner listener that only logs events, except that a load error falls back to the
     * AdMob banner.
     */
    class FacebookBannerListener implements com.facebook.ads.AdListener
    {
        final AzanAudioPlayer outer;

        FacebookBannerListener(AzanAudioPlayer outer)
        {
            this.outer = outer;
        }



        @Override
        public void onError(Ad ad, AdError adError)
        {
            Log.e("TAG", "BanneronError ");
            // Swaps in the AdMob banner when the Facebook banner fails to load.
            admobbanner();

        }
        @Override
        public void onAdLoaded(Ad ad)
        {
            // Ad loaded callback
            Log.e("TAG", "onAdLoaded ");
        }
        @Override
        public void onAdClicked(Ad ad)
        {
            // Ad clicked callback
            Log.e("TAG", "onAdClicked ");
        }
        @Override
        public void onLoggingImpression(Ad ad)
        {
            Log.e("TAG", "onLoggingImpression ");
        }

    }
}
