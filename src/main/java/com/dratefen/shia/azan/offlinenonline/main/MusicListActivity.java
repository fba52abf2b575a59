/*
 * Lets the user pick a track from a list of the catalogue's names and hands the choice back to the
 * activity that opened this screen. onCreate fills the list from MusicResource, scrolls it to the
 * index stored in MusicConfig and installs ItemClick. ItemClick puts the chosen name under
 * "SEL_MUSIC" in the result and finishes. A com.facebook.ads banner is requested first. If it
 * reports an error, admobbanner loads the layout's gms AdView instead, which becomes visible when
 * it loads and GONE when it fails.
 */
package com.dratefen.shia.azan.offlinenonline.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public class MusicListActivity extends Activity {

	private AdapterView.OnItemClickListener __itemClick = new ItemClick();
	ListView listView = null;
	TextView titleView = null;
	private com.facebook.ads.AdView fbbanner;
    AdView admobView;


	
	private void FbBanner() {
		fbbanner = new com.facebook.ads.AdView(this,
				getString(R.string.fb_banner_home), AdSize.BANNER_HEIGHT_50);

		// Find the Ad Container
		LinearLayout adContainer = findViewById(R.id.layout_banner);

		// Add the ad view to your activity layout
		adContainer.addView(fbbanner);

		// This listener's onError is the only caller of admobbanner, so the second banner is
		// requested only after the first one fails.
		fbbanner.setAdListener(new MusicListFbAdListener(this));

		// Request an ad
		fbbanner.loadAd();
	}
	
	
	  class MusicListFbAdListener implements com.facebook.ads.AdListener {
		 final MusicListActivity musicListActivity;

		MusicListFbAdListener(
				MusicListActivity musicListActivity) {
			this.musicListActivity = musicListActivity;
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
	
	
	/**
	 * Uses the AdView already declared in the layout under adView rather than creating one, and
	 * lets the outcome of the request decide whether it takes up space.
	 */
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


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Application.setFullScreen(this);
		
		setContentView(R.layout.music_list);
FbBanner();
		ArrayAdapter<String> contentAdapter = new ArrayAdapter<String>(this, R.layout.music_list_item, MusicResource.Instance().getMusicNames());
		listView = findViewById(R.id.list_content);
		listView.setAdapter(contentAdapter);
		// Opens the list scrolled to the track currently stored as selected, so the user starts
		// from the present choice.
		listView.setSelection(MusicConfig.getMusicIndex());
		listView.setOnItemClickListener(__itemClick);
		
		titleView = findViewById(R.id.title_musiclist);
		titleView.setText(Application.getName());
	}

	@Override
	protected void onDestroy() {
		// Releases the banner that FbBanner created during onCreate.
		fbbanner.destroy();
		super.onDestroy();
	}

	
	private class ItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// The row's text is returned rather than its position. The caller maps it back with
			// MusicResource.indexOf, and a name not found there leaves its stored index unchanged.
			String name = listView.getItemAtPosition(position).toString();
			
			Bundle bundle = new Bundle();
			bundle.putString("SEL_MUSIC", name);
			
			Intent intent = new Intent();
			intent.putExtras(bundle);
			
			// RESULT_OK is what makes the caller set its play flag. Leaving with Back yields
			// RESULT_CANCELED, so playback is not changed.
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
