/*
 * Camera controller contract covering open and release, camera switching, zoom up to a maximum,
 * focus, capture, GPU filter choice and tuning, and flash mode.
 */
package com.fenvenex.camera;

import android.hardware.Camera;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public interface CameraOperation {
	public void setUpCamera();

	public void releaseCamera();

	public void switchCamera();

	public int getZoom();

	public void setZoom(int zoom);

	public int getMaxZoom();

	/**
	 * Capture reports both through the platform picture callback and through the app's own
	 * listener.
	 */
	public void takePicture(Camera.PictureCallback callback, TakePictureListener listener);

	public void autoFocus(Camera.AutoFocusCallback cb);

	public void switchFilterTo(GPUImageFilter filter);

	public void adjustFilter(int value);

	public void setFlashMode(FlashMode mode);

	public FlashMode getFlashMode();
}
