/*
 * Talks to the Play Store in-app billing service (API version 3) through a bound service. init
 * binds, and the connection callback fills mservice, which the purchase call needs. destroy
 * unbinds only while connected. inappBilling first checks owned purchases, then either writes the
 * removeAds column or consumes the item; if the item is not owned, it looks up the SKU and
 * launches the buy flow.
 */
package com.cydero.utils;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.cydero.basegame.NativeUtils;
import com.cydero.basegame.UtilActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InappBillingUtils {
	private static String KEY_LOG = "InappBillingUtils";

	public Context context = null;
	public UtilActivity app = null;
	/**
	 * Null until onServiceConnected runs and again after a disconnect, so inappBilling may only be
	 * called while it is set.
	 */
	public IInAppBillingService mservice;
	public ServiceConnection connection;

	public InappBillingUtils(Context ctx) {
		context = ctx;
		app = (UtilActivity) context;
	}

	public void init() {
		createServiceConnection();
	}

	public void destroy() {
		// Skips the unbind when the service has not connected yet or has disconnected.
		if (mservice != null) {
			app.unbindService(connection);
		}
	}

	public void createServiceConnection() {
		connection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mservice = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mservice = IInAppBillingService.Stub.asInterface(service);
			}
		};
		Intent serviceIntent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		// Makes the bind target explicit; Android 5.0 and later reject implicit service intents in
		// bindService.
		serviceIntent.setPackage("com.android.vending");
		app.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
	}

	public void inappBilling(final String inappID) {
		try {
			Bundle ownedItems = mservice.getPurchases(3, app.getPackageName(),
					"inapp", null);

			ownedItems.getInt("RESPONSE_CODE");

			ArrayList<String> purchaseDataList = ownedItems
					.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

			String consumeToken = "";
			// A matching owned purchase ends the method, so an owned item never reaches the buy
			// flow again.
			if (!purchaseDataList.isEmpty()) {
				// loop through the list of owned products and check if the
				// product ID exists
				for (String purchaseData : purchaseDataList) {
					JSONObject jo = new JSONObject(purchaseData);
					String sku = jo.getString("productId");
					// Prefers the token field and falls back to purchaseToken when token is
					// absent.
					consumeToken = jo.optString("token",
							jo.optString("purchaseToken"));
					if (sku.equals(inappID)) {

						// This one product is kept as permanent by setting removeAds to 1. Any
						// other owned match is consumed, which frees it to be bought again, but
						// this call then starts no purchase.
						if (inappID
								.equals("com.bigi.diggertreasurerush.packremovead")) {
							NativeUtils
									.updateData(ParseUtils.COL_MASTER_REMOVEADS,
											1);
							return;
						} else {
							mservice.consumePurchase(3,
									app.getPackageName(), consumeToken);
							return;
						}

					}
				}

			}

			// Not owned, so query details for just this SKU and buy only if the store lists it.
			ArrayList<String> skuList = new ArrayList<String>();
			skuList.add(inappID);
			Bundle querySkus = new Bundle();
			querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
			Bundle skuDetails = mservice.getSkuDetails(3,
					context.getPackageName(), "inapp", querySkus);

			int responseCode = skuDetails.getInt("RESPONSE_CODE");
			// 0 is the billing success code; any other response ends the method with no purchase.
			if (responseCode == 0) {
				ArrayList<String> responseList = skuDetails
						.getStringArrayList("DETAILS_LIST");

				for (String thisResponse : responseList) {
					JSONObject object = new JSONObject(thisResponse);
					String sku = object.getString("productId");
					object.getString("price");
					Log.e("price ", object.toString());
					Log.e("productId ", sku);
					if (sku.equals(inappID)) {
						Bundle buyIntentBundle;

						buyIntentBundle = mservice.getBuyIntent(3,
								app.getPackageName(), sku, "inapp",
								"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");

						PendingIntent pendingIntent = buyIntentBundle
								.getParcelable("BUY_INTENT");
						if (pendingIntent != null) {
							// The result arrives in the activity's onActivityResult with request
							// code 1001.
							app.startIntentSenderForResult(
									pendingIntent.getIntentSender(),
									1001,
									new Intent(),
									Integer.valueOf(0),
									Integer.valueOf(0),
									Integer.valueOf(0));
						}

						// Set to 1 even when no buy intent came back.
						app.flag = 1;

						break;
					}
				}
			}

		} catch (RemoteException e) {
			// Each failure is only printed; the caller gets no signal.
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
		}
	}
}
