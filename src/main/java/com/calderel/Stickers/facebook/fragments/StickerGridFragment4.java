/*
 * Displays the sticker category at index 4 of the stickers_categories and num_of_stickers resource
 * arrays as a grid, with a banner ad and an interstitial ad. onCreate picks the category name and
 * sticker count and prepares the interstitial. onCreateView inflates the layout and loads the
 * banner, and onViewCreated then builds the StickerGridAdapter from the fields set in onCreate, so
 * it relies on the fragment lifecycle running those first. Tapping a cell opens a dialog that
 * previews the sticker with Glide and offers cancel and share. Sharing copies the sticker's
 * drawable bytes to a file on external storage and sends it as a GIF through a chooser, using a
 * FileProvider URI.
 */
package com.calderel.Stickers.facebook.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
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
import java.io.OutputStream;

public class StickerGridFragment4 extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Holds the fragment most recently built by newInstance; each call replaces it, so it refers
     * to at most one fragment.
     */
    private static StickerGridFragment4 instance;
    private SharedPreferences preferences;

    //Animation
    Animation blinkAnimation;
    /**
     * Bound in onCreateView and given its adapter in onViewCreated, so it is null until the view
     * exists.
     */
    private GridView stickersGrid;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    /**
     * Set in onCreate from position 4 of the categories array and passed unchanged to the adapter.
     */
    private String categoryName;
    private int stickerCount;
    private String[] categoryNames;
    private int[] stickerCounts;

    public StickerGridFragment4() {
    }

    /**
     * Creates a new fragment every time, with an empty argument Bundle, because the category is
     * fixed by the class rather than passed in.
     */
    public static StickerGridFragment4 newInstance() {
        instance = new StickerGridFragment4();
        Bundle args = new Bundle();
        instance.setArguments(args);
        return instance;
    }

    /**
     * Forwards to Fragment unchanged; the chooser launched at the end of shareSticker goes through
     * this override.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences =
                PreferenceManager.getDefaultSharedPreferences(getActivity());
        categoryNames = getResources().getStringArray(R.array.stickers_categories);

        // Index 4 is the fifth entry, so the array must hold at least five items or this throws
        // ArrayIndexOutOfBoundsException.
        categoryName = categoryNames[4];

        stickerCounts = getResources().getIntArray(R.array.num_of_stickers);
        // Uses the same position as the name, so both resource arrays must list categories in the
        // same order.
        stickerCount = stickerCounts[4];
        interstitialAd = new InterstitialAd(getActivity());
        // The ad unit id has to be set before loadAd is called, which is why this comes ahead of
        // loadInterstitial.
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));
        loadInterstitial();
        // loadAd returns before loading ends, so the request started on the previous line has
        // normally not finished yet; the isLoaded check means nothing is shown in that case.
        showInterstitial();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.love_fragment_all, container, false);
        stickersGrid = v.findViewById(R.id.stickers_grid);
        bannerAd = v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);

        // Runs again on every view creation, for example when the fragment comes back from the
        // back stack; by then the onCreate request may have finished, so showInterstitial can
        // display it.
        loadInterstitial();
        showInterstitial();
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // screenWidth / 4 is integer division: a 1080-pixel width gives 270, and 1082 also gives
        // 270 because the remainder is dropped.
        int screenWidth = ScreenMetrics.getScreenWidth(getActivity());
        StickerGridAdapter stickerGridAdapter = new StickerGridAdapter(
                getActivity(), (screenWidth / 4), categoryName, stickerCount);
        stickersGrid.setAdapter(stickerGridAdapter);
        // Clicks come back to this fragment's onItemClick.
        stickersGrid.setOnItemClickListener(this);
    }

    public void loadInterstitial() {
        // Each call builds a default request with no extra options and starts a new load.
        AdRequest adRequest = new AdRequest
                .Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }

    public void showInterstitial() {
        // Does nothing when no ad is ready, so callers do not have to check first.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each cell's tag must hold a StickerItem; any other object makes the cast throw
        // ClassCastException, and a missing tag yields null, which fails at sticker.getId() below.
        final StickerItem sticker = (StickerItem) view.getTag();

        //show custom dialog
        final Dialog d = new Dialog(getActivity());
        // requestWindowFeature must run before setContentView; Android throws once the window has
        // content.
        d.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        d.setContentView(R.layout.dailoge);

        ImageView previewImage = d.findViewById(R.id.img);
        // Glide loads whatever getId returns straight into the preview, scales it to fit inside
        // the view, plays the appearing animation and keeps the original source data in its disk
        // cache.
        Glide.with(getContext())
                .load(sticker.getId())
                .fitCenter()
                .animate(AnimationUtils.loadAnimation(getContext(), R.anim.apearing_animation))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(previewImage);


        // A new dialog is built and shown on every tap; its buttons are found in the content set
        // above, so wiring them after show works.
        d.show();

        blinkAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.blink);
        View cancel = d.findViewById(R.id.cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        View share = d.findViewById(R.id.Share_button);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is turned into a string and used as a drawable resource name in
                // shareSticker; the dialog stays open while sharing.
                shareSticker(String.valueOf(sticker.getId()));
            }
        });


    }

    private void shareSticker(String sticker) {


        // A fixed file name at the root of external storage, so each share overwrites the previous
        // file because FileOutputStream truncates it.
        File myFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "sharingGif" + ".gif");
        // getIdentifier looks the drawable up by name in this app's package; try-with-resources
        // closes both streams, output first, even when copying fails.
        try (InputStream in = getResources().openRawResource(getResources().getIdentifier(sticker, "drawable", getActivity().getPackageName()));
             OutputStream out = new FileOutputStream(myFile)) {
            // Buffer of 500 * 1024 = 512000 bytes; each read returns how many bytes it filled, or
            // -1 at the end, and only that many are written.
            byte[] buff = new byte[500 * 1024];
            int read = in.read(buff);
            while (read != -1) {
                out.write(buff, 0, read);
                read = in.read(buff);
            }
        } catch (IOException ex) {
            // An IOException shows this toast instead, and the return keeps a partly written file
            // from being sent.
            Toast.makeText(getActivity(), R.string.share_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/gif");
        // The authority must match a FileProvider declared for this package whose paths cover the
        // file, or getUriForFile throws IllegalArgumentException.
        Uri file = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", myFile);
        share.putExtra(Intent.EXTRA_STREAM, file);
        // The chooser titled "Share Gif" lets the user pick the receiving app, and the image/gif
        // type tells that app what it gets.
        startActivity(Intent.createChooser(share, "Share Gif"));

    }

}
