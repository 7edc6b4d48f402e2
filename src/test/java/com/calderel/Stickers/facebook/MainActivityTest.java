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
        assertEquals(8, pager.getAdapter().getCount());
        for (int i = 0; i < 8; i++) {
            assertEquals(categories[i], pager.getAdapter().getPageTitle(i));
        }
    }

    @Test
    public void everyPageShowsItsCategoryStickersInQuarterWidthCells() throws Exception {
        MainActivity activity = Screens.start();
        String[] categories = activity.getResources().getStringArray(R.array.stickers_categories);
        int[] counts = activity.getResources().getIntArray(R.array.num_of_stickers);
        int side = activity.getResources().getDisplayMetrics().widthPixels / 4;
        for (int page = 0; page < 8; page++) {
            final GridView grid = Screens.showPage(activity, page).getView().findViewById(R.id.stickers_grid);
            final int count = counts[page];
            assertEquals(count, grid.getAdapter().getCount());
            Screens.waitFor(() -> Screens.stickersShown(grid));
            for (int n = 0; n < count; n++) {
                View cell = grid.getChildAt(n);
                assertEquals(side, cell.getWidth());
                assertEquals(side, cell.getHeight());
                int id = activity.getResources().getIdentifier(categories[page] + (n + 1), "drawable", activity.getPackageName());
                assertNotEquals(0, id);
                assertEquals(Screens.stickerColour(activity, id), Screens.centreColour(((StickerItem) cell.getTag()).imageView));
            }
        }
    }
}
