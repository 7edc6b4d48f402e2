/*
 * Shows the sticker category at index 5 of the stickers_categories and num_of_stickers arrays in a
 * grid, with a banner ad at the bottom of the shared layout. onCreate reads the category name and
 * count and creates an interstitial ad object with its unit id. onCreateView inflates the layout
 * and requests the banner, and onViewCreated builds the StickerGridAdapter from the onCreate
 * fields. A tap on a cell opens a preview dialog with cancel and share buttons. Sharing copies the
 * sticker's drawable into a GIF file on external storage and hands a FileProvider URI to a
 * chooser.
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

public class StickerGridFragment5 extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Replaced by every newInstance call, so it points at the last fragment created.
     */
    private static StickerGridFragment5 instance;
    private SharedPreferences preferences;
    /**
     * Null until onCreateView binds it; onViewCreated sets its adapter and click listener.
     */
    private GridView stickersGrid;
    private String categoryName;
    /**
     * Paired with categoryName: both come from position 5 of their resource arrays.
     */
    private int stickerCount;
    private AdView bannerAd;
    Animation blinkAnimation;
    private InterstitialAd interstitialAd;
    private String[] categoryNames;
    private int[] stickerCounts;


    public StickerGridFragment5() {
    }

    /**
     * Always returns a new fragment with an empty argument Bundle; the category comes from the
     * class itself.
     */
    public static StickerGridFragment5 newInstance() {
        instance = new StickerGridFragment5();
        Bundle args = new Bundle();
        instance.setArguments(args);
        return instance;
    }

    /**
     * Passes permission results straight to Fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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

        // Position 5 is the sixth entry; a shorter array throws ArrayIndexOutOfBoundsException
        // here.
        categoryName = categoryNames[5];

        stickerCounts = getResources().getIntArray(R.array.num_of_stickers);
        // Read from the same position as the name, so both arrays must list categories in the same
        // order.
        stickerCount = stickerCounts[5];
        interstitialAd = new InterstitialAd(getActivity());
        // The interstitial is created and given its unit id here; in this class no load or show
        // call follows.
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.love_fragment_all, container, false);
        stickersGrid = v.findViewById(R.id.stickers_grid);
        bannerAd = v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // A default request is sent each time the view is built, so the banner reloads after the
        // view is recreated.
        bannerAd.loadAd(adRequest);
        return v;
    }

    /**
     * Forwards to Fragment unchanged; shareSticker's chooser launch passes through here.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // screenWidth / 4 drops any remainder, so a 1080-pixel or 1082-pixel width both give 270.
        int screenWidth = ScreenMetrics.getScreenWidth(getActivity());
        StickerGridAdapter stickerGridAdapter = new StickerGridAdapter(
                getActivity(), (screenWidth / 4), categoryName, stickerCount);
        stickersGrid.setAdapter(stickerGridAdapter);
        // The fragment handles clicks itself through onItemClick.
        stickersGrid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter must tag each cell with a StickerItem; another type makes the cast throw,
        // and a null tag fails at sticker.getId().
        final StickerItem sticker = (StickerItem) view.getTag();

        //show custom dialog
        final Dialog d = new Dialog(getActivity());
        // Window features must be requested before setContentView, otherwise Android throws.
        d.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        d.setContentView(R.layout.dailoge);

        ImageView previewImage = d.findViewById(R.id.img);

        // Loads the sticker id into the preview, scaled to fit inside the view, with the appearing
        // animation and the original data kept in Glide's disk cache.
        Glide.with(getContext())
                .load(sticker.getId())
                .fitCenter()
                .animate(AnimationUtils.loadAnimation(getContext(), R.anim.apearing_animation))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(previewImage);
        // A new dialog is built per tap; the buttons below belong to the content set earlier, so
        // they can be wired after show.
        d.show();
        blinkAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.blink);
        View cancel = d.findViewById(R.id.cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes this tap's dialog; nothing else is kept.
                d.dismiss();
            }
        });

        View share = d.findViewById(R.id.Share_button);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id becomes a string that shareSticker uses as a drawable resource name; the
                // dialog is not closed by sharing.
                shareSticker(String.valueOf(sticker.getId()));
            }
        });
    }




    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    private void shareSticker(String sticker) {

        // One fixed file name at the external storage root, overwritten by each share because
        // FileOutputStream truncates it.
        File myFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "sharingGif" + ".gif");
        // The drawable is looked up by name in this app's package; try-with-resources closes
        // output then input even if copying throws.
        try (InputStream in = getResources().openRawResource(getResources().getIdentifier(sticker, "drawable", getActivity().getPackageName()));
             OutputStream out = new FileOutputStream(myFile)) {
            // Copies in 512000-byte chunks (500 * 1024); read returns the byte count filled, or -1
            // at the end, and only that many bytes are written.
            byte[] buff = new byte[500 * 1024];
            int read = in.read(buff);
            while (read != -1) {
                out.write(buff, 0, read);
                read = in.read(buff);
            }
        } catch (IOException ex) {
            // On an IOException the user sees this toast, and returning stops the share so an
            // incomplete file is not sent.
            Toast.makeText(getActivity(), R.string.share_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/gif");
        // Needs a FileProvider declared with the authority package name + ".provider" whose paths
        // cover this file; otherwise getUriForFile throws IllegalArgumentException.
        Uri file = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", myFile);
        share.putExtra(Intent.EXTRA_STREAM, file);
        // The chooser lets the user choose a target; the image/gif type set above tells that app
        // what kind of stream it gets.
        startActivity(Intent.createChooser(share, "Share Gif"));

    }
}
