/*
 * The library vignette filter under the app's package. It is built from a centre, an edge colour,
 * and the start and end of the fade.
 */
package com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_advanced;

import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

public class analogjapan1_GPUImageVignetteFilter extends GPUImageVignetteFilter {
    public analogjapan1_GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
        super(center, color, start, end);
    }
}
