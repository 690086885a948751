// Stand-in for the Google Mobile Ads SDK (not served by the registry with NativeExpressAdView): ad events.
package com.google.android.gms.ads;

/**
 * Only onAdLoaded exists here; the SDK's AdListener also has failure, open and close callbacks.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}
}
