/*
 * Flash settings; CameraActivity cycles through them in declaration order.
 */
package com.fenvenex.camera;

public enum FlashMode {
	ON, OFF, AUTO, TORCH
}
