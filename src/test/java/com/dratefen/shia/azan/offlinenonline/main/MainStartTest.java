/*
 * Robolectric tests for the Main_Start home screen. Offline opens MusicPlayerActivity, and online
 * opens Online_Azan only on wifi or mobile data, otherwise showing the network alert. Share sends
 * the store page through a chooser, rate and more apps prefer a market URI over a web page, and
 * back shows an exit dialog. tap clicks a view, runs the looper and returns the started intent, or
 * null.
 */
package com.dratefen.shia.azan.offlinenonline.main;

import static com.dratefen.shia.azan.offlinenonline.TestUtil.STORE_PAGE;
import static com.dratefen.shia.azan.offlinenonline.TestUtil.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dratefen.shia.azan.offlinenonline.Online_Azan;
import com.dratefen.shia.azan.offlinenonline.R;
import com.dratefen.shia.azan.offlinenonline.TestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

    /**
     * The publisher name the more apps links search for.
     */
    private static final String MORE_APPS = "YOUR_PUBLISHER_NAME";

    private Main_Start home;

    @Before
    public void openHome() {
        home = Robolectric.setupActivity(Main_Start.class);
        idle();
    }

    private Intent tap(int id) {
        home.findViewById(id).performClick();
        idle();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void offlineButtonOpensThePlayerOnceTheBannersFail() {
        // With the banners failed, the banner layout keeps one child and adView stays GONE, and
        // the offline button still opens the player.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.layout_banner)).getChildCount());
        assertEquals(View.GONE, home.findViewById(R.id.adView).getVisibility());

        assertEquals(MusicPlayerActivity.class.getName(), tap(R.id.btn_play_offline).getComponent().getClassName());
    }

    @Test
    public void onlineButtonOpensTheGridOnWifiOrMobileData() {
        // Only one of the two networks is up in each half, so either one alone must be enough.
        TestUtil.connect(ConnectivityManager.TYPE_WIFI, true);
        TestUtil.connect(ConnectivityManager.TYPE_MOBILE, false);
        assertEquals(Online_Azan.class.getName(), tap(R.id.btn_play_online).getComponent().getClassName());

        TestUtil.connect(ConnectivityManager.TYPE_WIFI, false);
        TestUtil.connect(ConnectivityManager.TYPE_MOBILE, true);
        assertEquals(Online_Azan.class.getName(), tap(R.id.btn_play_online).getComponent().getClassName());
    }

    @Test
    public void onlineButtonWithNoNetworkShowsTheAlertWhoseOkClosesHome() {
        TestUtil.connect(ConnectivityManager.TYPE_WIFI, false);
        TestUtil.connect(ConnectivityManager.TYPE_MOBILE, false);
        // The tap starts no activity; the alert is its only result.
        assertEquals(null, tap(R.id.btn_play_online));

        TestUtil.okOnNetworkAlertCloses(home);
    }

    @Test
    public void shareSendsTheStoreLinkThroughAChooser() {
        Intent chooser = tap(R.id.bts_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Shia Azan Offline and Online Link", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real share intent under EXTRA_INTENT, and that intent carries the
        // plain-text link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_PAGE));
    }

    @Test
    public void rateOpensTheStoreAppElseTheStoreWebPage() {
        // At first only the web page resolves, so rate falls back to it; after that only the
        // market URI resolves, and rate uses it.
        TestUtil.onlyTheseResolve(STORE_PAGE);
        assertEquals(STORE_PAGE, tap(R.id.bts_rate).getDataString());

        TestUtil.onlyTheseResolve("market://details?id=" + home.getPackageName());
        assertEquals("market://details?id=" + home.getPackageName(), tap(R.id.bts_rate).getDataString());
    }

    @Test
    public void moreAppsOpensThePublisherSearchInTheStoreAppElseOnTheWeb() {
        // The same fallback as rate, using pub: search URIs built from MORE_APPS.
        String web = "http://play.google.com/store/search?q=pub:" + MORE_APPS;
        TestUtil.onlyTheseResolve(web);
        assertEquals(web, tap(R.id.bts_more).getDataString());

        String market = "market://search?q=pub:" + MORE_APPS;
        TestUtil.onlyTheseResolve(market);
        assertEquals(market, tap(R.id.bts_more).getDataString());
    }

    /**
     * Native graphics give the buttons real widths and text measures for the fit check below.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backShowsTheExitDialogWhoseYesOpensMoreAppsAndNoClosesHome() {
        home.onBackPressed();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.layout_banner)).getChildCount());
        assertEquals(View.GONE, dialog.findViewById(R.id.adViewdialog).getVisibility());
        for (int id : new int[] {R.id.btnDialogYes, R.id.btnDialogNo}) {
            Button button = dialog.findViewById(id);
            // The width left between the paddings must hold the whole label, so the Yes and No
            // texts are not cut off.
            int textRoom = button.getWidth() - button.getTotalPaddingLeft() - button.getTotalPaddingRight();
            assertTrue(textRoom >= button.getPaint().measureText(button.getText().toString()));
        }

        dialog.findViewById(R.id.btnDialogYes).performClick();
        assertFalse(dialog.isShowing());
        // Yes closes the dialog and starts the market publisher search, while home stays open.
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("market://search?q=pub:"));
        assertFalse(home.isFinishing());

        // A second back builds a new dialog, and its No finishes home.
        home.onBackPressed();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogNo).performClick();
        assertTrue(home.isFinishing());
    }
}
