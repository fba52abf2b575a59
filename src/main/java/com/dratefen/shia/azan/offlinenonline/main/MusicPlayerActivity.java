/*
 * Main player screen: it shows the current track's name and icon, previous/play/next buttons and a
 * seek bar, and drives PlayerService, which does the playback. onCreate stores this activity in
 * Application.mainActivity, through which the service calls setMaxProgress, setCurrentProgress and
 * enableButtons. The service is started and bound on the first play request.
 * PlayerServiceConnection then fills __service, and while it is null the handlers change the
 * stored index and start the service. Picking from MusicListActivity sets __bPlay so the next
 * onShow plays the pick. Back goes through a rate dialog.
 */
package com.dratefen.shia.azan.offlinenonline.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dratefen.shia.azan.offlinenonline.R;
import com.dratefen.shia.azan.offlinenonline.resource.MusicConfig;
import com.dratefen.shia.azan.offlinenonline.resource.MusicResource;
import com.dratefen.shia.azan.offlinenonline.util.Application;
import com.dratefen.shia.azan.offlinenonline.utils.Globals;

public class MusicPlayerActivity extends Activity{

	/**
	 * Request code for MusicListActivity; onActivityResult reacts only to results carrying it.
	 */
	private final int CATALOG_REQUEST = 0;
	private final boolean REGISTER_FLAG = true;
	/**
	 * Static flag, cleared in onCreate. It is set only when a track is picked from the list, and
	 * onShow then starts or restarts playback once and clears it.
	 */
	public static boolean __bPlay;
	
	private ImageView __btnMusicList = null;
	private ImageView __btnNext = null;
	private ImageView __btnPlay = null;
	private ImageView __btnPrevious = null;
	/**
	 * One connection instance is kept because unbindService must receive the same object that was
	 * passed to bindService.
	 */
	private ServiceConnection __conn = new PlayerServiceConnection();
	/**
	 * Set by startPlayerService and reused by onDestroy to stop that service. It is non-null
	 * whenever __service is, since binding happens only through startPlayerService.
	 */
	Intent serviceIntent = null;
	private ImageView __musicBg = null;
	private ImageView __musicIcon = null;
	private ImageView __musicIconBg = null;
	private View.OnClickListener __musicListClick = new MusicListClick();
	private TextView __musicName = null;
	private SeekBar __musicSeek = null;
	private View.OnClickListener __nextClick = new NextClick();
	private View.OnClickListener __playClick = new PlayClick();
	private View.OnClickListener __previousClick = new PreviousClick();
	private SeekBar.OnSeekBarChangeListener __seekbarChange = new SeekbarChange();
	/**
	 * Holds, for the length of one drag, whether the track was playing when the thumb was grabbed.
	 */
	private boolean __resumeAfterSeek = false;
	/**
	 * Bound service, null until onServiceConnected and again after onServiceDisconnected. Every
	 * method here checks it before use.
	 */
	private PlayerService __service = null;
	
	
	
	private com.facebook.ads.AdView fbbanner;
	
	private void FbBanner() {
		fbbanner = new com.facebook.ads.AdView(this,
				getString(R.string.fb_banner_home), AdSize.BANNER_HEIGHT_50);

		// Find the Ad Container
		LinearLayout adContainer = findViewById(R.id.layout_banner);

		// Add the ad view to your activity layout
		adContainer.addView(fbbanner);

		// An error reported to this listener triggers admobbanner, so the layout's gms AdView is
		// requested only as a fallback.
		fbbanner.setAdListener(new MusicPlayerFbAdListener(this));

		// Request an ad
		fbbanner.loadAd();
	}
	
	
	  class MusicPlayerFbAdListener implements com.facebook.ads.AdListener {
		 final MusicPlayerActivity musicPlayerActivity;

		MusicPlayerFbAdListener(
				MusicPlayerActivity musicPlayerActivity) {
			this.musicPlayerActivity = musicPlayerActivity;
		}

		@Override
		public void onAdClicked(Ad arg0) {
			Log.e("TAG", "onAdClicked ");
		}

