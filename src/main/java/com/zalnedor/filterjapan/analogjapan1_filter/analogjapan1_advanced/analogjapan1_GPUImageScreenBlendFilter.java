package com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_advanced;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageScreenBlendFilter;

/**
 * Screen-blends the picture with the texture given to setBitmap.
 */
public class analogjapan1_GPUImageScreenBlendFilter extends GPUImageScreenBlendFilter {
}
