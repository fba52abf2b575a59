/*
 * Plays the catalogue's tracks from app assets through one MediaPlayer at a time, keeping
 * STATE_STOP, STATE_PLAYING or STATE_PAUSE in __state. Starting the service plays the stored index
 * and starts ProgressThread. Binding through PlayerBinder gives the activity direct calls for
 * play, pause, resume, seek, next and previous. Every track change goes through playMusic, which
 * releases the old player before creating a new one. Duration, progress and button state are
 * pushed through Application.mainActivity. CompletionListener advances until the last track.
 */
package com.dratefen.shia.azan.offlinenonline.main;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.dratefen.shia.azan.offlinenonline.resource.MusicConfig;
import com.dratefen.shia.azan.offlinenonline.resource.MusicResource;
import com.dratefen.shia.azan.offlinenonline.util.Application;

import java.io.IOException;

public class PlayerService extends Service {

	public static final int STATE_PLAYING = 1;
	public static final int STATE_STOP = 0;
	public static final int STATE_PAUSE = 2;

	/**
	 * Local binder: clients in the same process cast to it and call getService to reach this
	 * instance.
	 */
	class PlayerBinder extends Binder {

		PlayerService getService() {
			return PlayerService.this;
		}
	}

	private final IBinder __binder = new PlayerBinder();
	private MediaPlayer.OnCompletionListener __completeListener = new CompletionListener();
	private MediaPlayer __player = null;
	private int __state;
	private Thread __thread = new ProgressThread();

	private void playMusic(int index) {

		try {

			String file = MusicResource.Instance().getMusicFile(index);
			// An empty file name from MusicResource means there is nothing to play, and the
			// current player and state are left as they are.
			if ("".equals(file))
				return;

			clearPlayer();
			__player = new MediaPlayer();
			__player.setLooping(false);
			__player.setOnCompletionListener(__completeListener);

			__player.reset();
			AssetFileDescriptor afd = Application.loadAssetFileDesc(file);
			// An asset descriptor can cover a region inside a larger file, so its offset and
			// length are passed along. The descriptor can be closed once setDataSource has
			// returned.
			__player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			// prepare blocks until the track is ready, so getDuration then gives its length in
			// milliseconds, which becomes the seek bar's maximum.
			__player.prepare();
			__player.start();

			Application.mainActivity.setMaxProgress(__player.getDuration());
			__state = STATE_PLAYING;

			Application.mainActivity.enableButtons();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void clearPlayer() {
		if (__player != null) {
			try {
				__player.stop();
				__player.release();
				__player = null;
				// Releasing a player always returns the state to STATE_STOP, so getState never
				// reports a released player as playing or paused.
				initState();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public int getState() {
		return __state;
	}

	public void initState() {
		__state = STATE_STOP;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return __binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		clearPlayer();
		initState();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		clearPlayer();
		stopPlayer();
		__thread.interrupt();
		System.out.println("service onDestroy");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		playCurrentMusic();
		// a later start finds the thread already polling
		if (__thread.getState() == Thread.State.NEW)
			__thread.start();
		return super.onStartCommand(intent, flags, startId);
	}

	public void pauseMusic() {
		// the player is gone after the last track finished
		if (__player == null)
			return;
		__player.pause();
		__state = STATE_PAUSE;
	}

	public void playCurrentMusic() {
		int index = MusicConfig.getMusicIndex();
		playMusic(index);
	}

	public void playNext() {

		int index = MusicConfig.getMusicIndex();
		// Stops at the catalogue's end. With 5 tracks, index 2 moves to 3, while index 4 returns
		// with nothing changed.
		if (MusicResource.Instance().isTheLastMusic(index)) {
			return;
		} else {
			index = index + 1;
			MusicConfig.setMusicIndex(index);
		}

		clearPlayer();
		playMusic(index);
		Application.mainActivity.enableButtons();
	}

	public void playPrevious() {

		int index = MusicConfig.getMusicIndex();
		// Stops at the first track; otherwise the stored index is lowered and that track is
		// played.
		if (index == 0) {
			return;
		} else {
			index = index - 1;
			MusicConfig.setMusicIndex(index);
		}

		clearPlayer();
		playMusic(index);
		Application.mainActivity.enableButtons();
	}

	public void resumeMusic() {
		if (__player == null)
			return;
		__player.start();
		__state = STATE_PLAYING;
	}

	public void seekTo(int value) {
		if (__player == null)
			return;
		__player.seekTo(value);
	}

	public void stopPlayer() {
		if (__player != null && __player.isPlaying()) {
			__player.stop();
			__player = null;
		} else {
			__player = null;
		}
	}

	private class CompletionListener implements MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer mp) {

			int index = MusicConfig.getMusicIndex();
			// With 5 tracks, finishing index 4 releases the player and resets the seek bar to 0.
			// Finishing index 1 moves on to index 2.
			if (MusicResource.Instance().isTheLastMusic(index)) {
				clearPlayer();
				Application.mainActivity.setCurrentProgress(0);
			} else {
				playNext();
			}
			Application.mainActivity.enableButtons();
		}

	}

	private class ProgressThread extends Thread {

		@Override
		public void run() {
			while (true) {
				try {
					// Every 1000 ms, while a track is playing, the current position is pushed to
					// the seek bar. Paused or stopped states are skipped, so the bar holds its
					// value.
					Thread.sleep(1000);

					if (__state != STATE_PLAYING || __player == null)
						continue;

					try {
						Application.mainActivity.setCurrentProgress(__player.getCurrentPosition());
					} catch (Exception exception) {
						// Failures reading the position are printed and polling goes on.
						exception.printStackTrace();
					}
				} catch (InterruptedException e) {
					// onDestroy interrupts the polling
					return;
				}
			}
		}
	}
}
