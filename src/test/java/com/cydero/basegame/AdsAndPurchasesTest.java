/*
 * Tests interstitials and in-app purchases through the NativeUtils calls that the game makes, on
 * an activity started by AppTestBase with a fresh billing service per test. The ad tests check
 * that showing uses up a loaded interstitial and leaves one ready. The purchase tests mark
 * products paid or owned on the billing service, call inappBilling or buy, and then check the
 * purchase screen and request code, the pack value left in NativeUtils._flag_inapp, and the
 * player's coins and removeAds once Parse has applied them.
 */
package com.cydero.basegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cydero.utils.AdvertisementUtils;
import com.mopub.mobileads.MoPubInterstitial;

import org.junit.Test;

public class AdsAndPurchasesTest extends AppTestBase {
    @Test
    public void fullscreenShowsLoadedAdAndLoadsNext() {
        // The interstitial loaded while the activity started is kept here, so its show count can
        // be read afterwards.
        MoPubInterstitial ad = start(newDeviceId()).adsUtils.mInterstitial;
        NativeUtils.showFullscreen();
        assertEquals(1, ad.getShownCount());
        // Ready again after being shown, so a next ad was loaded into the same interstitial.
        assertTrue(ad.isReady());
    }

    @Test
    public void fullscreenWithNoAdLoadsOne() {
        UtilActivity activity = start(newDeviceId());
        // A fresh interstitial that was never loaded replaces the loaded one, so showFullscreen
        // finds nothing to show; it ends ready, so a load was started instead.
        MoPubInterstitial ad = new MoPubInterstitial(activity, AdvertisementUtils.MOPUB_ID);
        activity.adsUtils.mInterstitial = ad;
        NativeUtils.showFullscreen();
        assertEquals(0, ad.getShownCount());
        assertTrue(ad.isReady());
    }

    @Test
    public void inappBillingOpensPurchaseScreen() {
        UtilActivity activity = start(newDeviceId());
        String[] packs = {ConfigUtils.INAPP_ITEM_1, ConfigUtils.INAPP_ITEM_2, ConfigUtils.INAPP_ITEM_3,
                ConfigUtils.INAPP_ITEM_4, ConfigUtils.INAPP_ITEM_5};
        // Expected _flag_inapp for each pack index: a coin count for the first four and -1 for the
        // remove-ads pack.
        int[] flags = {500, 1000, 2000, 5000, -1};
        for (int i = 0; i < packs.length; i++) {
            // Reset on each pass so that every inappBilling call must set the flag to 1 again.
            activity.flag = 0;
            NativeUtils.inappBilling(i);
            assertEquals(flags[i], NativeUtils._flag_inapp);
            assertEquals(1001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
            // The PendingIntent of the buy intent starts the purchase screen, which carries the
            // product id of the pack at that index.
            Intent screen = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertEquals(packs[i], screen.getStringExtra("productId"));
            assertEquals(1, activity.flag);
        }
    }

    @Test
    public void paidPacksAddCoinsAndRemoveAds() {
        UtilActivity activity = start(newDeviceId());
        login();
        billing.markPaid(ConfigUtils.INAPP_ITEM_1);
        billing.markPaid(ConfigUtils.INAPP_ITEM_2);
        billing.markPaid(ConfigUtils.INAPP_ITEM_5);

        // A new player starts with 1000 coins, so pack 0 (+500) gives 1500 and pack 1 (+1000)
        // gives 2500.
        buy(activity, 0);
        waitFor("pack 1", () -> NativeUtils.getDataInt("coins") == 1500);
        buy(activity, 1);
        waitFor("pack 2", () -> NativeUtils.getDataInt("coins") == 2500);
        buy(activity, 4);
        waitFor("remove ads", () -> NativeUtils.getDataInt("removeAds") == 1);
    }

    @Test
    public void unpaidPurchaseChangesNothing() {
        UtilActivity activity = start(newDeviceId());
        login();
        buy(activity, 0);
        // This later update is a marker: once it shows, coins are checked and must still be the
        // starting 1000.
        NativeUtils.updateData("userData", "after");
        waitFor("later update", () -> "after".equals(NativeUtils.getDataString("userData")));
        assertEquals(1000, NativeUtils.getDataInt("coins"));
    }

    @Test
    public void ownedPackIsConsumedWithoutScreen() throws Exception {
        UtilActivity activity = start(newDeviceId());
        login();
        // An owned pack is consumed instead of bought: no buy intent is sent, and the owned list
        // ends empty.
        billing.markOwned(ConfigUtils.INAPP_ITEM_1);
        NativeUtils.inappBilling(0);
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        assertTrue(billing.getPurchases(3, activity.getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());

        // Owning the remove-ads pack sets removeAds to 1 on consumption, also without a purchase
        // screen.
        billing.markOwned(ConfigUtils.INAPP_ITEM_5);
        NativeUtils.inappBilling(4);
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        waitFor("remove ads", () -> NativeUtils.getDataInt("removeAds") == 1);
    }
}
