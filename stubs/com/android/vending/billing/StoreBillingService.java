// Stand-in for the Google Play store's billing service. It answers unpaid; only a test's own call
// (markOwnedForTest) makes an item owned. The app never creates it; the test host binds it.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class StoreBillingService extends Service {

	private static final Set<String> sOwned = new HashSet<String>();

	public static void markOwnedForTest(String sku) {
		sOwned.add(sku);
	}

	public static void resetForTest() {
		sOwned.clear();
	}

	private final IInAppBillingService.Stub mBinder = new IInAppBillingService.Stub() {
		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
				String developerPayload) {
			Bundle bundle = new Bundle();
			if (sOwned.contains(sku)) {
				bundle.putInt("RESPONSE_CODE", 7); // ITEM_ALREADY_OWNED
				return bundle;
			}
			Intent purchase = new Intent("com.android.vending.billing.PURCHASE")
					.setPackage("com.android.vending");
			bundle.putInt("RESPONSE_CODE", 0);
			bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(StoreBillingService.this, 0,
					purchase, PendingIntent.FLAG_IMMUTABLE));
			return bundle;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type,
				String continuationToken) {
			ArrayList<String> items = new ArrayList<String>();
			ArrayList<String> data = new ArrayList<String>();
			ArrayList<String> signatures = new ArrayList<String>();
			for (String sku : sOwned) {
				items.add(sku);
				data.add("{\"productId\":" + JSONObject.quote(sku) + "}");
				// Signatures stay empty here, while the Play billing service signs each purchase
				// data string.
				signatures.add("");
			}
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", 0);
			bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
			bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return bundle;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
}
