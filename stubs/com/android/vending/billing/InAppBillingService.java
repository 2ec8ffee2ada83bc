// Stand-in for the Play Store app's billing service, which no registry here serves. It answers unpaid:
// nothing is owned and the purchase screen is cancelled, unless a test's own call marks a product paid or owned.
// A paid purchase leaves the product owned until it is consumed.
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class InAppBillingService extends IInAppBillingService.Stub {
    private final Context context;
    private final Set<String> paid = new HashSet<String>();
    private final Map<String, String> ownedTokens = new LinkedHashMap<String, String>();
    private String lastSku;

    public InAppBillingService(Context context) {
        this.context = context;
    }

    public void markPaid(String sku) {
        paid.add(sku);
    }

    public void markOwned(String sku) {
        ownedTokens.put(sku, UUID.randomUUID().toString());
    }

    private static String purchaseData(String sku, String token) {
        return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}";
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            // Every product gets the same fixed price here, whereas the Play Store returns each
            // product's own listed details.
            details.add("{\"productId\":\"" + sku + "\",\"type\":\"" + type + "\",\"price\":\"$0.99\"}");
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        // A buy intent is given even for an owned product; the Play Store answers such a request
        // with an error code instead.
        lastSku = sku;
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("productId", sku);
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    /** What the purchase screen of the last buy intent gives back to the activity that started it. */
    public Instrumentation.ActivityResult purchaseScreen() {
        Intent data = new Intent();
        if (!paid.contains(lastSku)) {
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, data.putExtra("RESPONSE_CODE", 1));
        }
        markOwned(lastSku);
        data.putExtra("RESPONSE_CODE", 0);
        data.putExtra("INAPP_PURCHASE_DATA", purchaseData(lastSku, ownedTokens.get(lastSku)));
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<String>();
        for (Map.Entry<String, String> owned : ownedTokens.entrySet()) {
            data.add(purchaseData(owned.getKey(), owned.getValue()));
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        // No signature list is returned and the continuation token is ignored, unlike the Play
        // Store, which signs each purchase's data.
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(ownedTokens.keySet()));
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return ownedTokens.values().remove(purchaseToken) ? 0 : 8;
    }
}
