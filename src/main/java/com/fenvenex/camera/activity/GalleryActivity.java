/*
 * Lets the user pick one image, preview it through a GPU filter view and save the filtered result.
 * onCreate launches the system image picker right away. onActivityResult hands the picked image to
 * both the filter panel and the GPU view, or closes the screen if nothing was picked. From then on
 * the panel's callbacks drive the screen: choosing an effect swaps the active filter and its
 * adjuster, the seek bar feeds the adjuster, and save writes the picture and finishes once
 * onPictureSaved fires.
 */
package com.fenvenex.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.fenvenex.camera.GPUImageFilterTools;
import com.fenvenex.camera.R;
import com.fenvenex.camera.effect.FilterEffect;
import com.fenvenex.camera.utils.Constants;
import com.fenvenex.camera.widget.FilterPanel;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class GalleryActivity extends Activity implements
		GPUImageView.OnPictureSavedListener {

	private static String LOG_TAG = "kada_gallery";
	private FilterPanel mFilterPanel;
	private static final int REQUEST_PICK_IMAGE = 1;
	private GPUImageView mGPUImageView;
	private Bitmap mThumbnailPic;
	private int mChoosePicWidth;
	private int mChoosePicHeight;
	/**
	 * The filter applied to mGPUImageView; null until the first effect is chosen, and compared by
	 * class in switchFilterTo.
	 */
	private GPUImageFilter mFilter;
	/**
	 * Rebuilt with each new mFilter and null before that, which is why the seek bar callback
	 * checks it first.
	 */
	private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
	private NativeExpressAdView mAdView;
	private ImageView mLampIv;
	private ImageView mArrowIv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		initView();
		setListeners();
		
		//非付费用户则显示广告界面
		String ispro = getSharedPreferences(Constants.PREF_NAME, Activity.MODE_PRIVATE).getString(Constants.PURCHASE_FLAG, "");
		mLampIv.setVisibility(View.GONE);
		// Whole days since the Unix epoch, the same unit MainActivity stores as UnlockTime; for
		// example 1,296,000,000 ms gives 15.
		Long lCurrentTime = System.currentTimeMillis()/1000/60/60/24;
		Long lunlocktime = getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE).getLong("UnlockTime", 0);
		// Ads appear only with no purchase flag and a gap of more than 14 days since the stored
		// unlock day. With no unlock stored, the default of 0 makes the gap the full day count, so
		// ads show. Example: unlock day 100 and today 110 gives a gap of 10, so no ads; today 115
		// gives 15, so ads show.
		if(TextUtils.isEmpty(ispro)&&(lCurrentTime-lunlocktime>14)){
			mLampIv.setVisibility(View.VISIBLE);
			initData();
		}
		
		// The picker is launched on every creation, so the screen has no image until one comes
		// back.
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, REQUEST_PICK_IMAGE);
	}

	private void initView() {

		mFilterPanel = (FilterPanel) findViewById(R.id.lv_gallery_filter_panel);
		mFilterPanel.showDownArrow(false);
		mGPUImageView = (GPUImageView) findViewById(R.id.gpuimage);
		 mAdView = (NativeExpressAdView) findViewById(R.id.adView);
		 mLampIv = (ImageView) findViewById(R.id.iv_lamp);
		 mArrowIv = (ImageView) findViewById(R.id.iv_ad_arrow);
	}

	private void setListeners() {

		mFilterPanel.setFilterPanelListener(new FilterPanel.FilterPanelListener() {

			@Override
			public void onSeekBarChanged(SeekBar seekBar, int progress,
					boolean isFromUser) {

				// Skipped before any effect is chosen, but a render is still requested.
				if (mFilterAdjuster != null) {
					mFilterAdjuster.adjust(progress);
				}
				mGPUImageView.requestRender();
			}

			@Override
			public void onSaveClick(View v) {

				saveImage();
			}

			@Override
			public void onFilterEffectItemClick(View view, int position,
					FilterEffect effect) {

				// An unpaid effect opens the purchase screen and closes this one, so the picked
				// image is dropped.
				if(!effect.isPurchased())
				{
					startActivity(new Intent(GalleryActivity.this, BuyFilterActivity.class));
					finish();
				}
				else
				{
				GPUImageFilter filter = GPUImageFilterTools.createFilterForType(
						GalleryActivity.this, effect.getType());
				switchFilterTo(filter);
				}
			}

			@Override
			public void onBackClick(View v) {
				finish();
			}

			@Override
			public void onDownClick(View v) {
				
			}
		});
	}

	/**
	 * Becomes true once the ad has loaded; until then a lamp tap does nothing.
	 */
	private boolean isLoaded;

	/**
	 * 初始化广告界面和加载广告，显示/隐藏广告和角标
	 */
	private void initData() {

		Log.e("kada","adview loadAd !!!");
		mAdView.loadAd(new AdRequest.Builder().build());
		mAdView.setAdListener(adl);
		mLampIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Toggles the ad and its arrow together, so both always share one visibility
				// state.
				if (isLoaded) {
					if (mAdView.getVisibility() == View.VISIBLE) {
						mAdView.setVisibility(View.GONE);
						mArrowIv.setVisibility(View.GONE);
					} else {
						mAdView.setVisibility(View.VISIBLE);
						mArrowIv.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	private AdListener adl = new AdListener() {

		@Override
		public void onAdLoaded() {

			isLoaded = true;
			mArrowIv.setVisibility(View.VISIBLE);
			mAdView.setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case REQUEST_PICK_IMAGE:
			// A cancelled or failed pick closes the screen, since there is nothing to filter.
			if (resultCode == RESULT_OK) {
				handleImage(data.getData());
			} else {
				finish();
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		    super.onDestroy();
		mAdView.destroy();
		if (mThumbnailPic != null) {
			mThumbnailPic.recycle();
			mThumbnailPic = null;
		}
	}

	@Override
	public void onPictureSaved(Uri uri) {

		Toast.makeText(GalleryActivity.this, "Saved to  " + getResources().getString(R.string.app_name) + " directory.", Toast.LENGTH_SHORT).show();
		finish();
	}

	private void saveImage() {

		String fileName = System.currentTimeMillis() + ".jpg";
		// Saves into a pictures folder named after the app; this activity is passed as the
		// listener, so onPictureSaved follows.
		mGPUImageView.saveToPictures(getResources().getString(R.string.app_name), fileName, this);
	}

	private void switchFilterTo(final GPUImageFilter filter) {

		// A new filter is applied only when none is set yet or the new one has a different class.
		// Picking the same effect again, or passing null once a filter exists, keeps the current
		// filter and adjuster.
		if (mFilter == null
				|| (filter != null && !mFilter.getClass().equals(
						filter.getClass()))) {
			mFilter = filter;
			mGPUImageView.setFilter(mFilter);
			mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);

			// Shows the seek bar only for filters whose strength the adjuster can change.
			if (mFilterAdjuster.canAdjust()) {
				mFilterPanel.showSeekBar(true);
			} else {
				mFilterPanel.showSeekBar(false);
			}
		}
	}

	private void handleImage(Uri selectedImage) {

		mFilterPanel.initData(selectedImage);
		mGPUImageView.setImage(selectedImage);
	}

	private void measurePic(Uri uri) {

		InputStream is = null;

		try {
			is = getContentResolver().openInputStream(uri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Reads only the header for width and height, so no pixel memory is allocated.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, options);
			mChoosePicWidth = options.outWidth;
			mChoosePicHeight = options.outHeight;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			// Closes the stream whether or not decoding succeeded; a failed close is only logged.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
}
