/*
 * Capture callbacks; CameraActivity re-enables capture in the first and recycles the bitmap in the
 * second.
 */
package com.fenvenex.camera;

import android.graphics.Bitmap;

public interface TakePictureListener {
	public void onTakePictureEnd(Bitmap bmp);
	public void onAnimtionEnd(Bitmap bitmap, boolean isTextSave);
}