		@Override
		public void onAdLoaded(Ad arg0) {
			Log.e("TAG", "onAdLoaded ");
		}

		@Override
		public void onError(Ad ad, AdError error) {
			Log.e("TAG", "BanneronError ");
			admobbanner();
	
		}

		@Override
		public void onLoggingImpression(Ad arg0) {
			Log.e("TAG", "onLoggingImpression ");
		}
	}
	
	
	AdView admobView;
	
	public void admobbanner() {

	    admobView = findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    admobView.loadAd(adRequest);

	    admobView.setAdListener(new AdListener() {
	        @Override
	        public void onAdLoaded() {
	            admobView.setVisibility(View.VISIBLE);
	        }


	        @Override
	        public void onAdFailedToLoad(int errorCode) {
	            admobView.setVisibility(View.GONE);
	        }
	    });


	}

	
	/**
	 * Must run after setContentView(R.layout.main). The display methods below (onShow,
	 * enableButtons, refreshIcon, resizeToolbar) all rely on these fields being set.
	 */
	private void initComponents() {
		__musicName = findViewById(R.id.music_name);
		__musicBg = findViewById(R.id.music_bg);
		
		__btnMusicList = findViewById(R.id.music_list);
		__btnMusicList.setOnClickListener(__musicListClick);

		__btnPrevious = findViewById(R.id.btn_previous);
		__btnPrevious.setOnClickListener(__previousClick);

		__btnPlay = findViewById(R.id.btn_play);
		__btnPlay.setOnClickListener(__playClick);

		__btnNext = findViewById(R.id.btn_next);
		__btnNext.setOnClickListener(__nextClick);

		__musicIconBg = findViewById(R.id.music_icon_bg);
		__musicIcon = findViewById(R.id.music_icon);

		__musicSeek = findViewById(R.id.music_seek);
		
		
		__musicSeek.setOnSeekBarChangeListener(__seekbarChange);
	}

	/**
	 * Clamps the stored index into the catalogue's range before anything reads it. With 5 tracks,
	 * a stored 7 becomes 4 and -2 becomes 0. With no tracks the result is -1, because the lower
	 * clamp runs first.
	 */
	private void limitIndex() {

		int index = MusicConfig.getMusicIndex();
		if (index < 0)
			index = 0;
		int count = MusicResource.Instance().musicCount();
		if (index >= count)
			index = count - 1;

		MusicConfig.setMusicIndex(index);
	}

	/**
	 * Runs from ShowRunnable after each resume. __bPlay is set only by a pick returned from the
	 * list, so plain resumes just refresh the toolbar and buttons.
	 */
	private void onShow() {
		resizeToolbar();
		if (__bPlay) {
			// With no bound service, starting it is enough, because onStartCommand plays the
			// stored index itself.
			if (__service == null) {
				startPlayerService();
			} else {
				__service.playCurrentMusic();
			}
			// The flag is cleared so the same pick is not replayed on the next resume.
			__bPlay = false;
		}
		enableButtons();
	}

	/**
	 * When the catalogue has no icon for the track, the previous image stays in place.
	 */
	private void refreshIcon() {
		Bitmap icon = MusicResource.Instance().getMusicIcon(MusicConfig.getMusicIndex());
		if (icon == null)
			return;
		
		// The width and height read before setImageBitmap are written back afterwards, so the icon
		// view keeps its layout box whatever the bitmap's dimensions.
		ViewGroup.LayoutParams layoutParams = __musicIcon.getLayoutParams();
		int width = layoutParams.width;
		int height = layoutParams.height;

		__musicIcon.setImageBitmap(icon);
		layoutParams = __musicIcon.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		__musicIcon.setLayoutParams(layoutParams);
	}

