/*
 * Builds the sticker browser: a ViewPager whose adapter takes its page count and page titles from
 * the stickers_categories string array, and maps each position to a fixed fragment class. The
 * array's length decides how many pages exist, while getItem decides what each page shows. Every
 * position from 7 up falls to StickerGridFragment7.
 */
package com.calderel.Stickers.facebook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.calderel.Stickers.facebook.fragments.FirstCategoryFragment;
import com.calderel.Stickers.facebook.fragments.FourthCategoryFragment;
import com.calderel.Stickers.facebook.fragments.SecondCategoryFragment;
import com.calderel.Stickers.facebook.fragments.StickerGridFragment4;
import com.calderel.Stickers.facebook.fragments.StickerGridFragment5;
import com.calderel.Stickers.facebook.fragments.StickerGridFragment6;
import com.calderel.Stickers.facebook.fragments.StickerGridFragment7;
import com.calderel.Stickers.facebook.fragments.ThirdCategoryFragment;

/**
 * Shows the sticker categories as pages, titled from stickers_categories. Page i holds the
 * fragment of category i.
 */
public class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Final so the anonymous adapter can read it. The same array both sizes the pager and
        // titles its pages, so a new category needs an entry here and its own case in getItem.
        final String[] titles = getResources().getStringArray(R.array.stickers_categories);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when the fragment manager holds no fragment
                // tagged for the position, so each newInstance normally runs once per page.
                switch (position) {
                    case 0: return FirstCategoryFragment.newInstance();
                    case 1: return SecondCategoryFragment.newInstance();
                    case 2: return ThirdCategoryFragment.newInstance();
                    case 3: return FourthCategoryFragment.newInstance();
                    case 4: return StickerGridFragment4.newInstance();
                    case 5: return StickerGridFragment5.newInstance();
                    case 6: return StickerGridFragment6.newInstance();
                    // Any position from 7 up lands here. With eight titles that is only page 7; a
                    // longer array would show this fragment again on every extra page.
                    default: return StickerGridFragment7.newInstance();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The pager asks only for positions 0 to getCount() - 1, so the index always falls
                // inside titles.
                return titles[position];
            }
        });
    }
}
