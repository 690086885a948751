/*
 * Drives the camera screen through Robolectric. Each test builds and shows a fresh CameraActivity
 * and reads the container's private Camera by reflection. It clicks views, idling the main looper
 * so posted work runs, and checks shadow camera state, view visibility and started activities. The
 * first test replaces the registered cameras with a single back camera.
 */
package com.fenvenex.camera;

import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.fenvenex.camera.activity.BuyFilterActivity;
import com.fenvenex.camera.activity.CameraActivity;
import com.fenvenex.camera.widget.CameraContainer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Camera screen: camera switch, flash cycle, filter choice and adjustment, locked filter, capture, pause. */
public class CameraActivityTest extends HostTest {
    private ActivityController<CameraActivity> controller;
    private CameraActivity activity;
    private CameraContainer container;
    private Camera camera;

    private void open() {
        controller = Robolectric.buildActivity(CameraActivity.class).setup().visible();
        activity = controller.get();
        container = activity.findViewById(R.id.camera_container);
        // Read once after setup. After a switch the container holds a new Camera, so this
        // reference still points at the released one.
        camera = ReflectionHelpers.getField(container, "mCamera");
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs the work the click posted before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickText(String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.lv_camera_filter_panel).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Only the first match is used. When the label has no listener, its parent row gets the
        // click.
        View view = found.get(0);
        (view.hasOnClickListeners() ? view : (View) view.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchIconShowsAndSwitchesOnlyWithBothCameras() {
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_camera_switch).getVisibility());
        // Camera 0 opens first and the switch opens camera 1, releasing the earlier camera.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        click(R.id.iv_camera_switch);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isReleased());
        // Leaves only a back camera, so the second activity must hide the switch icon.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        open();
        assertEquals(View.GONE, activity.findViewById(R.id.iv_camera_switch).getVisibility());
    }

    @Test
    public void filterPreviewsLoadTheDefaultPicture() throws Exception {
        open();
        Uri uri = ReflectionHelpers.getField(activity, "mBitmapUri");
        // The URI's content must decode to the same pixels as the default filter picture resource.
        assertTrue(BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri))
                .sameAs(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_filter_default_pic)));
    }

    @Test
    public void flashTapsCycleCameraModeAndIcon() {
        open();
        // Declared so CameraContainer's support check lets every mode through to the parameters.
        shadowOf(camera.getParameters()).setSupportedFlashModes("on", "off", "auto", "torch");
        ImageView flash = activity.findViewById(R.id.iv_flash_mode);
        // Each tap advances one step from on through off, auto and torch and wraps back to on; the
        // icons run in step with the modes.
        String[] modes = {"off", "auto", "torch", "on"};
        int[] icons = {R.mipmap.ic_flash_off, R.mipmap.ic_flash_auto, R.mipmap.ic_flash_torch, R.mipmap.ic_flash_on};
        assertEquals("on", camera.getParameters().getFlashMode());
        for (int i = 0; i < modes.length; i++) {
            click(R.id.iv_flash_mode);
            assertEquals(modes[i], camera.getParameters().getFlashMode());
            assertEquals(icons[i], shadowOf(flash.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void filterPanelGoesDownAndUpAndChoiceShowsSeekBarForAdjustableOnesAndLockedOneOpensBuyScreen() {
        open();
        View panel = activity.findViewById(R.id.lv_camera_filter_panel);
        click(R.id.btn_camera_choose_filter);
        // The panel closes through iv_down and reopens through the choose button.
        click(R.id.iv_down);
        assertEquals(View.GONE, panel.getVisibility());
        click(R.id.btn_camera_choose_filter);
        assertEquals(View.VISIBLE, panel.getVisibility());
        SeekBar seekBar = activity.findViewById(R.id.seekBar_filter);
        clickText("Contrast");
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        assertTrue(container.getFilterAdjuster().canAdjust());
        // Seek bar 25 becomes fraction 0.25 and contrast 0 + 2 * 0.25 = 0.5, which is read back
        // from the filter's private field.
        seekBar.setProgress(25);
        assertEquals(0.5f, ReflectionHelpers.<Float>getField(ReflectionHelpers.getField(container, "mFilter"), "mContrast"), 0.001f);
        clickText("Invert");
        assertEquals(View.GONE, seekBar.getVisibility());
        assertFalse(container.getFilterAdjuster().canAdjust());
        clickText("Korat");
        // Choosing Exposure here starts BuyFilterActivity and finishes the camera screen.
        clickText("Exposure");
        assertEquals(BuyFilterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void captureFocusesTakesAndGivesButtonBackAndPauseReleasesCamera() {
        open();
        View capture = activity.findViewById(R.id.btn_camera_capture);
        click(R.id.btn_camera_capture);
        assertFalse(capture.isClickable());
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        // The shadow delivers no picture data, so CameraContainer skips decoding and saving but
        // still restarts the preview and calls the listener.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        assertTrue(capture.isClickable());
        assertTrue(shadowOf(camera).isPreviewing());
        // Pausing the activity is expected to release the camera.
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
    }
}
