/*
 * Feeds a GridView one square cell per sticker, where position i shows the drawable named by the
 * prefix followed by i+1. Cells are recycled through a StickerItem kept as the view's tag. That
 * tag caches the ImageView and also carries the name and resource id that click handlers read back
 * from the tapped view. The context passed in must be an Activity, because getView uses its layout
 * inflater.
 */
package com.calderel.Stickers.facebook.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.calderel.Stickers.facebook.R;
import com.calderel.Stickers.facebook.models.StickerItem;

public class StickerGridAdapter extends BaseAdapter{
    private String imagePrefix;
    int itemWidth;
    int itemHeight;
    private int itemCount;
    private Context activity;
    public StickerGridAdapter(Context context,int itemWidth,String imagePrefix,int count){
        // The cast fails at construction with ClassCastException if the context is not an
        // Activity, before getView ever needs the inflater.
        activity = (Activity) context;
        this.itemWidth = itemWidth;
        // Cells are square: the height copies the width.
        this.itemHeight = itemWidth;
        this.imagePrefix = imagePrefix;
        this.itemCount=count;

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return super.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        StickerItem item;
        // Only a newly inflated cell gets its size, scale type, appearing animation and
        // StickerItem tag, while a recycled cell keeps all of these.
        if (view == null){
            view = ((Activity)activity).getLayoutInflater().inflate(R.layout.item_grid_stickers, null);
            RelativeLayout rowView = view.findViewById(R.id.sticker_row);
            // AbsListView.LayoutParams pins the cell to itemWidth by itemHeight, whatever size the
            // layout file declares.
            rowView.setLayoutParams (new AbsListView.LayoutParams(itemWidth, itemHeight));
            item = new StickerItem();
            item.imageView = view.findViewById(R.id.img);
            item.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.apearing_animation);
            item.imageView.setAnimation(animation);
            item.imageView.startAnimation(animation);
            view.setTag(item);
        }
        else {
            item = (StickerItem)view.getTag();
        }
        // Names are 1-based: for a prefix "cat", position 0 gives "cat1" and position 9 gives
        // "cat10".
        item.setName(imagePrefix+(i+1));
        // getIdentifier returns 0 when no drawable has this name, and that 0 is still stored and
        // handed to Glide.
        int resId=activity.getResources().getIdentifier(imagePrefix+(i+1),"drawable", activity.getPackageName());
        item.setId(resId);
        // The image is loaded on every bind, so a recycled cell is redrawn with the drawable for
        // its new position.
        Glide.with(activity).load(resId).fitCenter().centerCrop().animate(AnimationUtils.loadAnimation(activity,R.anim.apearing_animation)).into(item.imageView);
        return view;
    }

    @Override
    public int getCount() {
        // The grid asks for positions 0 through itemCount-1, so this count must not exceed the
        // number of numbered drawables.
        return itemCount;
    }

    @Override
    public Object getItem(int i) {
        // Items are not served through the adapter, so listeners read the StickerItem from the
        // clicked view's tag instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }
}
