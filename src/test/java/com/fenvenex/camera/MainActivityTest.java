/*
 * Checks that home's camera and gallery entries open their screens when permissions are held and
 * ask for them otherwise. Robolectric records a permission request but never answers it, so the
 * tests call onRequestPermissionsResult themselves and check that a screen starts only when every
 * requested permission comes back granted.
 */
package com.fenvenex.camera;

import android.Manifest;
import android.content.pm.PackageManager;

import com.fenvenex.camera.activity.CameraActivity;
import com.fenvenex.camera.activity.GalleryActivity;
import com.fenvenex.camera.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Home: the camera and gallery entries behind their permissions. */
public class MainActivityTest extends HostTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void grantedEntriesOpenTheirScreens() {
        // With both permissions held, each tap starts its screen at once.
        shadowOf(app).grantPermissions(CAMERA, STORAGE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.rl_camera).performClick();
        assertEquals(CameraActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.rl_gallery).performClick();
        assertEquals(GalleryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedEntriesAskAndStayHomeUntilGranted() {
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(app).denyPermissions(CAMERA);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        home.findViewById(R.id.rl_camera).performClick();
        // Robolectric records a permission request as a started activity with this action, which
        // is read off before the request itself.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(1000, request.requestCode);
        // The camera entry uses request code 1000 and asks for camera and storage together, even
        // though storage is already granted.
        assertArrayEquals(new String[]{CAMERA, STORAGE}, request.requestedPermissions);
        // One denial among the results is enough to keep home from starting the camera; granting
        // both then starts it.
        home.onRequestPermissionsResult(1000, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertNull(shadow.getNextStartedActivity());
        home.onRequestPermissionsResult(1000, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(CameraActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // The gallery entry uses code 1001 and asks for storage only; the same rule holds, a
        // denial starts nothing and a grant opens the gallery.
        shadowOf(app).denyPermissions(STORAGE);
        home.findViewById(R.id.rl_gallery).performClick();
        request = shadow.getLastRequestedPermission();
        assertEquals(1001, request.requestCode);
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        home.onRequestPermissionsResult(1001, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadow.getNextStartedActivity());
        home.onRequestPermissionsResult(1001, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(GalleryActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
