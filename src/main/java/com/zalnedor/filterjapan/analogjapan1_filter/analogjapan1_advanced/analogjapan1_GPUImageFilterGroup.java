package com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_advanced;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/**
 * The library's filter group, which also tells how many filters it holds.
 */
public class analogjapan1_GPUImageFilterGroup extends GPUImageFilterGroup {
    public int getSize() {
        return getFilters().size();
    }
}
