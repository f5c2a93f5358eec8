/*
 * The library contrast filter under the app's package; its level passes straight to the library.
 */
package com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_advanced.analogjapan1_adjust;

public class GPUImageContrastFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter {
    public GPUImageContrastFilter(float value) {
        super(value);
    }
}
