/*
 * Shows the sticker category at index 7 of the stickers_categories and num_of_stickers arrays as a
 * grid, with a banner ad and an interstitial ad. onCreate reads the category name and count, sets
 * up the interstitial and tries to load and show it. onCreateView inflates the layout, loads the
 * banner and repeats the interstitial attempt. onViewCreated then builds the StickerGridAdapter
 * from the onCreate fields, which the lifecycle guarantees are already set. A tap opens a preview
 * dialog with cancel and share buttons, and sharing copies the drawable to a GIF file on external
 * storage and sends it through a chooser with a FileProvider URI.
 */
package com.calderel.Stickers.facebook.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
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

public class StickerGridFragment7 extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Set by every newInstance call, so it refers only to the most recently created fragment.
     */
    private static StickerGridFragment7 instance;
    private SharedPreferences preferences;

    /**
     * Null until onCreateView binds it; onViewCreated attaches the adapter and click listener.
     */
    private GridView stickersGrid;

    Animation blinkAnimation;

    private String categoryName;
    /**
     * Taken with categoryName from position 7 of the resource arrays and passed to the adapter.
     */
    private int stickerCount;
    private String[] categoryNames;
    private int[] stickerCounts;

    private InterstitialAd interstitialAd;
    private AdView bannerAd;

    public StickerGridFragment7() {
    }

    /**
     * Creates a new fragment each time, with an empty argument Bundle, because the category is
     * fixed by the class.
     */
    public static StickerGridFragment7 newInstance() {
        instance = new StickerGridFragment7();
        Bundle args = new Bundle();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        super.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences =
                PreferenceManager.getDefaultSharedPreferences(getActivity());
        categoryNames = getResources().getStringArray(R.array.stickers_categories);

        // Position 7 is the eighth entry; a shorter array throws ArrayIndexOutOfBoundsException.
        categoryName = categoryNames[7];

        stickerCounts = getResources().getIntArray(R.array.num_of_stickers);
        // Must use the same position as the name, so both arrays need the same category order.
        stickerCount = stickerCounts[7];
        interstitialAd = new InterstitialAd(getActivity());
        // The unit id must be set before loadAd, so it precedes loadInterstitial.
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));
        loadInterstitial();
        // loadAd returns before loading ends, so the request started on the line above has usually
        // not completed, and the isLoaded check keeps anything from being shown then.
        showInterstitial();

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.love_fragment_all, container, false);
        stickersGrid = v.findViewById(R.id.stickers_grid);
        bannerAd = v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // A default banner request is sent on every view creation, so the banner reloads whenever
        // the view is rebuilt.
        bannerAd.loadAd(adRequest);

        // Repeated here because onCreateView can run later than onCreate, such as on return from
        // the back stack, when an earlier request may have finished and showInterstitial can
        // display it.
        loadInterstitial();
        showInterstitial();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // screenWidth / 4 truncates, so widths of 1080 and 1082 both give 270.
        int screenWidth = ScreenMetrics.getScreenWidth(getActivity());
        StickerGridAdapter stickerGridAdapter = new StickerGridAdapter(
                getActivity(), (screenWidth / 4), categoryName, stickerCount);
        stickersGrid.setAdapter(stickerGridAdapter);
        // Clicks on grid cells are handled by this fragment's onItemClick.
        stickersGrid.setOnItemClickListener(this);
    }

    public void loadInterstitial() {
        // Each call starts a new load with a default request and no extra options.
        AdRequest adRequest = new AdRequest
                .Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }


    public void showInterstitial() {
        // Shows only when an ad is already loaded; otherwise it does nothing, so callers need not
        // check first.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter must tag each cell with a StickerItem; any other type makes the cast throw,
        // and a null tag fails at sticker.getId().
        final StickerItem sticker = (StickerItem) view.getTag();

        //show custom dialog
        final Dialog d = new Dialog(getActivity());
        // Window features have to be requested before setContentView, or Android throws.
        d.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        d.setContentView(R.layout.dailoge);

        ImageView previewImage = d.findViewById(R.id.img);

        // Loads the sticker id into the preview, fitted inside the view, with the appearing
        // animation, and keeps the original source in Glide's disk cache.
        Glide.with(getContext())
                .load(sticker.getId())
                .fitCenter()
                .animate(AnimationUtils.loadAnimation(getContext(), R.anim.apearing_animation))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(previewImage);
        // A separate dialog is built and shown per tap; its buttons come from the content set
        // above, so they can be wired after show.
        d.show();
        blinkAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.blink);

        View cancel = d.findViewById(R.id.cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only the dialog for this tap.
                d.dismiss();
            }
        });

        View share = d.findViewById(R.id.Share_button);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is turned into a string that shareSticker uses as a drawable resource
                // name; sharing leaves the dialog open.
                shareSticker(String.valueOf(sticker.getId()));
            }
        });

    }

    private void shareSticker(String sticker) {

        // Fixed name at the external storage root, so each share overwrites the previous file
        // because FileOutputStream truncates it.
        File myFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "sharingGif" + ".gif");
        // Looks the drawable up by name in this app's package; try-with-resources closes the
        // output, then the input, even if the copy fails.
        try (InputStream in = getResources().openRawResource(getResources().getIdentifier(sticker, "drawable", getActivity().getPackageName()));
             OutputStream out = new FileOutputStream(myFile)) {
            // Chunks of 500 * 1024 = 512000 bytes; read returns how many bytes it filled, or -1 at
            // the end, and only that count is written.
            byte[] buff = new byte[500 * 1024];
            int read = in.read(buff);
            while (read != -1) {
                out.write(buff, 0, read);
                read = in.read(buff);
            }
        } catch (IOException ex) {
            // An IOException shows this toast, and returning here keeps an incomplete file from
            // being shared.
            Toast.makeText(getActivity(), R.string.share_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/gif");
        // Requires a FileProvider declared with authority package name + ".provider" whose paths
        // cover this file; otherwise getUriForFile throws IllegalArgumentException.
        Uri file = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", myFile);
        share.putExtra(Intent.EXTRA_STREAM, file);
        // The chooser titled "Share Gif" lets the user pick the receiving app, which is told by
        // the image/gif type what it gets.
        startActivity(Intent.createChooser(share, "Share Gif"));

    }
}
