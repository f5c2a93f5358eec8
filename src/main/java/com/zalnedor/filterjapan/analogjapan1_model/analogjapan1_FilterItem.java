/*
 * Holds one preset row: a preset type, a thumbnail bitmap and a display name, which the adapter
 * reads when it binds the row. The one-argument constructor leaves the bitmap and name null until
 * the setters fill them. The type has no setter, so it is fixed once the row is built.
 */
package com.zalnedor.filterjapan.analogjapan1_model;

import android.graphics.Bitmap;

import com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_helper.MagicFilterType;

/**
 * One row of the preset list: the preset, its thumbnail and its name.
 */
public class analogjapan1_FilterItem {
    private Bitmap analogjapan1_bitmap;
    private MagicFilterType analogjapan1_type;
    private String analogjapan1_name;

    public analogjapan1_FilterItem(Bitmap bitmap, MagicFilterType type, String name) {
        this.analogjapan1_bitmap = bitmap;
        this.analogjapan1_type = type;
        this.analogjapan1_name = name;
    }

    public analogjapan1_FilterItem(MagicFilterType type) {
        this.analogjapan1_type = type;
    }

    public Bitmap getBitmap() {
        return analogjapan1_bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.analogjapan1_bitmap = bitmap;
    }

    public MagicFilterType getType() {
        return analogjapan1_type;
    }

    public String getName() {
        return analogjapan1_name;
    }

    public void setName(String name) {
        this.analogjapan1_name = name;
    }
}
