package com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_base;

/**
 * The app's name for the GPUImage library's base filter. With no shaders it changes nothing.
 */
public class GPUImageFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter {
    public GPUImageFilter() {
        super();
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }
}
