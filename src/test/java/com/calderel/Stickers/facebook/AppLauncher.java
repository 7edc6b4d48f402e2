/*
 * Works as a launcher rather than a check: it asserts nothing. It starts MainActivity through
 * Screens, waits for the chosen page's grid, prints every page title and writes a PNG of the whole
 * window. Native graphics mode makes drawing produce real pixels.
 */
package com.calderel.Stickers.facebook;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in Robolectric, its host here, on the page that -Dpage=N names (0 when none),
 * prints the page titles and saves the screen to target/screen.png. Run as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        MainActivity activity = Screens.start();
        ViewPager pager = activity.findViewById(R.id.pager);
        // Integer.getInteger reads a JVM system property, so the page comes from -Dpage=N; a value
        // that does not parse as an integer also gives 0.
        Screens.showGrid(activity, Integer.getInteger("page", 0));
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println(pager.getAdapter().getPageTitle(i));
        }
        View screen = activity.getWindow().getDecorView();
        // Sized from the decor view that setup() has laid out; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The first frame starts the stickers' fade-in; the second is drawn once it has ended.
        screen.draw(new Canvas(bitmap));
        // Advances the looper's simulated clock by one second, running the animation steps due in
        // it without real waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist,
        // or the stream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // The quality of 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
