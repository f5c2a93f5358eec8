package com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_helper;

/**
 * NONE, then the film presets.
 */
public enum MagicFilterType {
    NONE,
    SAKURA,
    KYOTO,
    TOKYO,
    OSAKA,
    NARA
}
