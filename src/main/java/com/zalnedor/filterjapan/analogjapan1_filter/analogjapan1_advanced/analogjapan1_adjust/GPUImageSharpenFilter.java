/*
 * The library sharpen filter under the app's package; its level passes straight to the library.
 */
package com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_advanced.analogjapan1_adjust;

public class GPUImageSharpenFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter {
    public GPUImageSharpenFilter(float value) {
        super(value);
    }
}
