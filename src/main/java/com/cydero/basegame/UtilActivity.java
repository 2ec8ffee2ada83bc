/*
 * An Android activity that sets up the app's helpers and answers their callbacks. In onCreate it
 * saves the content resolver for the static getDeviceID, hands itself to NativeUtils, builds a
 * Games client that is not yet connected, and creates and initialises the ads, billing and
 * analytics helpers. Its public methods give callers sign-in state, interstitials, connectivity
 * and finishing. When a purchase screen returns, onActivityResult credits coins or sets the
 * remove-ads flag, depending on the pack that NativeUtils._flag_inapp holds.
 */
package com.cydero.basegame;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.cydero.utils.AdvertisementUtils;
import com.cydero.utils.AnalyticsUtils;
import com.cydero.utils.InappBillingUtils;
import com.cydero.utils.ParseUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.mopub.mobileads.MoPubInterstitial;

public class UtilActivity extends Activity implements MoPubInterstitial.InterstitialAdListener {
    private static final int REQUEST_PURCHASE = 1001;

    /**
     * Static so that the static getDeviceID can read ANDROID_ID without an activity; it is null
     * until the first onCreate assigns it.
     */
    private static ContentResolver contentResolver = null;

    public AdvertisementUtils adsUtils;
    public InappBillingUtils inappsUtils;
    public AnalyticsUtils analyticsUtils;
    public int flag = 0;

    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before NativeUtils.configure, so getDeviceID already works during that call.
        contentResolver = getContentResolver();
        NativeUtils.configure(this);

        // Only the Games API is added, and the client is left disconnected: signInGooglePlay
        // connects it and getSignedIn reports its state.
        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Games.API).build();

        // Each helper gets this activity and is initialised at once; only the billing helper is
        // torn down in onDestroy.
        adsUtils = new AdvertisementUtils(this);
        adsUtils.init();
        inappsUtils = new InappBillingUtils(this);
        inappsUtils.init();
        analyticsUtils = new AnalyticsUtils(this);
        analyticsUtils.init();
    }

    @Override
    protected void onDestroy() {
        // The billing helper is released before the activity itself is destroyed.
        inappsUtils.destroy();
        super.onDestroy();
    }

    public static String getDeviceID() {
        return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
    }

    /**
     * GoogleApiClient.connect is asynchronous, so right after signInGooglePlay this can still be
     * false.
     */
    public boolean getSignedIn() {
        return mGoogleApiClient.isConnected();
    }

    public void signInGooglePlay() {
        mGoogleApiClient.connect();
    }

    public void signOutGooglePlay() {
        mGoogleApiClient.disconnect();
    }

    public GoogleApiClient getCustomApiClient() {
        return mGoogleApiClient;
    }

    public void showInterstitial() {
        adsUtils.showFullscreen();
    }

    /**
     * A new ad is loaded after each dismissal, so the next showInterstitial has one ready.
     */
    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        adsUtils.loadFullscreen();
    }

    public boolean checkOnline() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network gives null here, which counts as offline, as does a network that
        // exists but is not connected.
        return network != null && network.isConnected();
    }

    public void killApp() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the purchase request 1001, answered RESULT_OK with data whose RESPONSE_CODE is 0,
        // goes on; a missing RESPONSE_CODE also reads as 0. A cancelled screen, such as
        // RESULT_CANCELED with RESPONSE_CODE 1, changes nothing.
        if (requestCode != REQUEST_PURCHASE || resultCode != RESULT_OK
                || data == null || data.getIntExtra("RESPONSE_CODE", 0) != 0) {
            return;
        }
        // -1 marks the remove-ads pack; any other value is a coin count added to the stored coins,
        // e.g. 1000 stored plus a 500 pack saves 1500.
        if (NativeUtils._flag_inapp == -1) {
            NativeUtils.updateData(ParseUtils.COL_MASTER_REMOVEADS, 1);
        } else {
            NativeUtils.updateData(ParseUtils.COL_MASTER_COINS,
                    NativeUtils.getDataInt(ParseUtils.COL_MASTER_COINS) + NativeUtils._flag_inapp);
        }
    }
}
