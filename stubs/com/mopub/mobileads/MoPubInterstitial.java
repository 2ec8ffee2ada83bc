// Stand-in for the MoPub interstitial ad SDK, which no registry here serves. load() makes an ad ready;
// show() shows the ready ad (nothing stays on screen here), uses it up and tells the listener it was dismissed.
package com.mopub.mobileads;

import android.app.Activity;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private InterstitialAdListener listener;
    private boolean ready = false;
    private int shown = 0;

    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean show() {
        if (!ready) {
            return false;
        }
        ready = false;
        shown++;
        if (listener != null) {
            listener.onInterstitialDismissed(this);
        }
        return true;
    }

    public int getShownCount() {
        return shown;
    }
}
