/*
 * The library brightness filter under the app's package; its level passes straight to the library.
 */
package com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_advanced.analogjapan1_adjust;

public class GPUImageBrightnessFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter {
    public GPUImageBrightnessFilter(float value) {
        super(value);
    }
}
