/*
 * Lists the stickers of the category at index 6 in the stickers_categories and num_of_stickers
 * arrays, in a grid with a banner ad. onCreate looks up the category name and count and creates an
 * interstitial with its unit id. onCreateView inflates the shared layout and loads the banner, and
 * onViewCreated then builds the StickerGridAdapter from the values onCreate stored. Tapping a
 * sticker opens a dialog previewing it through Glide with cancel and share buttons. Sharing writes
 * the drawable's bytes to a GIF file on external storage and offers it through a chooser via a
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
import android.support.v4.app.LoaderManager;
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

public class StickerGridFragment6 extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Overwritten on every newInstance call, so it holds only the latest fragment.
     */
    private static StickerGridFragment6 instance;
    private SharedPreferences preferences;
    /**
     * Assigned in onCreateView; onViewCreated gives it the adapter and click listener, so it is
     * null before the view is built.
     */
    private GridView stickersGrid;
    private String categoryName;
    /**
     * Chosen together with categoryName from position 6 and handed to the adapter.
     */
    private int stickerCount;
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    Animation blinkAnimation;
    private String[] categoryNames;
    private int[] stickerCounts;





    public StickerGridFragment6() {
    }

    /**
     * Always makes a new fragment with an empty argument Bundle, since the category is fixed by
     * the class.
     */
    public static StickerGridFragment6 newInstance() {
        instance = new StickerGridFragment6();
        Bundle args = new Bundle();
        instance.setArguments(args);
        return instance;
    }


    /**
     * Returns Fragment's answer unchanged.
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        return super.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences =
                PreferenceManager.getDefaultSharedPreferences(getActivity());
        categoryNames = getResources().getStringArray(R.array.stickers_categories);

        // Position 6 is the seventh entry; an array with fewer items throws
        // ArrayIndexOutOfBoundsException.
        categoryName = categoryNames[6];

        stickerCounts = getResources().getIntArray(R.array.num_of_stickers);
        // Same position as the name, so the two arrays must keep the same category order.
        stickerCount = stickerCounts[6];
        interstitialAd = new InterstitialAd(getActivity());
        // The interstitial gets its unit id here; this class makes no load or show call for it.
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.love_fragment_all, container, false);
        stickersGrid = v.findViewById(R.id.stickers_grid);
        bannerAd = v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // A fresh default request each time the view is created, so the banner reloads when the
        // view is rebuilt.
        bannerAd.loadAd(adRequest);
        return v;
    }

    @Override
    public LoaderManager getLoaderManager() {
        return super.getLoaderManager();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Integer division: 1080 / 4 = 270, and 1082 / 4 also gives 270, with the remainder
        // dropped.
        int screenWidth = ScreenMetrics.getScreenWidth(getActivity());
        StickerGridAdapter stickerGridAdapter = new StickerGridAdapter(
                getActivity(), (screenWidth / 4), categoryName, stickerCount);
        stickersGrid.setAdapter(stickerGridAdapter);
        // Clicks come back to this fragment's onItemClick.
        stickersGrid.setOnItemClickListener(this);


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each cell's tag must be a StickerItem; another type breaks the cast, and a missing tag
        // gives null, which fails at sticker.getId().
        final StickerItem sticker = (StickerItem) view.getTag();

        //show custom dialog
        final Dialog d = new Dialog(getActivity());
        // Must come before setContentView, since Android rejects window feature requests once
        // content is set.
        d.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        d.setContentView(R.layout.dailoge);

        ImageView previewImage = d.findViewById(R.id.img);

        // The sticker id is loaded straight into the preview, fitted inside the view, animated in,
        // with Glide keeping the original source data on disk.
        Glide.with(getContext())
                .load(sticker.getId())
                .fitCenter()
                .animate(AnimationUtils.loadAnimation(getContext(),R.anim.apearing_animation))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(previewImage);
        // Each tap shows a new dialog; the buttons come from the content set above, so they can be
        // wired after show.
        d.show();
        blinkAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.blink);

        View cancel = d.findViewById(R.id.cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only the dialog created for this tap.
                d.dismiss();
            }
        });

        View share = d.findViewById(R.id.Share_button);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the id as a string, which shareSticker uses as a drawable resource name;
                // the dialog stays open.
                shareSticker(String.valueOf(sticker.getId()));
            }
        });
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    private void shareSticker(String sticker) {

        // A fixed name at the external storage root, so every share overwrites the last file;
        // FileOutputStream truncates it first.
        File myFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "sharingGif" + ".gif");
        // getIdentifier finds the drawable by name in this package; try-with-resources closes both
        // streams, output first, even on failure.
        try (InputStream in = getResources().openRawResource(getResources().getIdentifier(sticker, "drawable", getActivity().getPackageName()));
             OutputStream out = new FileOutputStream(myFile)) {
            // 500 * 1024 = 512000 bytes per chunk; read gives the number of bytes filled, or -1 at
            // the end, and only that many are written.
            byte[] buff = new byte[500 * 1024];
            int read = in.read(buff);
            while (read != -1) {
                out.write(buff, 0, read);
                read = in.read(buff);
            }
        } catch (IOException ex) {
            // On an IOException this toast appears, and the return prevents a partial file from
            // being shared.
            Toast.makeText(getActivity(), R.string.share_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/gif");
        // The authority package name + ".provider" must match a FileProvider declared for the app
        // whose paths include this file, or getUriForFile throws IllegalArgumentException.
        Uri file = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", myFile);
        share.putExtra(Intent.EXTRA_STREAM, file);
        // The chooser lets the user pick where to send the stream, typed as image/gif above.
        startActivity(Intent.createChooser(share, "Share Gif"));

    }

}
