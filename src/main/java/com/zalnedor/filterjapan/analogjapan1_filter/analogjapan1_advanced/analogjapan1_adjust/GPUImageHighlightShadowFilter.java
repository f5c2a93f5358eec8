/*
 * The library highlight and shadow filter under the app's package; the shadow level, then the
 * highlight level, pass straight through.
 */
package com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_advanced.analogjapan1_adjust;

public class GPUImageHighlightShadowFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter {
    public GPUImageHighlightShadowFilter(float shadows, float highlights) {
        super(shadows, highlights);
    }
}
