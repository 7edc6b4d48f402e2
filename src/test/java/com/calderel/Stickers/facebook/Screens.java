/*
 * Test helpers that take MainActivity through the steps a user takes: a fresh start with Glide
 * reset, turning the pager, and reading pixels to compare a shown sticker with its resource. Glide
 * loads in the background, so the wait alternately advances the paused main looper and sleeps.
 * Fragments are found by the tag FragmentPagerAdapter gives them, and sticker resources by the
 * category name followed by a 1-based number.
 */
package com.calderel.Stickers.facebook;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.bumptech.glide.Glide;
import com.calderel.Stickers.facebook.models.StickerItem;

import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives MainActivity under Robolectric as a person would see it. */
final class Screens {
    private Screens() {
    }

    /** Starts MainActivity with a new Glide, as a new process would. */
    static MainActivity start() throws ReflectiveOperationException {
        // Glide is a process-wide singleton: loads that an earlier test left running would hold
        // this test's requests of the same stickers, and deliver to a main looper since reset.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        // tearDown is not public, so reflection opens it before the static call, which passes null
        // as its receiver.
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // setup() runs create, start, resume and visible, so the pager and its first pages exist
        // on return.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper, with Glide's threads given time, until done holds. */
    static void waitFor(BooleanSupplier done) {
        // At most 1000 rounds of 50 ms of looper time and 10 ms of real sleep, so at least 10 s of
        // wall time before giving up; the loop stops as soon as done holds.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            // idleFor moves the looper's clock forward and runs the tasks due, so posted image
            // results and delayed animation steps get executed.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The sleep gives the background threads real time, which the looper's simulated
                // clock does not give.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait by failing the test.
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so a timeout fails with a message instead of returning
        // silently.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Turns the pager to page and returns that page's fragment, its view made but not laid out. */
    static Fragment showPage(MainActivity activity, int page) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(page, false);
        // FragmentPagerAdapter tags fragments android:switcher:<pager id>:<item id>, and the item
        // id defaults to the position; null comes back when the page is not among those held.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
    }

    /** Turns the pager to page and returns its grid once every sticker's image has arrived. */
    static GridView showGrid(MainActivity activity, int page) {
        // The view is taken before any layout pass, so the wait below is what gives the grid time
        // to create its cells.
        final GridView grid = showPage(activity, page).getView().findViewById(R.id.stickers_grid);
        waitFor(() -> stickersShown(grid));
        return grid;
    }

    /** The drawable resource id of sticker n (from 0) of page's category. */
    static int stickerId(MainActivity activity, int page, int n) {
        String category = activity.getResources().getStringArray(R.array.stickers_categories)[page];
        // The number is 1-based: for a category named cats, n = 2 looks up the drawable cats3, and
        // 0 comes back when there is none.
        return activity.getResources().getIdentifier(category + (n + 1), "drawable", activity.getPackageName());
    }

    /** Whether every sticker of grid has a cell whose image has arrived. */
    static boolean stickersShown(GridView grid) {
        // The counts differ while cells are still to be laid out, and also when some stickers lie
        // off screen, in which case this never becomes true.
        if (grid.getChildCount() != grid.getAdapter().getCount()) {
            return false;
        }
        for (int n = 0; n < grid.getChildCount(); n++) {
            // A null drawable means that cell's image has not been set yet.
            if (((StickerItem) grid.getChildAt(n).getTag()).imageView.getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    /** The colour at the centre of what view draws. */
    static int centreColour(View view) {
        // Uses the laid-out size, which must be non-zero or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Integer halves: a 270 by 270 view is sampled at (135, 135).
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** The colour at the centre of the drawable resource id. */
    static int stickerColour(MainActivity activity, int id) {
        // decodeResource may scale the image for the display density, so the pixel is taken
        // relative to the centre rather than at a fixed coordinate.
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), id);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
