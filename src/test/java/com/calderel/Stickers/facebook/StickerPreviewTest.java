/*
 * Drives the preview dialog that tapping a sticker opens, on every page. The preview must show the
 * tapped sticker and close on cancel. Share must copy the sticker's raw bytes to sharingGif.gif on
 * external storage and start a chooser whose send intent streams that file through the app's
 * content provider. A share whose file cannot be written must start nothing and show the
 * share_failed toast. Each page taps position page % cell count, so several cell positions are
 * exercised.
 */
package com.calderel.Stickers.facebook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerPreviewTest {
    @Test
    public void tappingAStickerPreviewsItAndCancelClosesThePreview() throws Exception {
        MainActivity activity = Screens.start();
        for (int page = 0; page < 8; page++) {
            int id = tapSticker(activity, page);
            // Robolectric records each dialog shown, so the latest one is the dialog this tap just
            // opened.
            final Dialog preview = ShadowDialog.getLatestDialog();
            assertTrue(preview.isShowing());
            final ImageView image = preview.findViewById(R.id.img);
            // The dialog's image is set later, so the centre-pixel comparison waits until a
            // drawable is there.
            Screens.waitFor(() -> image.getDrawable() != null);
            assertEquals(Screens.stickerColour(activity, id), Screens.centreColour(image));
            preview.findViewById(R.id.cancel_button).performClick();
            assertFalse(preview.isShowing());
        }
    }

    @Test
    public void shareCopiesTheStickerAndOffersItThroughTheFileProvider() throws Exception {
        MainActivity activity = Screens.start();
        // Every page writes to this same file, so each comparison is against the sticker just
        // shared.
        File shared = new File(Environment.getExternalStorageDirectory(), "sharingGif.gif");
        for (int page = 0; page < 8; page++) {
            int id = tapSticker(activity, page);
            ShadowDialog.getLatestDialog().findViewById(R.id.Share_button).performClick();
            try (InputStream sticker = activity.getResources().openRawResource(id)) {
                // Byte-for-byte equality: the copy must be the raw resource unchanged, not a
                // re-encoded bitmap.
                assertArrayEquals(sticker.readAllBytes(), Files.readAllBytes(shared.toPath()));
            }
            // getNextStartedActivity removes the intent it returns, so each page reads the chooser
            // from its own share.
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Share Gif", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
            // The chooser carries the send intent in EXTRA_INTENT, as Intent.createChooser builds
            // it.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/gif", send.getType());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", stream.getScheme());
            // A content URI under this authority means the file is offered through the provider
            // rather than as a file path.
            assertEquals(activity.getPackageName() + ".provider", stream.getAuthority());
            assertEquals("sharingGif.gif", stream.getLastPathSegment());
        }
    }

    @Test
    public void shareThatCannotWriteTheFileSharesNothingAndSaysSo() throws Exception {
        MainActivity activity = Screens.start();
        // A folder where the file goes makes writing it fail, as unavailable storage does.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "sharingGif.gif").mkdirs());
        for (int page = 0; page < 8; page++) {
            tapSticker(activity, page);
            ShadowDialog.getLatestDialog().findViewById(R.id.Share_button).performClick();
            // Null means no activity at all was started for this share.
            assertNull(shadowOf(activity).getNextStartedActivity());
            // Toasts accumulate across pages, so page 0 expects 1 and page 7 expects 8.
            assertEquals(page + 1, ShadowToast.shownToastCount());
            assertEquals(activity.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
        }
    }

    /** Taps one sticker of page once the grid shows, and returns its drawable resource id. */
    private static int tapSticker(MainActivity activity, int page) {
        GridView grid = Screens.showGrid(activity, page);
        // For example, page 5 on a grid of 12 cells taps cell 5; on a grid of 4 cells it taps cell
        // 1.
        int position = page % grid.getChildCount();
        // Calls the grid's item click listener with that cell, as a tap would, without going
        // through touch events.
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        // The id is found by name from page and position, independent of what the cell shows.
        return Screens.stickerId(activity, page, position);
    }
}
