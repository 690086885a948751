/*
 * Lets Glide run a picture through the filter for an effect's type. Each transform builds a new
 * GPUImage and a new filter, renders offscreen and returns the result at the input's size,
 * ignoring the pool and the requested width and height.
 */
package com.fenvenex.camera.transformation;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.fenvenex.camera.GPUImageFilterTools;
import com.fenvenex.camera.effect.FilterEffect;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Glide transformation that renders the picture through the effect's GPUImage filter.
 */
public class GPUFilterTransformation extends BitmapTransformation {
    private Context mContext;
    private FilterEffect mEffect;

    public GPUFilterTransformation(Context context, FilterEffect effect) {
        super(context);
        mContext = context;
        mEffect = effect;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        GPUImage gpuImage = new GPUImage(mContext);
        gpuImage.setImage(toTransform);
        // The context is passed on because createFilterForType needs it for the lookup filter's
        // bitmap.
        gpuImage.setFilter(GPUImageFilterTools.createFilterForType(mContext, mEffect.getType()));
        return gpuImage.getBitmapWithFilterApplied();
    }

    /** Keyed by filter type so cached previews of different effects stay apart. */
    @Override
    public String getId() {
        return "GPUFilterTransformation(" + mEffect.getType() + ")";
    }
}
