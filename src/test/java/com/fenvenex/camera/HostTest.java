/*
 * Every Robolectric test in the app extends this class, which sets up the host before each test.
 * It reports the OpenGL ES level, registers two cameras, clears owned items and binds the billing
 * service for the store's bind intent, and starts the recommend server on a free loopback port,
 * publishing its URL as a system property. The server is stopped after each test so ports are not
 * held across tests.
 */
package com.fenvenex.camera;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.hardware.Camera;

import com.android.vending.billing.StoreBillingService;
import com.fenvenex.camera.stub.RecommendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as a phone plays it for the app: OpenGL ES 2.0 reported (GPUImage refuses a
 * device without it), a back and a front camera, the store's billing service bound for the intent
 * BuyFilterActivity binds, and the recommend setting pointed at the running server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    protected Application app;
    protected RecommendServer recommendServer;

    @Before
    public void setUpHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gl = new ConfigurationInfo();
        // The major version sits in the upper 16 bits of reqGlEsVersion, so 0x20000 reads as 2.0.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // The owned set is static and outlives a single test, so a sku marked by one test must be
        // cleared before the next.
        StoreBillingService.resetForTest();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Robolectric hands this binder to any bindService call with a matching intent, so the
        // app's billing code talks to a service created here, not by the app.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", StoreBillingService.class.getName()),
                Robolectric.setupService(StoreBillingService.class).onBind(bind));
        // Port 0 lets the system choose a free port; url() reads the chosen one back after the
        // server starts.
        recommendServer = new RecommendServer(new File("stubs/recommend_apps.tsv"), 0);
        System.setProperty("recommend.server", recommendServer.url());
    }

    @After
    public void tearDownHost() {
        recommendServer.stop();
    }

    /**
     * Registers a camera with the given id and facing, mounted at 90 degrees.
     */
    protected static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(id, info);
    }
}
