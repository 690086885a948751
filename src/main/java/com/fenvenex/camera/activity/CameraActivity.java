/*
 * Drives the camera screen: a CameraContainer does the camera work while this activity wires the
 * buttons and a FilterPanel to it. The camera opens in onResume and is released in onPause, so it
 * is held only while the screen is in front. A capture disables the capture button until the
 * container calls onTakePictureEnd. A chosen filter either goes to the preview or, if not
 * purchased, sends the user to BuyFilterActivity. The flash button steps through the FlashMode
 * values and swaps its icon to match.
 */
package com.fenvenex.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.fenvenex.camera.FlashMode;
import com.fenvenex.camera.GPUImageFilterTools;
import com.fenvenex.camera.R;
import com.fenvenex.camera.TakePictureListener;
import com.fenvenex.camera.effect.FilterEffect;
import com.fenvenex.camera.widget.CameraContainer;
import com.fenvenex.camera.widget.FilterPanel;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/*
*  Camera Display Activity (take photos, select filters, switch camera, jump to gallery, set flash mode)
*/
public class CameraActivity extends Activity implements View.OnClickListener,
		TakePictureListener {

	private ImageView mBackIv;
	private ImageView mSwitchCameraIv;
	private Button mGalleryBtn;
	private Button mCaptureBtn;
	private Button mChooseFilterBtn;
	private CameraContainer mContainer;
	private FilterPanel mFilterPanel;
	private Uri mBitmapUri;
	private ImageView mFlashViewIv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		initView();
		setListeners();
		initData();
	}

	private void initView() {
		mBackIv = (ImageView) findViewById(R.id.iv_camera_back);
		mSwitchCameraIv = (ImageView) findViewById(R.id.iv_camera_switch);
		mGalleryBtn = (Button) findViewById(R.id.btn_camera_gallery);
		mCaptureBtn = (Button) findViewById(R.id.btn_camera_capture);
		mChooseFilterBtn = (Button) findViewById(R.id.btn_camera_choose_filter);
		mContainer = (CameraContainer) findViewById(R.id.camera_container);
		mFlashViewIv = (ImageView) findViewById(R.id.iv_flash_mode);
		mFilterPanel = (FilterPanel) findViewById(R.id.lv_camera_filter_panel);
		mFilterPanel.showTopFilterPanel(false);
	}

	private void setListeners() {
		mBackIv.setOnClickListener(this);
		mSwitchCameraIv.setOnClickListener(this);
		mGalleryBtn.setOnClickListener(this);
		mCaptureBtn.setOnClickListener(this);
		mChooseFilterBtn.setOnClickListener(this);
		mFlashViewIv.setOnClickListener(this);
		mFilterPanel
				.setFilterPanelListener(new FilterPanel.FilterPanelListener() {
					@Override
					public void onBackClick(View v) {
						// do nothing
					}

					@Override
					public void onSaveClick(View v) {
						// do nothing
					}

					// Plays the slide-down animation and hides the panel; the choose-filter button
					// plays the reverse.
					@Override
					public void onDownClick(View v) {
						Animation outAnim = AnimationUtils.loadAnimation(
								CameraActivity.this, R.anim.filter_panel_down);
						mFilterPanel.setAnimation(outAnim);
						mFilterPanel.setVisibility(View.GONE);
					}

					@Override
					public void onSeekBarChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// Progress goes straight to adjustFilter, so its range is whatever the
						// panel's seek bar produces.
						mContainer.adjustFilter(progress);
					}

					@Override
					public void onFilterEffectItemClick(View view,
							int position, FilterEffect effect) {
						// An unpurchased filter opens the store screen and finishes this activity,
						// which releases the camera through onPause.
						if (!effect.isPurchased()) {
							startActivity(new Intent(CameraActivity.this,
									BuyFilterActivity.class));
							finish();
						} else {
							// The filter is applied before the adjuster is queried, so the seek
							// bar is shown only when the new filter can be adjusted.
							final GPUImageFilter filter = GPUImageFilterTools
									.createFilterForType(CameraActivity.this,
											effect.getType());
							switchFilterTo(filter);
							if (mContainer.getFilterAdjuster() != null
									&& mContainer.getFilterAdjuster()
											.canAdjust()) {
								mFilterPanel.showSeekBar(true);
							} else {
								mFilterPanel.showSeekBar(false);
							}
						}
					}
				});
	}

	private void initData() {
		// The switch button is hidden unless both a front and a back camera exist.
		if (!mContainer.hasFrontCamera() || !mContainer.hasBackCamera()) {
			mSwitchCameraIv.setVisibility(View.GONE);
		}
		// A resource URI for the default picture, handed to the panel as its source image.
		mBitmapUri = Uri.parse("android.resource://" + getPackageName()
				+ "/" + R.mipmap.ic_filter_default_pic);
		mFilterPanel.initData(mBitmapUri);
	}



	@Override
	protected void onResume() {
		super.onResume();
		// Reopened on every resume because onPause always releases it.
		mContainer.setUpCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mContainer.releaseCamera();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_camera_gallery:
			startActivity(new Intent(this, GalleryActivity.class));
			finish();
			break;
		case R.id.btn_camera_capture:
			// Stays disabled until onTakePictureEnd, so a second tap cannot start another capture
			// while one is running.
			mCaptureBtn.setClickable(false);
			// In continuous-picture mode the camera is already focusing, so capture starts at
			// once; otherwise one autofocus pass runs and capture follows in its callback whether
			// or not focus succeeded.
			if (mContainer.getFocusMode().equals(
					Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				mContainer.takePicture(CameraActivity.this);
			} else {
				mContainer.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						mContainer.takePicture(CameraActivity.this);
					}
				});
			}
			break;
		case R.id.btn_camera_choose_filter:
			Animation inAnim = AnimationUtils.loadAnimation(this,
					R.anim.filter_panel_up);
			mFilterPanel.setAnimation(inAnim);
			mFilterPanel.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_camera_back:
			finish();
			break;
		case R.id.iv_camera_switch:
			mContainer.switchCamera();
			break;
		case R.id.iv_flash_mode:
			// cycle ON -> OFF -> AUTO -> TORCH -> ON
			if (mContainer.getFlashMode() == FlashMode.ON) {
				// Each branch sets the next mode and then the icon for that mode, keeping the two
				// paired.
				mContainer.setFlashMode(FlashMode.OFF);
				mFlashViewIv.setImageResource(R.mipmap.ic_flash_off);
			} else if (mContainer.getFlashMode() == FlashMode.OFF) {
				mContainer.setFlashMode(FlashMode.AUTO);
				mFlashViewIv.setImageResource(R.mipmap.ic_flash_auto);
			} else if (mContainer.getFlashMode() == FlashMode.AUTO) {
				mContainer.setFlashMode(FlashMode.TORCH);
				mFlashViewIv.setImageResource(R.mipmap.ic_flash_torch);
			} else if (mContainer.getFlashMode() == FlashMode.TORCH) {
				mContainer.setFlashMode(FlashMode.ON);
				mFlashViewIv.setImageResource(R.mipmap.ic_flash_on);
			}
			break;
		default:
			break;
		}
	}

	private void switchFilterTo(GPUImageFilter filter) {
		// Lets the panel's anonymous listener apply filters through the activity.
		mContainer.switchFilterTo(filter);
	}

	@Override
	public void onTakePictureEnd(Bitmap bmp) {
		// Re-enables the capture button that onClick disabled.
		mCaptureBtn.setClickable(true);
	}

	@Override
	public void onAnimtionEnd(Bitmap bitmap, boolean isTextSave) {
		// The bitmap is recycled here, so no one may use it after this callback returns.
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

}
