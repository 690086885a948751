/*
 * Starts whatever activity the manifest names for the launcher, with the launch intent itself, so
 * the check follows the manifest rather than a fixed class. It draws the window's root view into a
 * bitmap and writes it as a PNG. Native graphics mode makes the drawing produce real pixels.
 */
package com.fenvenex.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertTrue;

/**
 * Starts the app in its host as the launcher does and writes a picture of its screen to
 * target/home.png: mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends HostTest {
    @Test
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        View screen = home.getWindow().getDecorView();
        // The bitmap takes the size the decor view got from Robolectric's layout, so the picture
        // is the whole screen.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // A relative path, so the file lands under target in the directory the tests run from.
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A non-empty file shows the bitmap was encoded and written.
        assertTrue(png.length() > 0);
    }
}
