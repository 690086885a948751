/*
 * Checks that the recommend screen fetches the server's app list off the main thread while a
 * dialog shows, fills its list from the answer and opens an entry's link on tap. It also checks
 * that home opens About and this screen. The server that HostTest starts reads its rows from
 * stubs/recommend_apps.tsv, so the expected names and link come from that data file.
 */
package com.fenvenex.camera;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvenex.camera.activity.AboutActivity;
import com.fenvenex.camera.activity.MainActivity;
import com.fenvenex.camera.activity.RecommendActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: the recommend screen lists the server's apps and opens their links; home opens it and About. */
public class RecommendActivityTest extends HostTest {

    /**
     * Waits up to five seconds for the loading dialog to close, running the main looper between 20
     * ms sleeps so the fetch's result posted back to it can run. ShadowDialog's latest dialog is
     * read each time, so the screen must have shown one by the time this is called.
     */
    private RecyclerView loadRecommendList(RecommendActivity activity) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (ShadowDialog.getLatestDialog().isShowing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Still showing at the deadline means the fetch never finished.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // One more pass lets the list lay out its rows after the adapter is filled.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.recyclerview_recommend);
    }

    @Test
    public void listsServedAppsAndTapOpensDecodedLink() throws Exception {
        RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        RecyclerView list = loadRecommendList(activity);
        String[][] apps = {{"One Camera", "A camera for every day"}, {"Two Notes", "Notes with pictures"}};
        assertEquals(apps.length, list.getChildCount());
        for (int row = 0; row < apps.length; row++) {
            View item = list.getChildAt(row);
            assertEquals(apps[row][0], ((TextView) item.findViewById(R.id.tv_app_name)).getText().toString());
            assertEquals(apps[row][1], ((TextView) item.findViewById(R.id.tv_app_introduce)).getText().toString());
        }
        list.getChildAt(1).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The server sends each link URL-encoded, so matching the plain address shows the app
        // decodes it before starting the view intent.
        assertEquals("https://apps.example/two?ref=camera&lang=en", link.getDataString());
    }

    @Test
    public void serverDownToastsAndClosesDialogWithNoRows() throws Exception {
        // Stopped before the screen is built, so the fetch finds no server, shows the failure
        // toast (spelled as the app spells it) and leaves the adapter empty.
        recommendServer.stop();
        RecyclerView list = loadRecommendList(Robolectric.buildActivity(RecommendActivity.class).setup().get());
        assertEquals("get the recommed app failed !!!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void homeOpensAboutAndRecommend() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.iv_about).performClick();
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // Building About from the very intent home started checks that it opens without finishing.
        assertFalse(Robolectric.buildActivity(AboutActivity.class, about).setup().get().isFinishing());
        home.findViewById(R.id.iv_recommend).performClick();
        assertEquals(RecommendActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
