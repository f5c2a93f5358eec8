/*
 * The library exposure filter under the app's package; its level passes straight to the library.
 */
package com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_advanced.analogjapan1_adjust;

public class GPUImageExposureFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter {
    public GPUImageExposureFilter(float value) {
        super(value);
    }
}
