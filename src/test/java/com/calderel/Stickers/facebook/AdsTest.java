/*
 * Checks interstitial ads on each category page under Robolectric with the stub InterstitialAd,
 * whose loadAd marks it loaded only once the main looper runs. The test reads each fragment's
 * private interstitialAd field by reflection and turns through all eight pages. It then comes back
 * to page 2 to see the recreated page use up its ad and load another.
 */
package com.calderel.Stickers.facebook;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void categoriesThreeFiveAndEightLoadAnInterstitialAndShowItOnceLoaded() throws Exception {
        MainActivity activity = Screens.start();
        for (int page = 0; page < 8; page++) {
            Fragment fragment = Screens.showPage(activity, page);
            assertNotNull(fragment.getView().findViewById(R.id.adView));
            // The stub posts the load's completion to the main looper, so idling the looper is
            // what lets isLoaded turn true.
            shadowOf(getMainLooper()).idle();
            // Only pages 2, 4 and 7 expect a loaded ad; every other page must still report false
            // after the looper has run.
            assertEquals("page " + page, page == 2 || page == 4 || page == 7, interstitial(fragment).isLoaded());
        }
        // Page 2's view was destroyed on the way to page 7; made again, it shows the loaded ad
        // and asks for the next one.
        Fragment third = Screens.showPage(activity, 2);
        // Checked before idling: show() has cleared loaded, and the new request has not completed
        // yet.
        assertFalse(interstitial(third).isLoaded());
        shadowOf(getMainLooper()).idle();
        assertTrue(interstitial(third).isLoaded());
    }

    private static InterstitialAd interstitial(Fragment fragment) throws ReflectiveOperationException {
        // getDeclaredField looks only at the fragment's own class, so the field must be declared
        // there, not inherited; a page without it throws NoSuchFieldException.
        Field field = fragment.getClass().getDeclaredField("interstitialAd");
        field.setAccessible(true);
        return (InterstitialAd) field.get(fragment);
    }
}
