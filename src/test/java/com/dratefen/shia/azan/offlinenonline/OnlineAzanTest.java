/*
 * Robolectric tests for the Online_Azan grid. It lists five azans with images, and a tap opens
 * AzanAudioPlayer with that item's URL. Back shows a rate dialog: rate records the flag and opens
 * the store entry, and exit closes the screen.
 */
package com.dratefen.shia.azan.offlinenonline;

import static com.dratefen.shia.azan.offlinenonline.TestUtil.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratefen.shia.azan.offlinenonline.utils.Globals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OnlineAzanTest {

    private Online_Azan online;

    @Before
    public void openGrid() {
        // rateDialog is static and outlives each test in the process, so it is reset before the
        // screen is built.
        Globals.rateDialog = null;
        online = Robolectric.setupActivity(Online_Azan.class);
        idle();
    }

    @Test
    public void gridShowsTheFiveAzansAndATapOpensThePlayerWithThatUrl() {
        assertEquals(View.GONE, online.findViewById(R.id.adView).getVisibility());
        RecyclerView grid = online.findViewById(R.id.recycler_view);
        assertEquals(5, grid.getChildCount());
        for (int i = 0; i < 5; i++) {
            assertEquals("Azan " + (i + 1), ((TextView) grid.getChildAt(i).findViewById(R.id.textview)).getText());
        }
        // Picasso loads the image off the main thread, so the test waits for the first tile's
        // bitmap.
        TestUtil.awaitBitmap((ImageView) grid.getChildAt(0).findViewById(R.id.image));

        grid.getChildAt(2).performClick();
        // getNextStartedActivity returns the intent the click asked to start, without running the
        // player.
        Intent play = shadowOf(online).getNextStartedActivity();
        assertEquals(AzanAudioPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(Constant.INSTANCE.getFragmentOneData().get(2).getUrl(), play.getStringExtra("temp"));
    }

    @Test
    public void backShowsTheRateDialogWhoseRateRecordsTheFlagAndOpensTheStore() {
        online.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(Globals.isRated(online));

        dialog.findViewById(R.id.rate_button).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(Globals.isRated(online));
        assertEquals("market://details?id=" + online.getPackageName(),
                shadowOf(online).getNextStartedActivity().getDataString());
        assertFalse(online.isFinishing());

        // Once the flag is stored through Globals, a second back finishes the screen instead of
        // asking again.
        online.onBackPressed();
        assertTrue(online.isFinishing());
    }

    @Test
    public void recreatingTheScreenClosesItsRateDialogSoBackAsksAgain() {
        ActivityController<Online_Azan> controller = Robolectric.buildActivity(Online_Azan.class).setup();
        controller.get().onBackPressed();
        Dialog first = ShadowDialog.getLatestDialog();
        // recreate destroys the first activity; its dialog must be dismissed, and the new activity
        // must show its own dialog on back rather than finishing.
        controller.recreate();
        assertFalse(first.isShowing());
        controller.get().onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void exitOnTheRateDialogClosesTheScreen() {
        online.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_button).performClick();
        assertTrue(online.isFinishing());
        assertFalse(Globals.isRated(online));
    }
}
