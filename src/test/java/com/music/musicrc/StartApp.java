/*
 * Not a check but a way to see the app: it starts it through AppFlow.startApp, waits three
 * seconds, prints each text AppFlow.texts gathers from MainActivity's window and saves that window
 * as a PNG.
 */
package com.music.musicrc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command: App, SplashActivity from the launcher, terms accepted, storage granted,
 * tasks done, and MainActivity on screen; prints what it shows and writes target/main-activity.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity main = AppFlow.startApp();
        long settle = System.currentTimeMillis() + 3000;
        AppFlow.waitFor(() -> System.currentTimeMillis() > settle);
        View screen = main.getWindow().getDecorView();
        System.out.println("MainActivity shows:");
        for (String text : AppFlow.texts(screen)) {
            System.out.println("  " + text);
        }
        // Native graphics mode makes draw produce real pixels; the bitmap takes the decor view's
        // laid-out size, which must not be zero for createBitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must exist or the
        // stream throws.
        try (FileOutputStream out = new FileOutputStream("target/main-activity.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/main-activity.png");
    }
}