	/**
	 * Fits the title between the screen background's edge and the list button. With a
	 * 720-pixel-wide background and a 96×96 button, the title becomes 624 wide and 96 high. Both
	 * views are then raised above the background.
	 */
	private void resizeToolbar() {

		int buttonWidth = __btnMusicList.getWidth();
		int buttonHeight = __btnMusicList.getHeight();
		int toolbarWidth = __musicBg.getWidth();
		ViewGroup.LayoutParams layoutParams = __musicName.getLayoutParams();
		layoutParams.width = toolbarWidth - buttonWidth;
		layoutParams.height = buttonHeight;
		__musicName.setLayoutParams(layoutParams);
		__musicName.setBackgroundResource(R.drawable.title_bg);
		__musicName.bringToFront();
		__btnMusicList.bringToFront();
	}

	/**
	 * Starting the service, as well as binding it, makes onStartCommand run, which plays the
	 * stored track and starts the progress thread. Binding delivers __service through __conn, and
	 * BIND_ADJUST_WITH_ACTIVITY ties the service's importance to this activity's visibility.
	 */
	private void startPlayerService() {
		serviceIntent = new Intent();
		serviceIntent.setClass(this, PlayerService.class);
		startService(serviceIntent);
		bindService(serviceIntent, __conn, Context.BIND_ADJUST_WITH_ACTIVITY);
	}
	

