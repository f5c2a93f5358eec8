package com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_helper;

import android.content.Context;

/**
 * The context that the main screen sets before any filter is made.
 */
public class FilterContext {
    public static Context context;
}
