/*
 * Launches the app from its manifest launcher, waits for the grid's thumbnails, and prints the
 * action bar title and the number of thumbnails shown. It then draws the window's decor view into
 * an ARGB_8888 bitmap and writes it as a PNG, so the screen can be looked at outside the test.
 */
package com.mivorio.dev674155.app823508;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric, from its launcher: prints the action bar title and how
 * many thumbnails the grid shows, and draws the screen to target/app-start.png.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Gallery177426 index = AppHost.startLauncher();
        // Waits for the background decodes. The count printed below is the number of attached
        // cells that have a drawable.
        int thumbnails = AppHost.loadedThumbnails(index);
        System.out.println("Title: " + index.getSupportActionBar().getTitle());
        System.out.println("Thumbnails shown: " + thumbnails);

        View screen = index.getWindow().getDecorView();
        // Uses the decor view's laid-out size. This works because setup() has already made the
        // activity visible.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, the project root when run through Maven,
        // whose target folder already exists.
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/app-start.png");
    }
}
