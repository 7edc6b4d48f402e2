/*
 * Holds per-cell state for a sticker grid: the view is a public field, while the name and id sit
 * behind setters, and only the id can be read back.
 */
package com.calderel.Stickers.facebook.models;

import android.widget.ImageView;

/**
 * One cell of a sticker grid: its image view, and the name and drawable resource id of the
 * sticker it shows.
 */
public class StickerItem {
    public ImageView imageView;
    private String name;
    private int id;

    public void setName(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
