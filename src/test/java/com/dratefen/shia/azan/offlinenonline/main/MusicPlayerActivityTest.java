/*
 * Robolectric tests for the offline MusicPlayerActivity and the PlayerService it starts and binds.
 * They cover play, pause, next and previous over three 3 s tracks with greyed end buttons, a seek
 * bar that follows and seeks, moving on when a track ends, picking from MusicListActivity, and a
 * rate dialog on back. openPlayer builds the activity, creates the service by hand and registers
 * its binder so the activity's bind reaches it. The service only gets a start command when a test
 * calls serviceStarted.
 */
package com.dratefen.shia.azan.offlinenonline.main;

import static com.dratefen.shia.azan.offlinenonline.TestUtil.idle;
import static com.dratefen.shia.azan.offlinenonline.TestUtil.idleFor;
import static com.dratefen.shia.azan.offlinenonline.TestUtil.imageRes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratefen.shia.azan.offlinenonline.R;
import com.dratefen.shia.azan.offlinenonline.TestUtil;
import com.dratefen.shia.azan.offlinenonline.utils.Globals;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerActivityTest {

    private ActivityController<MusicPlayerActivity> controller;
    private MusicPlayerActivity player;
    private ServiceController<PlayerService> service;
    private ImageView previous;
    private ImageView play;
    private ImageView next;
    private TextView name;
    private SeekBar seek;

    @Before
    public void openPlayer() {
        // the device's player: each track lasts 3 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // rateDialog is static, so a dialog left from an earlier test is cleared first.
        Globals.rateDialog = null;
        controller = Robolectric.buildActivity(MusicPlayerActivity.class).setup();
        player = controller.get();
        idle();
        previous = player.findViewById(R.id.btn_previous);
        play = player.findViewById(R.id.btn_play);
        next = player.findViewById(R.id.btn_next);
        name = player.findViewById(R.id.music_name);
        seek = player.findViewById(R.id.music_seek);
        // Robolectric runs no service on its own, so the service is created here and its onBind
        // result is handed to bindService for that component.
        service = Robolectric.buildService(PlayerService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(player, PlayerService.class), service.get().onBind(null));
    }

    @After
    public void stopService() {
        service.destroy();
    }

    /** The OS's part once the activity starts and binds the service. */
    private void serviceStarted() {
        // The activity must have asked to start PlayerService; startCommand then runs its start as
        // the system would, and the looper is run after it.
        assertEquals(PlayerService.class.getName(), shadowOf(player).getNextStartedService().getComponent().getClassName());
        service.startCommand(0, 1);
        idle();
    }

    private void tap(View view) {
        view.performClick();
        idle();
    }

    private void assertShows(String track, int previousIcon, int playIcon, int nextIcon) {
        assertEquals(track, name.getText().toString());
        assertEquals(previousIcon, imageRes(previous));
        assertEquals(playIcon, imageRes(play));
        assertEquals(nextIcon, imageRes(next));
    }

    @Test
    public void playStartsTheTrackThenPausesAndResumes() {
        assertEquals(View.GONE, player.findViewById(R.id.adView).getVisibility());
        tap(play);
        serviceStarted();
        // The first track is playing, so previous is greyed and next is not.
        assertShows("Azan 1", R.drawable.previous_disable, R.drawable.pause, R.drawable.next);
        // Each tap toggles the service between STATE_PLAYING and STATE_PAUSE, and the button shows
        // the icon for the other action.
        tap(play);
        assertEquals(PlayerService.STATE_PAUSE, service.get().getState());
        assertEquals(R.drawable.play, imageRes(play));
        tap(play);
        assertEquals(PlayerService.STATE_PLAYING, service.get().getState());
        assertEquals(R.drawable.pause, imageRes(play));
    }

    @Test
    public void nextAndPreviousMoveThroughTheTracksAndGreyTheEnds() {
        tap(play);
        serviceStarted();
        tap(next);
        assertShows("Azan 2", R.drawable.previous, R.drawable.pause, R.drawable.next);
        tap(next);
        assertShows("Azan 3", R.drawable.previous, R.drawable.pause, R.drawable.next_disable);
        // A next on the last track changes nothing: it stays on Azan 3 with next still greyed.
        tap(next);
        assertShows("Azan 3", R.drawable.previous, R.drawable.pause, R.drawable.next_disable);
        tap(previous);
        tap(previous);
        assertShows("Azan 1", R.drawable.previous_disable, R.drawable.pause, R.drawable.next);
    }

    @Test
    public void aDoubleTapBeforeTheServiceBindsStartsItTwiceWithOneProgressThreadThatDestroyEnds() throws Exception {
        // The first click runs no looper, so the second comes before the service has started; both
        // ask for a start, so two start commands follow.
        play.performClick();
        tap(play);
        serviceStarted();
        serviceStarted();
        assertEquals(PlayerService.STATE_PLAYING, service.get().getState());
        // Reflection reads the private __thread field to reach the single progress thread, which
        // must end within 2 s of destroy.
        Field thread = PlayerService.class.getDeclaredField("__thread");
        thread.setAccessible(true);
        Thread poller = (Thread) thread.get(service.get());
        service.destroy();
        poller.join(2000);
        assertFalse(poller.isAlive());
    }

    @Test
    public void seekBarFollowsTheTrackAndDraggingItSeeks() {
        tap(play);
        serviceStarted();
        // The bar's max is the track length in ms, 3000, so its progress is in ms too.
        assertEquals(3000, seek.getMax());
        idleFor(500);
        // After 500 ms of clock, the progress thread must report at least 500; await lets that
        // thread run without moving the clock.
        TestUtil.await(() -> seek.getProgress() >= 500);

        long now = SystemClock.uptimeMillis();
        int middle = seek.getWidth() / 2;
        // A down and an up at half the bar's width seek to about 1500 ms, and the track keeps
        // playing.
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, middle, 10, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, middle, 10, 0));
        assertEquals(PlayerService.STATE_PLAYING, service.get().getState());
        // from the middle, the first track ends well before its 3 s are up
        idleFor(1700);
        assertEquals("Azan 2", name.getText().toString());

        // paused, a drag leaves it paused
        tap(play);
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, middle, 10, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, middle, 10, 0));
        assertEquals(PlayerService.STATE_PAUSE, service.get().getState());
    }

    @Test
    public void theEndOfATrackPlaysTheNextAndTheEndOfTheLastPutsTheBarBackToZero() {
        tap(play);
        serviceStarted();
        // 3100 ms passes the 3000 ms end of Azan 1, so the service moves on to Azan 2 and keeps
        // playing.
        idleFor(3100);
        assertShows("Azan 2", R.drawable.previous, R.drawable.pause, R.drawable.next);

        tap(next);
        seek.setProgress(2000);
        idleFor(3100);
        // Nothing follows the last track, Azan 3: the bar returns to 0, play shows again and next
        // stays greyed.
        assertEquals(0, seek.getProgress());
        assertShows("Azan 3", R.drawable.previous, R.drawable.play, R.drawable.next_disable);
    }

    @Test
    public void listShowsTheTracksAndThePickedOneComesBackAndPlays() {
        // The tap starts MusicListActivity only as an intent, so the test builds that activity
        // from the same request.
        tap(player.findViewById(R.id.music_list));
        Intent request = shadowOf(player).getNextStartedActivity();
        MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class, request).setup().get();
        idle();
        assertEquals(View.GONE, list.findViewById(R.id.adView).getVisibility());
        assertEquals("Azan Offline", ((TextView) list.findViewById(R.id.title_musiclist)).getText().toString());
        ListView tracks = list.findViewById(R.id.list_content);
        assertEquals(3, tracks.getCount());
        assertEquals("Azan 2", ((TextView) tracks.getChildAt(1)).getText().toString());

        shadowOf(tracks).performItemClick(2);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent result = shadowOf(list).getResultIntent();
        assertEquals("Azan 3", result.getStringExtra("SEL_MUSIC"));

        // The result arrives between pause and resume, as on return from the list, and the resume
        // then starts the service for the pick.
        controller.pause();
        shadowOf(player).receiveResult(request, Activity.RESULT_OK, result);
        controller.resume();
        idle();
        serviceStarted();
        assertShows("Azan 3", R.drawable.previous, R.drawable.pause, R.drawable.next_disable);

        // paused, the screen goes off and on: the pick is not played again
        tap(play);
        controller.pause().resume();
        idle();
        assertEquals(PlayerService.STATE_PAUSE, service.get().getState());
    }

    @Test
    public void backShowsTheRateDialogWhoseExitClosesThePlayer() {
        player.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // a recreated screen closes the old dialog and asks again
        controller.recreate();
        player = controller.get();
        assertFalse(dialog.isShowing());
        player.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.exit_button).performClick();
        assertTrue(player.isFinishing());
    }
}
