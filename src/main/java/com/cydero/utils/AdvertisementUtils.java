/*
 * Drives one MoPub interstitial for the hosting UtilActivity. init builds it with the activity as
 * listener and starts loading, and showFullscreen shows it when ready or reloads otherwise. init
 * must run before the show or load methods, because they dereference mInterstitial.
 */
package com.cydero.utils;

import android.content.Context;

import com.mopub.mobileads.MoPubInterstitial;
import com.cydero.basegame.UtilActivity;

public class AdvertisementUtils {
	private static String KEY_LOG = "AdvertisementUtils";
	public Context context = null;
	public UtilActivity app = null;
	boolean useUIThread = true;
	public static String MOPUB_ID = null;
	public AdvertisementUtils(Context ctx) {
		context = ctx;
		// Throws ClassCastException unless the context is a UtilActivity.
		app = (UtilActivity) context;
		MOPUB_ID = "YOUR_MOPUB_AD_UNIT_ID";
	}
	public void startRevMobSession() {
		currentActivity = app;
	}
	
	UtilActivity currentActivity;
	
	public MoPubInterstitial mInterstitial;
	
	public void init(){
		mInterstitial = new MoPubInterstitial(app, MOPUB_ID);
		mInterstitial.setInterstitialAdListener(app);
		mInterstitial.load();
	}

	public void showFullscreen() {
		if (mInterstitial.isReady()) {
			mInterstitial.show();
		}
		else {
			mInterstitial.load();
		}
	}
	
	public void loadFullscreen(){
		mInterstitial.load();
	}

	public void showLoadedFullscreen() {
	}

}
