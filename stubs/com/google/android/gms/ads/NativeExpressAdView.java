// Stand-in for the Google Mobile Ads SDK (not served by the registry with NativeExpressAdView): a plain
// "Ad" placeholder view that reports loaded on the main thread after loadAd.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeExpressAdView extends FrameLayout {

	private AdListener mListener;

	public NativeExpressAdView(Context context) {
		this(context, null);
	}

	public NativeExpressAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.LTGRAY);
		TextView label = new TextView(context);
		label.setText("Ad");
		label.setGravity(Gravity.CENTER);
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	/** Drops the listener, so an ad still loading is not reported. */
	public void destroy() {
		mListener = null;
	}

	/** Reports onAdLoaded later on the main thread, to the listener set by then. */
	public void loadAd(AdRequest request) {
		// The request is ignored and loading always succeeds here, while the SDK throws
		// IllegalStateException unless the ad size and ad unit ID are set first.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onAdLoaded();
				}
			}
		});
	}
}
