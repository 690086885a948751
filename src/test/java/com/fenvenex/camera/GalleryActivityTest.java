/*
 * Covers the gallery screen from launch: the picker it starts at once, what happens to the picked
 * image, and whether the lamp and ad show. A test first fixes the purchase flag and the unlock day
 * in shared preferences, because the screen reads both while it is built.
 */
package com.fenvenex.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvenex.camera.activity.GalleryActivity;
import com.fenvenex.camera.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gallery screen: the picker at start, a picked image filtered and saved, the lamp and ad rules. */
public class GalleryActivityTest extends HostTest {
    /**
     * UnlockTime is stored as whole days since the epoch (milliseconds divided down through
     * seconds, minutes and hours), so unlockDaysAgo 15 records an unlock 15 days before today.
     */
    private GalleryActivity start(String purchase, long unlockDaysAgo) {
        app.getSharedPreferences(Constants.PREF_NAME, 0).edit().putString(Constants.PURCHASE_FLAG, purchase)
                .putLong("UnlockTime", System.currentTimeMillis() / 1000 / 60 / 60 / 24 - unlockDaysAgo).commit();
        return Robolectric.buildActivity(GalleryActivity.class).setup().get();
    }

    private void returnPick(GalleryActivity gallery, int result, Intent data) {
        // The picker must be the first activity started for a result, and it must ask for any
        // image type.
        ShadowActivity.IntentForResult pick = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        shadowOf(gallery).receiveResult(pick.intent, result, data);
    }

    @Test
    public void cancelledPickClosesTheScreen() {
        GalleryActivity gallery = start("", 15);
        returnPick(gallery, Activity.RESULT_CANCELED, null);
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void pickedImageTakesTheChosenFilterAndSavedPictureCloses() throws Exception {
        // Writes a real 8 by 8 PNG so the returned file URI can be decoded like a picked photo.
        File png = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GalleryActivity gallery = start("", 15);
        returnPick(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Lets the image load and the filter strip fill before any item is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView strip = gallery.findViewById(R.id.recyclerview_filter);
        strip.getChildAt(1).performClick();
        assertTrue(((GPUImageView) gallery.findViewById(R.id.gpuimage)).getFilter() instanceof GPUImageColorInvertFilter);
        // Called directly, as if saving had finished; the expected toast text keeps its two spaces
        // after "to".
        gallery.onPictureSaved(Uri.fromFile(png));
        assertEquals("Saved to  " + app.getString(R.string.app_name) + " directory.", ShadowToast.getTextOfLatestToast());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void pastTheUnlockWindowTheLampShowsTheLoadedAdAndTapsToggleIt() {
        GalleryActivity gallery = start("", 15);
        View lamp = gallery.findViewById(R.id.iv_lamp);
        View ad = gallery.findViewById(R.id.adView);
        View arrow = gallery.findViewById(R.id.iv_ad_arrow);
        assertEquals(View.VISIBLE, lamp.getVisibility());
        // Fifteen days after the unlock, with no purchase, the ad and its arrow start visible, and
        // each lamp tap flips both: visible, gone, then visible again.
        for (int shown : new int[]{View.VISIBLE, View.GONE, View.VISIBLE}) {
            assertEquals(shown, ad.getVisibility());
            assertEquals(shown, arrow.getVisibility());
            lamp.performClick();
        }
    }

    @Test
    public void purchaseOrUnlockWithinFourteenDaysHidesLampAndAd() {
        // A purchase hides all three even after 15 days, and an unlock exactly 14 days back hides
        // them without one, so day 14 is still inside the window and day 15 is past it.
        for (GalleryActivity gallery : new GalleryActivity[]{start(Constants.PURCHASE_VALUE, 15), start("", 14)}) {
            for (int id : new int[]{R.id.iv_lamp, R.id.adView, R.id.iv_ad_arrow}) {
                assertEquals(View.GONE, gallery.findViewById(id).getVisibility());
            }
        }
    }
}
