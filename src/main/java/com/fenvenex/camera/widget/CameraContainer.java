/*
 * Owns one android.hardware.Camera and feeds its preview through GPUImage into a GLSurfaceView
 * child, so the screen shows the current filter. setUpCamera must run before the zoom, flash,
 * focus and capture methods, since they use mCamera. releaseCamera clears mCamera, and
 * switchCamera releases, flips the facing and sets up again. A capture goes through takePicture
 * and then the picture callback, which rotates, mirrors, refilters and saves the JPEG, restarts
 * the preview and reports to the stored listener.
 */
package com.fenvenex.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.fenvenex.camera.CameraOperation;
import com.fenvenex.camera.FlashMode;
import com.fenvenex.camera.GPUImageFilterTools;
import com.fenvenex.camera.R;
import com.fenvenex.camera.TakePictureListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/*
*  Camera preview filtered through GPUImage; flash, zoom, focus, filter and capture
*/
public class CameraContainer extends FrameLayout implements CameraOperation {

	private static final int BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
	private static final int FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;
	/**
	 * Indexed by FlashMode.ordinal(), so the two orders must match; ON maps to index 0.
	 */
	private static final String[] FLASH_MODES = { Camera.Parameters.FLASH_MODE_ON,
			Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_AUTO,
			Camera.Parameters.FLASH_MODE_TORCH }; // in FlashMode order

	private final GPUImage mGPUImage;
	private final Camera.CameraInfo mCameraInfo = new Camera.CameraInfo();
	private Camera mCamera;
	/**
	 * Preferred facing; setUpCamera flips it when that camera is absent.
	 */
	private int mFacing = BACK;
	private FlashMode mFlashMode = FlashMode.ON;
	/**
	 * Kept so a capture can run the same filter over the full picture.
	 */
	private GPUImageFilter mFilter;
	private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
	private TakePictureListener mListener;

	public CameraContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		GLSurfaceView surfaceView = new GLSurfaceView(context);
		addView(surfaceView);
		mGPUImage = new GPUImage(context);
		mGPUImage.setGLSurfaceView(surfaceView);
	}

	/**
	 * Returns the id of the first camera with the given facing, or -1 when none has it, which the
	 * has-camera checks test for.
	 */
	private static int findCamera(int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				return i;
			}
		}
		return -1;
	}

	private boolean isFront() {
		return mFacing == FRONT;
	}

	public boolean hasFrontCamera() {
		return findCamera(FRONT) >= 0;
	}

	public boolean hasBackCamera() {
		return findCamera(BACK) >= 0;
	}

	@Override
	public void setUpCamera() {
		int id = findCamera(mFacing);
		if (id < 0) { // only the other facing exists
			mFacing = isFront() ? BACK : FRONT;
			id = findCamera(mFacing);
		}
		mCamera = Camera.open(id);
		Camera.getCameraInfo(id, mCameraInfo);
		Camera.Parameters params = mCamera.getParameters();
		List<String> focusModes = params.getSupportedFocusModes();
		if (focusModes != null
				&& focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			mCamera.setParameters(params);
		}
		// A newly opened camera starts from its own defaults, so the remembered flash mode is
		// applied again; this also carries it across switchCamera.
		setFlashMode(mFlashMode);
		// Passes the sensor orientation and flips horizontally for the front camera, never
		// vertically.
		mGPUImage.setUpCamera(mCamera, mCameraInfo.orientation, isFront(), false);
	}

	@Override
	public void releaseCamera() {
		// The preview callback is detached first so no frames are passed on while the camera
		// stops.
		mCamera.setPreviewCallback(null);
		mCamera.stopPreview();
		mCamera.release();
		mCamera = null;
	}

	@Override
	public void switchCamera() {
		releaseCamera();
		mFacing = isFront() ? BACK : FRONT;
		setUpCamera();
	}

	@Override
	public int getZoom() {
		return mCamera.getParameters().getZoom();
	}

	@Override
	public void setZoom(int zoom) {
		Camera.Parameters params = mCamera.getParameters();
		params.setZoom(zoom);
		mCamera.setParameters(params);
	}

	@Override
	public int getMaxZoom() {
		return mCamera.getParameters().getMaxZoom();
	}

	@Override
	public void setFlashMode(FlashMode mode) {
		// Stored before the support check, so getFlashMode reports the requested mode even on a
		// camera that ignored it, and the next setUpCamera tries it again.
		mFlashMode = mode;
		Camera.Parameters params = mCamera.getParameters();
		List<String> modes = params.getSupportedFlashModes();
		String value = FLASH_MODES[mode.ordinal()];
		if (modes != null && modes.contains(value)) { // flashless cameras reject any mode
			params.setFlashMode(value);
			mCamera.setParameters(params);
		}
	}

	@Override
	public FlashMode getFlashMode() {
		return mFlashMode;
	}

	public String getFocusMode() {
		String mode = mCamera.getParameters().getFocusMode();
		return mode != null ? mode : Camera.Parameters.FOCUS_MODE_AUTO;
	}

	@Override
	public void autoFocus(Camera.AutoFocusCallback cb) {
		mCamera.autoFocus(cb);
	}

	@Override
	public void switchFilterTo(GPUImageFilter filter) {
		mFilter = filter;
		mGPUImage.setFilter(filter);
		// A filter with no tunable value still gets an adjuster, whose canAdjust is false.
		mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(filter);
	}

	@Override
	public void adjustFilter(int value) {
		if (mFilterAdjuster != null) {
			mFilterAdjuster.adjust(value);
			// Redraws so the new value shows even when the camera frame has not changed.
			mGPUImage.requestRender();
		}
	}

	public GPUImageFilterTools.FilterAdjuster getFilterAdjuster() {
		return mFilterAdjuster;
	}

	public void takePicture(TakePictureListener listener) {
		takePicture(mPictureCallback, listener);
	}

	@Override
	public void takePicture(Camera.PictureCallback callback, TakePictureListener listener) {
		mListener = listener;
		// No shutter or raw callbacks are given; only the JPEG callback runs.
		mCamera.takePicture(null, null, callback);
	}

	private final Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			Bitmap bitmap = null;
			boolean saved = false;
			if (data != null && data.length > 0) { // ShadowCamera delivers no data
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				// upright (the activity is portrait), mirrored like the preview for the front camera
				Matrix matrix = new Matrix();
				// Rotation by the sensor orientation comes first and the mirror second;
				// createBitmap with filtering smooths the rotated result.
				matrix.postRotate(mCameraInfo.orientation);
				if (isFront()) {
					matrix.postScale(-1, 1);
				}
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
				if (mFilter != null) {
					GPUImage gpuImage = new GPUImage(getContext());
					gpuImage.setFilter(mFilter);
					bitmap = gpuImage.getBitmapWithFilterApplied(bitmap);
					// that run destroyed the filter; set it again so the preview re-initialises it
					mGPUImage.setFilter(mFilter);
				}
				saved = save(bitmap);
			}
			// Android stops the preview after takePicture, so it is restarted here on every path.
			camera.startPreview();
			// Both listener calls happen even when no data arrived, with a null bitmap and saved
			// false.
			mListener.onTakePictureEnd(bitmap);
			mListener.onAnimtionEnd(bitmap, saved);
		}
	};

	private boolean save(Bitmap bitmap) { // Pictures/<app_name>/<millis>.jpg, like the gallery
		File dir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), getResources().getString(R.string.app_name));
		dir.mkdirs();
		// Named by the current millisecond, so names sort in capture order.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			return false;
		}
		return true;
	}
}
