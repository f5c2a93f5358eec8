/*
 * The library saturation filter under the app's package; its level passes straight to the library.
 */
package com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_advanced.analogjapan1_adjust;

public class GPUImageSaturationFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter {
    public GPUImageSaturationFilter(float value) {
        super(value);
    }
}
