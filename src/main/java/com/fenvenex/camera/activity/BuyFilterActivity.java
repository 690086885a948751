/*
 * Shows a three-column grid of purchasable filters, each previewed by applying that filter to one
 * default picture, and sells them through the in-app billing service bound in onCreate. A buy
 * click asks the service for a purchase intent and launches it, and the result returns to
 * onActivityResult under request code 1001. A successful purchase and an already-owned response
 * both store the purchase flag in shared preferences, open MainActivity and finish this screen.
 * mService stays null until the bind completes, and sPrefs is set only in initData.
 */
package com.fenvenex.camera.activity;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.bumptech.glide.Glide;
import com.fenvenex.camera.R;
import com.fenvenex.camera.effect.FilterEffect;
import com.fenvenex.camera.transformation.GPUFilterTransformation;
import com.fenvenex.camera.utils.BuyFiltersUitl;
import com.fenvenex.camera.utils.Constants;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyFilterActivity extends FragmentActivity implements
		View.OnClickListener {

	private RecyclerView mFilterRecyclerView;
	private FilterGridAdpater mGridAdapter;
	private ArrayList<FilterEffect> mFilterEffects;
	private Button mBuyBtn;
	private Button mBackBtn;
	private RelativeLayout mBuyFilterPanelRv;
	/**
	 * Set when the billing service connects and cleared on disconnect; onDestroy unbinds only
	 * while it is non-null.
	 */
	private IInAppBillingService mService;
	private SharedPreferences sPrefs;

	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Wraps the raw binder in the AIDL billing interface that startBuy and restoreFeatures
			// call.
			mService = IInAppBillingService.Stub.asInterface(service);
			Log.i("connect service", "google play service ok");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_filter);
		initView();
		setListener();
		initData();

		// Binds by action, limited to the store package; the connection arrives later through
		// mServiceConn, not during onCreate.
		Intent serviceIntent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mService != null) {
			unbindService(mServiceConn);
		}
	}

	private void startBuy() {
		try {
			// Requests a purchase intent for the single product Constants.PURCHASE_VALUE with
			// billing API version 3 and the inapp item type; the last argument is the developer
			// payload.
			Bundle buyIntentBundle = mService
					.getBuyIntent(
							3,
							getPackageName(),
							Constants.PURCHASE_VALUE,
							"inapp",
							"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
			int result = buyIntentBundle.getInt("RESPONSE_CODE");
			Log.i("filter", "start to buy" + result);

			// Code 0 grants the request, and the returned PendingIntent starts the purchase flow,
			// whose outcome comes back to onActivityResult.
			if (result == 0) {
				PendingIntent pendingIntent = buyIntentBundle
						.getParcelable("BUY_INTENT");
				// Must match the request code that onActivityResult checks, or the purchase result
				// is ignored.
				int requestCode = 1001;
				int flagsMask = 0;
				int flagsValues = 0;
				int extraFlags = 0;
				startIntentSenderForResult(pendingIntent.getIntentSender(),
						requestCode, new Intent(), flagsMask, flagsValues,
						extraFlags);

			} else if (result == 7) {
				// item already owned
				sPrefs.edit()
						.putString(Constants.PURCHASE_FLAG,
								Constants.PURCHASE_VALUE).commit();
				// Same outcome as a fresh purchase: the flag is saved, the main screen opens and
				// this one closes.
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		} catch (Exception e) {
			// Any exception is only printed, so a failed request leaves the screen unchanged.
			e.printStackTrace();
		}

	}

	/**
	 * Queries owned inapp items with API version 3 and no continuation token, then compares each
	 * owned SKU with Constants.PURCHASE_VALUE.
	 */
	private void restoreFeatures() {
		try {
			Bundle ownedItems = mService.getPurchases(3, getPackageName(),
					"inapp", null);
			Log.i("restorefeatures", "start.....");
			int response = ownedItems.getInt("RESPONSE_CODE");
			Log.i("restorefeatures", "result :" + response);
			if (response == 0) {
				ArrayList<String> ownedSkus = ownedItems
						.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				ArrayList<String> purchaseDataList = ownedItems
						.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatureList = ownedItems
						.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				String continuationToken = ownedItems
						.getString("INAPP_CONTINUATION_TOKEN");

				// The item, data and signature lists are parallel, so index i in each describes
				// the same purchase.
				for (int i = 0; i < purchaseDataList.size(); ++i) {
					String purchaseData = purchaseDataList.get(i);
					String signature = signatureList.get(i);
					String sku = ownedSkus.get(i);
					if (sku.equals(Constants.PURCHASE_VALUE)) {
					}
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		Toast.makeText(this, "restore success !!!", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only the flow started by startBuy; with null data no toast or flag change
		// happens.
		if (requestCode == 1001) {
			int responseCode = 0;
			if (data != null) {
				responseCode = data.getIntExtra("RESPONSE_CODE",
						0);
				String purchaseData = data
						.getStringExtra("INAPP_PURCHASE_DATA");
				String dataSignature = data
						.getStringExtra("INAPP_DATA_SIGNATURE");

				// On RESULT_OK the purchase JSON is read for productId, and only the configured
				// product sets the flag and moves on; the success toast follows the try block, so
				// it also shows when parsing throws.
				if (resultCode == RESULT_OK) {
					try {
						JSONObject jo = new JSONObject(purchaseData);
						String sku = jo.getString("productId");
						Log.i("purchase result", "You have bought the " + sku
								+ ". Excellent choice, adventurer!");
						if (sku.equals(Constants.PURCHASE_VALUE)) {
							// Stores the SKU itself, which equals PURCHASE_VALUE here, so both
							// purchase paths write the same flag value.
							sPrefs.edit()
									.putString(Constants.PURCHASE_FLAG, sku)
									.commit();

							Intent intent = new Intent(this,
									MainActivity.class);
							startActivity(intent);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Toast.makeText(this, "purchase success !!!",
							Toast.LENGTH_SHORT).show();
				} else {
					Log.i("onactivityresult", "purchase failed");
					Toast.makeText(this, "purchase failed !!!",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private void initView() {
		mBuyBtn = (Button) findViewById(R.id.btn_buy_filter);
		mBackBtn = (Button) findViewById(R.id.btn_buy_filter_back);
		mFilterRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_buy_filter);
		mBuyFilterPanelRv = (RelativeLayout) findViewById(R.id.rv_buy_filter_panel);
		// Alpha 18 of 255 leaves the panel background about 7% opaque.
		mBuyFilterPanelRv.getBackground().setAlpha(18);
	}

	private void setListener() {
		mBackBtn.setOnClickListener(this);
		mBuyBtn.setOnClickListener(this);
	}

	private void initData() {
		// Preferences must be loaded here, before either purchase path writes the flag.
		sPrefs = getSharedPreferences(Constants.PREF_NAME,
				Context.MODE_PRIVATE);
		// The filter list must exist before the adapter is attached, since getItemCount reads it
		// directly.
		initFilterEffect();
		mGridAdapter = new FilterGridAdpater();
		mFilterRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		mFilterRecyclerView.setAdapter(mGridAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_buy_filter_back:
			finish();
			break;
		case R.id.btn_buy_filter:
			startBuy();
			break;
		default:
			break;
		}
	}

	/**
	 * Adapter over the activity's mFilterEffects list; the position index maps straight to a list
	 * entry.
	 */
	class FilterGridAdpater extends
			RecyclerView.Adapter<FilterGridAdpater.ViewHolder> {

		private LayoutInflater mInflater;

		public FilterGridAdpater() {
			mInflater = LayoutInflater.from(BuyFilterActivity.this);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			FilterEffect filterEffect = mFilterEffects.get(position);
			// Every cell loads the same default picture, and Glide renders it through a
			// GPUFilterTransformation of that cell's effect, giving a per-filter preview.
			Glide.with(BuyFilterActivity.this)
					.load(R.mipmap.ic_filter_default_pic)
					.bitmapTransform(
							new GPUFilterTransformation(BuyFilterActivity.this,
									filterEffect)).into(holder.mFilterIv);
			holder.mFilterNameTv.setText(filterEffect.getName());
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			ViewHolder viewHolder = new ViewHolder(mInflater.inflate(
					R.layout.layout_grid_filter_item, parent, false));
			return viewHolder;
		}

		@Override
		public int getItemCount() {
			return mFilterEffects.size();
		}

		class ViewHolder extends RecyclerView.ViewHolder {
			ImageView mFilterIv;
			TextView mFilterNameTv;

			public ViewHolder(View itemView) {
				super(itemView);
				mFilterIv = (ImageView) itemView.findViewById(R.id.GPUIv_filter);
				mFilterNameTv = (TextView) itemView
						.findViewById(R.id.tv_filter_name);
				// Alpha 102 of 255 makes the name label background 40% opaque.
				mFilterNameTv.getBackground().setAlpha(102);// 0~255透明度值
			}
		}
	}

	private void initFilterEffect() {
		// Replaces the list wholesale with what BuyFiltersUitl returns; the adapter reads this
		// field on every bind.
		mFilterEffects = BuyFiltersUitl.getBuyFilter();
	}
}
