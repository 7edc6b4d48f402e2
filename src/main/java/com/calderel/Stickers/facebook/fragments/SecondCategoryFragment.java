/*
 * Displays the second sticker category in a grid beneath a banner ad, previews a tapped sticker in
 * a dialog, and can share it from there. onCreate looks up the category name and sticker count at
 * index 1 of two parallel resource arrays. onCreateView inflates the grid and loads the banner.
 * onViewCreated builds the adapter from those stored values, so it must run after both. A tap
 * reads the StickerItem that the adapter placed in the cell's tag. Sharing copies that drawable to
 * a fixed file on external storage and passes a FileProvider URI to a share chooser.
 */
package com.calderel.Stickers.facebook.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.calderel.Stickers.facebook.R;
import com.calderel.Stickers.facebook.adapters.StickerGridAdapter;
import com.calderel.Stickers.facebook.models.StickerItem;
import com.calderel.Stickers.facebook.utils.ScreenMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SecondCategoryFragment extends Fragment implements AdapterView.OnItemClickListener{
    /**
     * Set by newInstance on each call, so it names the latest fragment created there.
     */
    private static SecondCategoryFragment instance = null;
    private GridView gridView;
    private SharedPreferences preferences;
    Animation blinkAnimation;
    private String[] categories;
    private int[] stickerCounts;
    private String categoryName;
    private int stickerCount;
    private AdView adView;
    private InterstitialAd interstitialAd;

    public SecondCategoryFragment() {
    }

    /**
     * Wraps a new fragment with an empty arguments bundle and keeps it in instance.
     */
    public static SecondCategoryFragment newInstance() {
        instance= new SecondCategoryFragment();
        Bundle args = new Bundle();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        categories = getResources().getStringArray(R.array.stickers_categories);
        // Index 1 of stickers_categories pairs with index 1 of num_of_stickers; if the arrays fall
        // out of step, the grid shows the wrong number of cells for this prefix.
        categoryName = categories[1];
        stickerCounts=getResources().getIntArray(R.array.num_of_stickers);
        // The adapter reports this count as its size and asks for drawables numbered 1 to this
        // count.
        stickerCount=stickerCounts[1];

        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));

    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both stickers_grid and adView must be in this layout, since neither lookup is checked
        // for null.
        View rootView = inflater.inflate(R.layout.love_fragment_all, container, false);
        gridView = rootView.findViewById(R.id.stickers_grid);
        adView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner request repeats each time the view is rebuilt.
        adView.loadAd(adRequest);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int width= ScreenMetrics.getScreenWidth(getActivity());
        // A quarter of the screen width, rounded down, becomes each cell's side: a width of 1440
        // gives 360.
        StickerGridAdapter adapter= new StickerGridAdapter(getActivity(),(width/4),categoryName,stickerCount);
        gridView.setAdapter(adapter);
        // Grid clicks are routed to this fragment's onItemClick.
        gridView.setOnItemClickListener(this);
    }
    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This is the StickerItem set as the tag in the adapter's getView, so its id is the
        // resource id for this cell.
        final StickerItem sticker=(StickerItem)view.getTag();

        final Dialog alertDialog = new Dialog(getActivity());
        // This must precede setContentView, because a Dialog rejects feature requests once its
        // content is set.
        alertDialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        alertDialog.setContentView(R.layout.dailoge);
        ImageView previewImage = alertDialog.findViewById(R.id.img);
        // The preview shows the same resource id as the grid cell, with the undecoded source kept
        // in Glide's disk cache.
        Glide.with(getContext()).load(sticker.getId()).fitCenter().animate(AnimationUtils.loadAnimation(getContext(), R.anim.apearing_animation)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(previewImage);
        alertDialog.show();
        blinkAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.blink);
        alertDialog.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cancel button just closes the dialog.
                alertDialog.dismiss();
            }
        });
        alertDialog.findViewById(R.id.Share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The resource id is sent as a decimal string, which shareImage passes to
                // getIdentifier.
                shareImage(String.valueOf(sticker.getId()));


            }
        });



    }

    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, @Nullable Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, @Nullable Bundle options) throws IntentSender.SendIntentException {
        super.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }

    // Copies the sticker resource to external storage and offers it through a share chooser.
    private void shareImage(String sticker) {
        // Shares always write sharingGif.gif in the external storage root, so a new share replaces
        // the previous file.
        File pictureFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "sharingGif.gif");
        // try-with-resources closes the input and output streams on success and on error.
        try (InputStream is = getResources().openRawResource(getResources().getIdentifier(sticker, "drawable", getActivity().getPackageName()));
             FileOutputStream out = new FileOutputStream(pictureFile)) {
            // Only the n bytes from each read are written, so a sticker larger than the
            // 512000-byte buffer is copied in several passes until read returns -1.
            final byte[] buffer = new byte[512000];
            for (int n = is.read(buffer); n != -1; n = is.read(buffer)) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A failed copy shows a toast and skips the share intent.
            Toast.makeText(getActivity(), R.string.share_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/gif");
        // The URI authority is the package name plus ".provider"; getUriForFile throws unless such
        // a provider exists and covers this path.
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", pictureFile));
        // The chooser asks the user for a target app on every share.
        startActivity(Intent.createChooser(share, "Share Gif"));
    }
}
