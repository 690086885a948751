/*
 * Drives the gallery screen's filter panel: each test builds GalleryActivity, answers its picker
 * with a bundled picture, switches tab and clicks items in the visible strip, then reads the
 * GPUImageView's filter and the seek bar. The purchase flag in shared preferences decides what the
 * fourth tab holds, so a test writes it before the activity is built.
 */
package com.fenvenex.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvenex.camera.activity.BuyFilterActivity;
import com.fenvenex.camera.activity.GalleryActivity;
import com.fenvenex.camera.utils.Constants;
import com.fenvenex.camera.widget.FilterPanel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The filter panel as the gallery screen builds it: tabs, strips, choosing and adjusting filters. */
public class FilterPanelTest extends HostTest {
    private GalleryActivity gallery;

    /**
     * Returns the strip shown on the given tab after checking the four tab titles in order; page
     * is a zero-based tab index, so 3 is the fourth tab.
     */
    private RecyclerView showPage(int page) {
        gallery = Robolectric.buildActivity(GalleryActivity.class).setup().visible().get();
        // The activity starts its picker at launch, and answering RESULT_OK with an
        // android.resource URI of a bundled mipmap gives the panel an image without touching
        // storage.
        shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .setData(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.mipmap.ic_filter_default_pic)));
        ViewGroup tabs = gallery.findViewById(R.id.sliding_tabs);
        String[] titles = {"Aegean", "Birman", "Chartreux", "Korat"};
        assertEquals(titles.length, tabs.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        tabs.getChildAt(page).performClick();
        // Running the main looper lets the page change posted by the tab click happen before the
        // pager is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = gallery.findViewById(R.id.viewpager_filter);
        assertEquals(page, pager.getCurrentItem());
        // The pager must refuse a drag in both directions, so the tabs are the only way between
        // pages.
        assertFalse(pager.canScrollHorizontally(1) || pager.canScrollHorizontally(-1));
        // Pager children are not kept in page order, so the page on screen is the child whose left
        // edge equals the scroll offset. The loop stops only on a match; past the last child,
        // getChildAt gives null and the test throws.
        for (int i = 0; ; i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (RecyclerView) pager.getChildAt(i);
            }
        }
    }

    @Test
    public void fourthPageIsLockedExposureUntilPurchased() {
        RecyclerView strip = showPage(3);
        // Without the purchase flag the fourth tab holds one locked entry, and tapping it opens
        // BuyFilterActivity and finishes the gallery.
        assertEquals(1, strip.getAdapter().getItemCount());
        View exposure = strip.getChildAt(0);
        assertEquals("Exposure", ((TextView) exposure.findViewById(R.id.tv_filter_name)).getText().toString());
        assertEquals(View.VISIBLE, exposure.findViewById(R.id.iv_more_filter).getVisibility());
        exposure.performClick();
        assertEquals(BuyFilterActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void fourthPageHoldsBuyFiltersWhenPurchased() {
        app.getSharedPreferences(Constants.PREF_NAME, 0).edit().putString(Constants.PURCHASE_FLAG, Constants.PURCHASE_VALUE).commit();
        RecyclerView strip = showPage(3);
        // With the flag the same tab lists 29 filters, the count BuyFilterActivity's grid shows,
        // and the lock icon is gone.
        assertEquals(29, strip.getAdapter().getItemCount());
        assertEquals(View.GONE, strip.getChildAt(0).findViewById(R.id.iv_more_filter).getVisibility());
    }

    /** The strip's previews load through Glide; the request's model is the picture they show. */
    @Test
    public void newThumbnailReplacesThePictureInTheStrips() {
        RecyclerView strip = showPage(0);
        ((FilterPanel) gallery.findViewById(R.id.lv_gallery_filter_panel)).setThumbnailPic(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ReflectionHelpers.getField(strip.getChildAt(0).findViewById(R.id.iv_filter).getTag(), "model") instanceof byte[]);
    }

    @Test
    public void choosingFilterSetsItWithSeekBarOnlyWhenAdjustable() {
        RecyclerView strip = showPage(0);
        GPUImageView image = gallery.findViewById(R.id.gpuimage);
        View seekBar = gallery.findViewById(R.id.seekBar_filter);
        // On the first tab, item 0 gives a contrast filter, which has a strength to set, and item
        // 1 a colour invert, which has none, so the seek bar shows and then hides.
        strip.getChildAt(0).performClick();
        assertEquals(GPUImageContrastFilter.class, image.getFilter().getClass());
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        strip.getChildAt(1).performClick();
        assertEquals(GPUImageColorInvertFilter.class, image.getFilter().getClass());
        assertEquals(View.GONE, seekBar.getVisibility());
    }

    @Test
    public void seekBarMovesChosenFilterWithinItsRange() {
        showPage(2).getChildAt(1).performClick();
        GPUImageEmbossFilter emboss = (GPUImageEmbossFilter) ((GPUImageView) gallery.findViewById(R.id.gpuimage)).getFilter();
        SeekBar seekBar = gallery.findViewById(R.id.seekBar_filter);
        // Item 1 of the third tab is emboss. Progress 0 gives intensity 0 and progress 100 gives
        // 4, both checked exactly, so the bar's ends map to the ends of the filter's range.
        seekBar.setProgress(0);
        assertEquals(0.0f, emboss.getIntensity(), 0.0f);
        seekBar.setProgress(100);
        assertEquals(4.0f, emboss.getIntensity(), 0.0f);
    }

    @Test
    public void everyFilterTypeMakesFilter() {
        for (GPUImageFilterTools.FilterType type : GPUImageFilterTools.FilterType.values()) {
            // The type name is the failure message, so a type that yields no filter names itself.
            assertNotNull(type.name(), GPUImageFilterTools.createFilterForType(app, type));
        }
    }
}
