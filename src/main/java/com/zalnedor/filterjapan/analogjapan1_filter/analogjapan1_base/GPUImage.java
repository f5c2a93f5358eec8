package com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_base;

import android.content.Context;

/**
 * The app's name for the GPUImage library's image renderer.
 */
public class GPUImage extends jp.co.cyberagent.android.gpuimage.GPUImage {
    public GPUImage(Context context) {
        super(context);
    }
}
