/*
 * The library white balance filter under the app's package; the temperature and tint pass straight
 * through.
 */
package com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_advanced.analogjapan1_adjust;

public class GPUImageWhiteBalanceFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter {
    public GPUImageWhiteBalanceFilter(float temperature, float tint) {
        super(temperature, tint);
    }
}
