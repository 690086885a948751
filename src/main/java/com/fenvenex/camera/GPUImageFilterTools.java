/*
 * Turns a FilterType into a freshly built GPUImage filter with preset starting values, and wraps
 * an existing filter so a 0-100 seek bar can drive its one tunable value. createFilterForType is a
 * plain switch. FilterAdjuster picks a lambda once, in its constructor, by the filter's runtime
 * class, and later scales each seek bar position linearly into that filter's own range before
 * calling its setter. The two halves meet only through the filter object, and nothing is shared
 * between calls.
 */
package com.fenvenex.camera;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.Matrix;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.*;

/**
 * Maps each FilterType to its GPUImage filter, set up to work, and adjusts a filter's one
 * strength from a seek bar position.
 */
public class GPUImageFilterTools {

    /**
     * Every constant has a case in createFilterForType, so a constant added here without a case
     * reaches the default branch and throws.
     */
    public enum FilterType {
        CONTRAST, INVERT, PIXELATION, HUE, GAMMA, HIGHLIGHT_SHADOW, MONOCHROME, BRIGHTNESS, SEPIA,
        GRAYSCALE, SHARPEN, SOBEL_EDGE_DETECTION, TONE_CURVE, LOOKUP_AMATORKA,
        THREE_X_THREE_CONVOLUTION, EMBOSS, POSTERIZE, FILTER_GROUP, SATURATION, EXPOSURE,
        GAUSSIAN_BLUR, CROSSHATCH, BOX_BLUR, OPACITY, CGA_COLORSPACE, DILATION, KUWAHARA,
        RGB_DILATION, SKETCH, TOON, SMOOTH_TOON, HALFTONE, BULGE_DISTORTION, GLASS_SPHERE, HAZE,
        LAPLACIAN, VIGNETTE, NON_MAXIMUM_SUPPRESSION, SPHERE_REFRACTION, WHITE_BALANCE, SWIRL,
        WEAK_PIXEL_INCLUSION, FALSE_COLOR, COLOR_BALANCE, LEVELS_FILTER_MIN, BILATERAL_BLUR, RGB,
        TRANSFORM2D
    }