	/**
	 * Called from here and from PlayerService after each track change. Previous shows disabled at
	 * index 0, next shows disabled at the catalogue's last track, and play shows pause only while
	 * the service reports STATE_PLAYING. The name and icon are then refreshed.
	 */
	public void enableButtons() {
		int index = MusicConfig.getMusicIndex();
		if (index == 0) {
			__btnPrevious.setImageResource(R.drawable.previous_disable);
		} else {
			__btnPrevious.setImageResource(R.drawable.previous);
		}

		if (MusicResource.Instance().isTheLastMusic(index)) {
			__btnNext.setImageResource(R.drawable.next_disable);
		} else {
			__btnNext.setImageResource(R.drawable.next);
		}

		if (__service != null && __service.getState() == PlayerService.STATE_PLAYING) {
			__btnPlay.setImageResource(R.drawable.pause);
		} else {
			__btnPlay.setImageResource(R.drawable.play);
		}

		__musicName.setText(MusicResource.Instance().getMusicName(index));
		refreshIcon();
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == CATALOG_REQUEST) {
			// Any result for the catalogue request resets the flag first, so a cancelled pick
			// never starts playback.
			__bPlay = false;
			if (resultCode == RESULT_OK) {
				// The extra was stored with putString, and a String is a CharSequence, so
				// getCharSequenceExtra returns it.
				String result = intent.getCharSequenceExtra("SEL_MUSIC").toString();
				int index = MusicResource.Instance().indexOf(result);
				if (index != -1) {
					MusicConfig.setMusicIndex(index);
				}
				// Set even when indexOf returned -1, in which case the already stored track is
				// played. onActivityResult runs before onResume, whose posted onShow consumes the
				// flag.
				__bPlay = true;
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	
	
	
	@Override
	public void onBackPressed() {
		// Back does not finish directly; RateDailogue decides whether to finish or show the dialog
		// first.
		RateDailogue();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		final int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
		}

	}

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Application.setFullScreen(this);
		
		// These statics are how PlayerService reaches this activity and resources, so they must be
		// set before the service is first started.
		Application.mainActivity = this;
		Application.context = getApplicationContext();
		Application.res = this.getResources();
		setContentView(R.layout.main);
		

		initComponents();
		

		__bPlay = false;

		FbBanner();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		fbbanner.destroy();
		// the rate dialog is this screen's: left showing, it would leak and answer the next back
		if (Globals.rateDialog != null)
			Globals.rateDialog.dismiss();
		// A non-null __service means startPlayerService ran, so serviceIntent is set. The service
		// is unbound and stopped so playback ends with this screen.
		if (__service != null) {
			unbindService(__conn);
			stopService(serviceIntent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Clamps the index before onShow and enableButtons read it.
		limitIndex();
		
		// resizeToolbar reads view widths, which are 0 until the views have been laid out. Posting
		// to a view defers onShow to a later turn of the UI thread's queue instead of running it
		// now.
		__musicBg.post(new ShowRunnable());
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void playNext() {

		if (__service != null) {
			__service.playNext();
		} else {
			// keep playing after kill player service;
			MusicConfig.musicIndexUp();
			// onStartCommand plays whatever index is stored, so the index is moved first and the
			// service starts on the new track.
			startPlayerService();
		}

	}

	public void playPrevious() {

		if (__service != null) {
			__service.playPrevious();
		} else {
			// keep playing after kill player service;
			MusicConfig.musicIndexDown();
			startPlayerService();
		}

	}

	/**
	 * The service passes MediaPlayer positions in milliseconds, on the same scale as the maximum
	 * set below.
	 */
	public void setCurrentProgress(int value) {
		__musicSeek.setProgress(value);
	}

	public void setMaxProgress(int max) {
		__musicSeek.setMax(max);
	}

	
	
	private class NextClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			playNext();
		}
	}

	private class PlayClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// With no service yet, starting it begins playback of the stored track, and
			// enableButtons runs once the binding connects.
			if (__service == null) {
				startPlayerService();
				return;
			}

			// Toggles by current state: stopped starts the stored track, playing pauses, and
			// paused resumes.
			switch (__service.getState()) {
			case PlayerService.STATE_STOP:
				__service.playCurrentMusic();
				break;
			case PlayerService.STATE_PLAYING:
				__service.pauseMusic();
				break;
			case PlayerService.STATE_PAUSE:
				__service.resumeMusic();
				break;
			}

			enableButtons();
		}
	}

	private class PreviousClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			playPrevious();
		}
	}

	private class SeekbarChange implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			// Only user drags seek. Progress set by the service's polling also fires this
			// callback, and without the fromUser check it would seek the player to where it
			// already is.
			if (__service != null && fromUser) {
				__service.seekTo(progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Playback pauses while the thumb is dragged and resumes on release if it was playing.
			if (__service != null) {
				__resumeAfterSeek = __service.getState() == PlayerService.STATE_PLAYING;
				__service.pauseMusic();
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (__service != null && __resumeAfterSeek) {
				__service.resumeMusic();
			}
		}
	}

	private class ShowRunnable implements Runnable {

		@Override
		public void run() {
			onShow();
		}
	}

	private class MusicListClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Application.context, MusicListActivity.class);
			startActivityForResult(intent, CATALOG_REQUEST);
		}
	}

	private class PlayerServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is PlayerService's local PlayerBinder, so the cast yields the service
			// object itself.
			__service = ((PlayerService.PlayerBinder)service).getService();
			// Refreshes the play icon, which showed play while no service was known.
			enableButtons();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			__service = null;
		}
	}

	
	
	// Rate Dailogue
	public void RateDailogue() {
		// Finishes at once when the user has already rated or the dialog is already up. Otherwise
		// it builds the dialog and keeps it in Globals so onDestroy can dismiss it.
		if (Globals.isRated(this) || (Globals.rateDialog != null && Globals.rateDialog.isShowing())) {
			finish();
		} else {
			Globals.rateDialog = new Dialog(this);
			Globals.rateDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			Globals.rateDialog.setContentView(R.layout.rate_dialog);
			Globals.rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

			Button btnRate = Globals.rateDialog.findViewById(R.id.rate_button);
			Button btnexit = Globals.rateDialog.findViewById(R.id.exit_button);
			Globals.rateDialog.setCancelable(true);
			Globals.rateDialog.show();

			btnRate.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Globals.rateDialog.dismiss();
					// Marked rated before the store opens, so every later Back goes straight to
					// finish.
					Globals.setRated(MusicPlayerActivity.this, true);
					String packageName = getPackageName();
					try {
						// The market: scheme needs a store app. If no activity handles it, the web
						// page for the same package is opened instead.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
					} catch (ActivityNotFoundException anfe) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
					}

				}

			});

			btnexit.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Globals.rateDialog.dismiss();

					// The exit button is the path that actually closes the screen while the user
					// has not rated.
					finish();
				}

			});

		}

	}
	
	
}
