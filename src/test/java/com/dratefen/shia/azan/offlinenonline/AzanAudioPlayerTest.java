/*
 * Robolectric tests for the AzanAudioPlayer screen, which streams the URL given as the "temp"
 * extra. They cover the play button toggling playback and its icon, a countdown timer, a seek bar
 * that follows and seeks, network failures that show an alert whose OK closes the screen, and back
 * stopping playback. openPlayer fakes a 186 s stream and keeps the created player's shadow in
 * media.
 */
package com.dratefen.shia.azan.offlinenonline;

import static com.dratefen.shia.azan.offlinenonline.TestUtil.idle;
import static com.dratefen.shia.azan.offlinenonline.TestUtil.idleFor;
import static com.dratefen.shia.azan.offlinenonline.TestUtil.imageRes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.EMULATE;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class AzanAudioPlayerTest {

    /**
     * Taken from the same data the online grid uses; the failing-stream test keys its exception on
     * this exact URL.
     */
    private static final String URL = Constant.INSTANCE.getFragmentOneData().get(0).getUrl();

    private ActivityController<AzanAudioPlayer> controller;
    private AzanAudioPlayer player;
    private ShadowMediaPlayer media;
    private ImageView button;

    @Before
    public void openPlayer() {
        // the device's player: the stream lasts 3 min 6 s, and a call in a wrong state throws
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(186000, 0));
        // The listener fires when the activity creates its player, so media holds that player's
        // shadow for the state checks.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            shadow.setInvalidStateBehavior(EMULATE);
            media = shadow;
        });
        controller = Robolectric.buildActivity(AzanAudioPlayer.class, new Intent().putExtra("temp", URL)).setup();
        player = controller.get();
        idle();
        button = player.findViewById(R.id.btn_play_pause);
    }

    /**
     * Playback is prepared off the main thread, so this runs the looper until the icon changes
     * instead of asserting at once.
     */
    private void tapAndWait(int icon) {
        button.performClick();
        TestUtil.await(() -> imageRes(button) == icon);
    }

    @Test
    public void tapPlaysTheUrlAndASecondTapPauses() {
        assertEquals(View.GONE, player.findViewById(R.id.adView).getVisibility());
        tapAndWait(R.drawable.pause);
        tapAndWait(R.drawable.play);
    }

    @Test
    public void timerCountsDownAsMinutesAndSecondsAndTheSeekBarFollowsAndSeeks() {
        tapAndWait(R.drawable.pause);
        TextView timer = player.findViewById(R.id.textTimer);
        SeekBar seekBar = player.findViewById(R.id.seekbar);

        idleFor(1000);
        // 186 s minus 1 s leaves 185 s, shown as 3:5 because the seconds are not zero padded.
        assertEquals("3:5", timer.getText().toString());
        idleFor(92000);
        // After 93 s in all, 93 s are left (1:33), and 93 of 186 s is half, so the bar reads 50.
        assertEquals("1:33", timer.getText().toString());
        assertEquals(50, seekBar.getProgress());

        // The touch after setProgress acts on the bar as a drag; 75% of 186 s is 139.5 s.
        seekBar.setProgress(75);
        long now = SystemClock.uptimeMillis();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idleFor(1000);
        assertEquals(75, seekBar.getProgress());

        // paused and resumed at 2:20.5, the timer goes on from the 45.5 s left
        tapAndWait(R.drawable.play);
        idleFor(1000);
        tapAndWait(R.drawable.pause);
        idleFor(1000);
        // One more second of play leaves 44.5 s, shown as 0:44, so the paused second did not
        // count.
        assertEquals("0:44", timer.getText().toString());
    }

    @Test
    public void tapWithNoNetworkShowsTheAlertWhoseOkClosesThePlayer() {
        TestUtil.connect(ConnectivityManager.TYPE_WIFI, false);
        TestUtil.connect(ConnectivityManager.TYPE_MOBILE, false);
        button.performClick();
        TestUtil.okOnNetworkAlertCloses(player);
    }

    @Test
    public void aStreamThatFailsToLoadShowsTheNetworkAlertAndStartsNothing() {
        ShadowMediaPlayer.addException(DataSource.toDataSource(URL), new IOException("unreachable"));
        button.performClick();
        // Waits until the loading ProgressDialog gives way to another dialog, then checks that the
        // button stayed on play and the player never left IDLE.
        TestUtil.await(() -> !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals(R.drawable.play, imageRes(button));
        assertEquals(ShadowMediaPlayer.State.IDLE, media.getState());
        TestUtil.okOnNetworkAlertCloses(player);
    }

    @Test
    public void backClosesThePlayerAndStopsPlayback() {
        tapAndWait(R.drawable.pause);
        SeekBar seekBar = player.findViewById(R.id.seekbar);
        player.onBackPressed();
        assertTrue(player.isFinishing());
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, media.getState());
        // 93 s later, half the stream, the bar still reads 0, so nothing went on updating it after
        // the player ended.
        idleFor(93000);
        assertEquals(0, seekBar.getProgress());
    }
}
