/*
 * Checks that the pager has eight pages titled from stickers_categories. Each page's grid must
 * show exactly num_of_stickers[page] cells, each a square whose side is a quarter of the screen
 * width, each showing its own sticker. A sticker is matched by comparing the centre pixel of the
 * cell's image with that of the decoded drawable resource.
 */
package com.calderel.Stickers.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.calderel.Stickers.facebook.models.StickerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    @Test
    public void startShowsTheCategoriesAsTitledPages() throws Exception {
        MainActivity activity = Screens.start();
        String[] categories = activity.getResources().getStringArray(R.array.stickers_categories);
        ViewPager pager = activity.findViewById(R.id.pager);
        // Fixed at 8, so a change in the array's length fails here, before the title loop.
        assertEquals(8, pager.getAdapter().getCount());
        for (int i = 0; i < 8; i++) {
            assertEquals(categories[i], pager.getAdapter().getPageTitle(i));
        }
    }

    @Test
    public void everyPageShowsItsCategoryStickersInQuarterWidthCells() throws Exception {
        MainActivity activity = Screens.start();
        int[] counts = activity.getResources().getIntArray(R.array.num_of_stickers);
        // Integer division: a 1080-pixel-wide screen gives a side of 270, and so does a 1082-pixel
        // one.
        int side = activity.getResources().getDisplayMetrics().widthPixels / 4;
        for (int page = 0; page < 8; page++) {
            GridView grid = Screens.showGrid(activity, page);
            assertEquals(counts[page], grid.getAdapter().getCount());
            for (int n = 0; n < counts[page]; n++) {
                // getChildAt counts only laid-out children, so every sticker must be on screen at
                // once; showGrid has already waited until the child count equals the adapter's.
                View cell = grid.getChildAt(n);
                assertEquals(side, cell.getWidth());
                assertEquals(side, cell.getHeight());
                int id = Screens.stickerId(activity, page, n);
                // getIdentifier returns 0 when no drawable is named after the category and number.
                assertNotEquals(0, id);
                // The cell's tag must be its StickerItem; any other tag type throws
                // ClassCastException here.
                assertEquals(Screens.stickerColour(activity, id), Screens.centreColour(((StickerItem) cell.getTag()).imageView));
            }
        }
    }
}
