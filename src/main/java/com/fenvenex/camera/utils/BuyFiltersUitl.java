/*
 * Builds a list of 29 extra filter effects the first time it is asked for, and returns that same
 * list on every later call. FilterPanel uses it as its fourth page once either stored flag is set.
 */
package com.fenvenex.camera.utils;

import com.fenvenex.camera.GPUImageFilterTools;
import com.fenvenex.camera.effect.FilterEffect;

import java.util.ArrayList;

public class BuyFiltersUitl {

    /**
     * A cache shared by every caller. It stays null until the first getBuyFilter call fills it.
     */
    private static ArrayList<FilterEffect> mFilterEffects;

    /**
     * Returns the cached list itself, so anything a caller adds or removes is seen by every later
     * caller. All 29 entries use the two-argument constructor, so all are marked purchased. Their
     * order here is their row order in the strip.
     */
    public static ArrayList<FilterEffect> getBuyFilter() {

        // The list is filled only while the field is null. After that, calls go straight to the
        // return.
        if (mFilterEffects == null) {
            mFilterEffects = new ArrayList<>();
            mFilterEffects.add(new FilterEffect("Gaussian Blur", GPUImageFilterTools.FilterType.GAUSSIAN_BLUR));
            mFilterEffects.add(new FilterEffect("Crosshatch", GPUImageFilterTools.FilterType.CROSSHATCH));
            mFilterEffects.add(new FilterEffect("Box Blur", GPUImageFilterTools.FilterType.BOX_BLUR));
            mFilterEffects.add(new FilterEffect("Opacity", GPUImageFilterTools.FilterType.OPACITY));
            mFilterEffects.add(new FilterEffect("CGA Color Space", GPUImageFilterTools.FilterType.CGA_COLORSPACE));
            mFilterEffects.add(new FilterEffect("Dilation", GPUImageFilterTools.FilterType.DILATION));
            mFilterEffects.add(new FilterEffect("Kuwahara", GPUImageFilterTools.FilterType.KUWAHARA));
            mFilterEffects.add(new FilterEffect("RGB Dilation", GPUImageFilterTools.FilterType.RGB_DILATION));
            mFilterEffects.add(new FilterEffect("Sketch", GPUImageFilterTools.FilterType.SKETCH));
            mFilterEffects.add(new FilterEffect("Toon", GPUImageFilterTools.FilterType.TOON));
            mFilterEffects.add(new FilterEffect("Exposure", GPUImageFilterTools.FilterType.EXPOSURE));
            mFilterEffects.add(new FilterEffect("Smooth Toon", GPUImageFilterTools.FilterType.SMOOTH_TOON));
            mFilterEffects.add(new FilterEffect("Halftone", GPUImageFilterTools.FilterType.HALFTONE));
            mFilterEffects.add(new FilterEffect("Bulge Distortion", GPUImageFilterTools.FilterType.BULGE_DISTORTION));
            mFilterEffects.add(new FilterEffect("Glass Sphere", GPUImageFilterTools.FilterType.GLASS_SPHERE));
            mFilterEffects.add(new FilterEffect("Haze", GPUImageFilterTools.FilterType.HAZE));
            mFilterEffects.add(new FilterEffect("Laplacian", GPUImageFilterTools.FilterType.LAPLACIAN));
            mFilterEffects.add(new FilterEffect("Vignette", GPUImageFilterTools.FilterType.VIGNETTE));
            mFilterEffects.add(new FilterEffect("Non Maximum Suppression", GPUImageFilterTools.FilterType.NON_MAXIMUM_SUPPRESSION));
            mFilterEffects.add(new FilterEffect("Sphere Refraction", GPUImageFilterTools.FilterType.SPHERE_REFRACTION));
            mFilterEffects.add(new FilterEffect("White Balance", GPUImageFilterTools.FilterType.WHITE_BALANCE));
            mFilterEffects.add(new FilterEffect("Swirl", GPUImageFilterTools.FilterType.SWIRL));
            mFilterEffects.add(new FilterEffect("Weak Pixel Inclusion", GPUImageFilterTools.FilterType.WEAK_PIXEL_INCLUSION));
            mFilterEffects.add(new FilterEffect("False Color", GPUImageFilterTools.FilterType.FALSE_COLOR));
            mFilterEffects.add(new FilterEffect("Color Balance", GPUImageFilterTools.FilterType.COLOR_BALANCE));
            mFilterEffects.add(new FilterEffect("Levels Min (Mid Adjust)", GPUImageFilterTools.FilterType.LEVELS_FILTER_MIN));
            mFilterEffects.add(new FilterEffect("Bilateral Blur", GPUImageFilterTools.FilterType.BILATERAL_BLUR));
            mFilterEffects.add(new FilterEffect("RGB", GPUImageFilterTools.FilterType.RGB));
            mFilterEffects.add(new FilterEffect("Transform (2-D)", GPUImageFilterTools.FilterType.TRANSFORM2D));
        }
        return mFilterEffects;
    }
}
