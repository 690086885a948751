/*
 * Exercises buying the filters through the billing service bound by HostTest, and the unlock given
 * when the App of the Day package is installed. BuyFilterActivity starts the purchase when its buy
 * button is clicked; only a successful result, or an item the store already reports as owned,
 * writes the purchase flag, sends the user home and finishes. MainActivity checks the installed
 * package on each launch.
 */
package com.fenvenex.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.vending.billing.StoreBillingService;
import com.fenvenex.camera.activity.BuyFilterActivity;
import com.fenvenex.camera.activity.MainActivity;
import com.fenvenex.camera.utils.AppturboUnlockTools;
import com.fenvenex.camera.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: buying the filters through the billing stand-in, and the App of the Day unlock at launch. */
public class PurchaseTest extends HostTest {

    private SharedPreferences prefs() {
        return app.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Builds the buy screen and taps its button, which is when the purchase request goes to the
     * bound service.
     */
    private BuyFilterActivity clickBuy() {
        BuyFilterActivity activity = Robolectric.buildActivity(BuyFilterActivity.class).setup().get();
        activity.findViewById(R.id.btn_buy_filter).performClick();
        return activity;
    }

    /**
     * A finished purchase leaves the flag set, starts MainActivity and closes the buy screen.
     */
    private void assertBoughtAndHome(Activity activity) {
        assertEquals(Constants.PURCHASE_VALUE, prefs().getString(Constants.PURCHASE_FLAG, null));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unpaidBuyShowsGridLaunchesPurchaseAndStoresOnlySuccess() {
        BuyFilterActivity activity = clickBuy();
        RecyclerView grid = activity.findViewById(R.id.recyclerview_buy_filter);
        // The grid shows the same 29 filters as the fourth gallery tab when bought, three to a
        // row.
        assertEquals(29, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Request code 1001 is the one the activity's result handler must see when the purchase
        // screen returns.
        ShadowActivity.IntentForResult purchase = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.vending.billing.PURCHASE", purchase.intent.getAction());
        assertEquals(1001, purchase.requestCode);

        // A cancelled result with response code 1 only shows a toast; the flag is never written
        // and the screen stays open for another try.
        shadowOf(activity).receiveResult(purchase.intent, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        assertEquals("purchase failed !!!", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains(Constants.PURCHASE_FLAG));
        assertFalse(activity.isFinishing());

        // RESULT_OK with response code 0 and the purchase data is what makes the activity store
        // the flag.
        shadowOf(activity).receiveResult(purchase.intent, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"filter\"}"));
        assertBoughtAndHome(activity);
    }

    @Test
    public void ownedItemStoresFlagOnBuy() {
        // Marked before the click, so the service answers response code 7 and no purchase screen
        // is needed.
        StoreBillingService.markOwnedForTest(Constants.PURCHASE_VALUE);
        BuyFilterActivity activity = clickBuy();
        // No intent sender was started, which shows the flag came from the owned answer alone.
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        assertBoughtAndHome(activity);
    }

    @Test
    public void appOfTheDaySetsFlagAndDayOnceAndClearsFlagWhenRemoved() {
        PackageInfo appOfTheDay = new PackageInfo();
        appOfTheDay.packageName = AppturboUnlockTools.APP_OF_THE_DAY_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(appOfTheDay);
        // Same unit as UnlockTime, whole days since the epoch; taking bounds before and after the
        // launch keeps the check true if the day turns over in between.
        long before = System.currentTimeMillis() / 86400000L;
        Robolectric.setupActivity(MainActivity.class);
        long day = prefs().getLong("UnlockTime", -1);
        assertTrue(day >= before && day <= System.currentTimeMillis() / 86400000L);
        assertEquals("true", prefs().getString(Constants.APPTURBO, null));
        assertEquals("You have now the Pro version, thanks to App of the Day", ShadowToast.getTextOfLatestToast());

        // A day no launch could produce, so a second launch that rewrote the unlock day or showed
        // the toast again would be caught.
        prefs().edit().putLong("UnlockTime", 7).commit();
        ShadowToast.reset();
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("true", prefs().getString(Constants.APPTURBO, null));
        assertEquals(7, prefs().getLong("UnlockTime", -1));

        // Once the package is gone, the next launch clears the APPTURBO value to an empty string
        // but keeps the recorded unlock day.
        shadowOf(app.getPackageManager()).removePackage(appOfTheDay.packageName);
        Robolectric.setupActivity(MainActivity.class);
        assertEquals("", prefs().getString(Constants.APPTURBO, null));
        assertEquals(7, prefs().getLong("UnlockTime", -1));
    }
}