    /**
     * Returns a new filter instance on every call, so two callers never share one. Context is read
     * only by the lookup case. A null type throws NullPointerException at the switch.
     */
    public static GPUImageFilter createFilterForType(final Context context, final FilterType type) {
        switch (type) {
            // Starting values line up with the adjuster's ranges: contrast 2.0 is the top of 0..2
            // (seek bar 100), hue 90 is 25% of 0..360, brightness 0.5 is 75% of -1..1 and white
            // balance 5000 is the midpoint of 2000..8000.
            case CONTRAST: return new GPUImageContrastFilter(2.0f);
            case INVERT: return new GPUImageColorInvertFilter();
            case PIXELATION: return new GPUImagePixelationFilter();
            case HUE: return new GPUImageHueFilter(90.0f);
            case GAMMA: return new GPUImageGammaFilter(2.0f);
            case HIGHLIGHT_SHADOW: return new GPUImageHighlightShadowFilter(0.0f, 1.0f);
            case MONOCHROME: return new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
            case BRIGHTNESS: return new GPUImageBrightnessFilter(0.5f);
            case SEPIA: return new GPUImageSepiaFilter();
            case GRAYSCALE: return new GPUImageGrayscaleFilter();
            case SHARPEN: return new GPUImageSharpenFilter(2.0f);
            case SOBEL_EDGE_DETECTION: return new GPUImageSobelEdgeDetection();
            case TONE_CURVE:
                GPUImageToneCurveFilter toneCurve = new GPUImageToneCurveFilter();
                // The curve passes through (0,0), (0.25,0.18), (0.75,0.85) and (1,1), so
                // quarter-tones come out darker and three-quarter tones brighter while both ends
                // stay fixed.
                toneCurve.setRgbCompositeControlPoints(new PointF[]{new PointF(0.0f, 0.0f),
                        new PointF(0.25f, 0.18f), new PointF(0.75f, 0.85f), new PointF(1.0f, 1.0f)});
                return toneCurve;
            case LOOKUP_AMATORKA:
                GPUImageLookupFilter lookup = new GPUImageLookupFilter();
                // Decodes the lookup_table drawable on every call, so each lookup filter owns its
                // own bitmap.
                lookup.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.lookup_table));
                return lookup;
            case THREE_X_THREE_CONVOLUTION:
                // Row-major kernel with -1 -2 -1 down the left column and 1 2 1 down the right, so
                // flat areas sum to zero and left-to-right changes stand out.
                return new GPUImage3x3ConvolutionFilter(new float[]{-1.0f, 0.0f, 1.0f, -2.0f, 0.0f, 2.0f, -1.0f, 0.0f, 1.0f});
            case EMBOSS: return new GPUImageEmbossFilter();
            case POSTERIZE: return new GPUImagePosterizeFilter();
            case FILTER_GROUP:
                // The group runs its members in list order: contrast, then directional edge
                // detection, then grayscale. No adjuster branch matches the group, so canAdjust is
                // false for it.
                List<GPUImageFilter> group = new ArrayList<GPUImageFilter>();
                group.add(new GPUImageContrastFilter());
                group.add(new GPUImageDirectionalSobelEdgeDetectionFilter());
                group.add(new GPUImageGrayscaleFilter());
                return new GPUImageFilterGroup(group);
            case SATURATION: return new GPUImageSaturationFilter(1.0f);
            case EXPOSURE: return new GPUImageExposureFilter(0.0f);
            case GAUSSIAN_BLUR: return new GPUImageGaussianBlurFilter();
            case CROSSHATCH: return new GPUImageCrosshatchFilter();
            case BOX_BLUR: return new GPUImageBoxBlurFilter();
            case OPACITY: return new GPUImageOpacityFilter(1.0f);
            case CGA_COLORSPACE: return new GPUImageCGAColorspaceFilter();
            case DILATION: return new GPUImageDilationFilter();
            case KUWAHARA: return new GPUImageKuwaharaFilter();
            case RGB_DILATION: return new GPUImageRGBDilationFilter();
            case SKETCH: return new GPUImageSketchFilter();
            case TOON: return new GPUImageToonFilter();
            case SMOOTH_TOON: return new GPUImageSmoothToonFilter();
            case HALFTONE: return new GPUImageHalftoneFilter();
            case BULGE_DISTORTION: return new GPUImageBulgeDistortionFilter();
            case GLASS_SPHERE: return new GPUImageGlassSphereFilter();
            case HAZE: return new GPUImageHazeFilter();
            case LAPLACIAN: return new GPUImageLaplacianFilter();
            case VIGNETTE:
                // Centre at the middle of the frame, black colour, start 0.3 and end 0.75; the
                // adjuster later moves only the start.
                return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
            case NON_MAXIMUM_SUPPRESSION: return new GPUImageNonMaximumSuppressionFilter();
            case SPHERE_REFRACTION: return new GPUImageSphereRefractionFilter();
            case WHITE_BALANCE: return new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
            case SWIRL: return new GPUImageSwirlFilter();
            case WEAK_PIXEL_INCLUSION: return new GPUImageWeakPixelInclusionFilter();
            case FALSE_COLOR: return new GPUImageFalseColorFilter();
            case COLOR_BALANCE: return new GPUImageColorBalanceFilter();
            case LEVELS_FILTER_MIN:
                GPUImageLevelsFilter levels = new GPUImageLevelsFilter();
                // The middle argument starts at 3.0, outside the 0..1 the adjuster writes, so the
                // first seek bar change replaces it.
                levels.setMin(0.0f, 3.0f, 1.0f);
                return levels;
            case BILATERAL_BLUR: return new GPUImageBilateralFilter();
            case RGB: return new GPUImageRGBFilter(1.0f, 1.0f, 1.0f);
            case TRANSFORM2D: return new GPUImageTransformFilter();
            default:
                throw new IllegalStateException("No filter of that type!");
        }
    }

    /**
     * Sets the one strength of a filter from a seek bar position 0-100, mapped onto that
     * filter's own range. Filters without such a strength cannot be adjusted.
     */
    public static class FilterAdjuster {
        /**
         * Receives a fraction, 0 at seek bar 0 and 1 at seek bar 100.
         */
        private interface Adjuster {
            void adjust(float percentage);
        }

        /**
         * Chosen once in the constructor; it is null when no branch matches, which makes canAdjust
         * false and adjust a no-op.
         */
        private final Adjuster adjuster;

        public FilterAdjuster(final GPUImageFilter filter) {
            adjuster = adjusterFor(filter);
        }

        public boolean canAdjust() {
            return adjuster != null;
        }

        /**
         * Nothing clamps the position, so 150 gives fraction 1.5, which for contrast is 0 + 2 *
         * 1.5 = 3.0.
         */
        public void adjust(final int percentage) {
            if (adjuster != null) {
                adjuster.adjust(percentage / 100.0f);
            }
        }

        /**
         * Linear interpolation: fraction 0.25 on 0..2 gives 0 + 2 * 0.25 = 0.5, the contrast the
         * test expects at seek bar 25.
         */
        private static float range(final float fraction, final float start, final float end) {
            return start + (end - start) * fraction;
        }

        /**
         * Checks run top to bottom and the first matching instanceof wins, so a class extending
         * one tested earlier gets that earlier branch. Each lambda keeps writing to this same
         * filter instance.
         */
        private static Adjuster adjusterFor(final GPUImageFilter filter) {
            if (filter instanceof GPUImageSharpenFilter f) return p -> f.setSharpness(range(p, -4.0f, 4.0f));
            if (filter instanceof GPUImageSobelEdgeDetection f) return p -> f.setLineSize(range(p, 0.0f, 5.0f));
            if (filter instanceof GPUImageEmbossFilter f) return p -> f.setIntensity(range(p, 0.0f, 4.0f));
            if (filter instanceof GPUImageSepiaFilter f) return p -> f.setIntensity(range(p, 0.0f, 2.0f));
            if (filter instanceof GPUImageGammaFilter f) return p -> f.setGamma(range(p, 0.0f, 3.0f));
            if (filter instanceof GPUImageBrightnessFilter f) return p -> f.setBrightness(range(p, -1.0f, 1.0f));
            if (filter instanceof GPUImageContrastFilter f) return p -> f.setContrast(range(p, 0.0f, 2.0f));
            if (filter instanceof GPUImageSaturationFilter f) return p -> f.setSaturation(range(p, 0.0f, 2.0f));
            if (filter instanceof GPUImageExposureFilter f) return p -> f.setExposure(range(p, -10.0f, 10.0f));
            if (filter instanceof GPUImageHueFilter f) return p -> f.setHue(range(p, 0.0f, 360.0f));
            if (filter instanceof GPUImagePixelationFilter f) return p -> f.setPixel(range(p, 1.0f, 100.0f));
            if (filter instanceof GPUImageHighlightShadowFilter f) return p -> f.setShadows(range(p, 0.0f, 1.0f));
            if (filter instanceof GPUImageMonochromeFilter f) return p -> f.setIntensity(range(p, 0.0f, 1.0f));
            // The cast truncates: seek bar 50 gives 25.5, which becomes 25 levels, and only seek
            // bar 100 reaches 50.
            if (filter instanceof GPUImagePosterizeFilter f) return p -> f.setColorLevels((int) range(p, 1.0f, 50.0f));
            if (filter instanceof GPUImageOpacityFilter f) return p -> f.setOpacity(range(p, 0.0f, 1.0f));
            if (filter instanceof GPUImageRGBFilter f) return p -> f.setRed(range(p, 0.0f, 1.0f));
            if (filter instanceof GPUImageWhiteBalanceFilter f) return p -> f.setTemperature(range(p, 2000.0f, 8000.0f));
            if (filter instanceof GPUImageVignetteFilter f) return p -> f.setVignetteStart(range(p, 0.0f, 1.0f));
            if (filter instanceof GPUImageGaussianBlurFilter f) return p -> f.setBlurSize(range(p, 0.0f, 1.0f));
            if (filter instanceof GPUImageBoxBlurFilter f) return p -> f.setBlurSize(range(p, 0.0f, 1.0f));
            if (filter instanceof GPUImageCrosshatchFilter f) return p -> f.setCrossHatchSpacing(range(p, 0.0f, 0.06f));
            // Also truncated, so seek bar 0 to 9 gives radius 0 and 100 gives 10.
            if (filter instanceof GPUImageKuwaharaFilter f) return p -> f.setRadius((int) range(p, 0.0f, 10.0f));
            if (filter instanceof GPUImageHalftoneFilter f) return p -> f.setFractionalWidthOfAPixel(range(p, 0.001f, 0.05f));
            if (filter instanceof GPUImageBulgeDistortionFilter f) return p -> f.setScale(range(p, -1.0f, 1.0f));
            if (filter instanceof GPUImageGlassSphereFilter f) return p -> f.setRadius(range(p, 0.0f, 1.0f));
            if (filter instanceof GPUImageSphereRefractionFilter f) return p -> f.setRadius(range(p, 0.0f, 1.0f));
            if (filter instanceof GPUImageHazeFilter f) return p -> f.setDistance(range(p, -0.3f, 0.3f));
            if (filter instanceof GPUImageSwirlFilter f) return p -> f.setAngle(range(p, 0.0f, 2.0f));
            // All three midtone shifts come from the one fraction, with green at a half and blue
            // at a third of it: fraction 0.6 gives {0.6, 0.3, 0.2}.
            if (filter instanceof GPUImageColorBalanceFilter f)
                return p -> f.setMidtones(new float[]{range(p, 0.0f, 1.0f), range(p / 2, 0.0f, 1.0f), range(p / 3, 0.0f, 1.0f)});
            if (filter instanceof GPUImageLevelsFilter f) return p -> f.setMin(0.0f, range(p, 0.0f, 1.0f), 1.0f);
            if (filter instanceof GPUImageBilateralFilter f) return p -> f.setDistanceNormalizationFactor(range(p, 0.0f, 15.0f));
            // Builds a new rotation matrix about the z axis on each call, so seek bar 25 rotates
            // by 90 degrees and replaces any earlier transform.
            if (filter instanceof GPUImageTransformFilter f) return p -> {
                float[] transform = new float[16];
                Matrix.setRotateM(transform, 0, range(p, 0.0f, 360.0f), 0.0f, 0.0f, 1.0f);
                f.setTransform3D(transform);
            };
            return null;
        }
    }
}
