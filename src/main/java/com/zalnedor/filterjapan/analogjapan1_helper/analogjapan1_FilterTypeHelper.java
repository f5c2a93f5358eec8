package com.zalnedor.filterjapan.analogjapan1_helper;

import com.zalnedor.filterjapan.R;
import com.zalnedor.filterjapan.analogjapan1_filter.analogjapan1_helper.MagicFilterType;

public class analogjapan1_FilterTypeHelper {
    /**
     * The presets in list order. NONE must come first: the list's first slot is the unfiltered
     * thumbnail.
     */
    public static final MagicFilterType[] analogjapan1_types = MagicFilterType.values();

    /**
     * The string resource of a preset's name.
     */
    public static int FilterType2Name(MagicFilterType filterType) {
        switch (filterType) {
            case SAKURA:
                return R.string.filter_sakura;
            case KYOTO:
                return R.string.filter_kyoto;
            case TOKYO:
                return R.string.filter_tokyo;
            case OSAKA:
                return R.string.filter_osaka;
            case NARA:
                return R.string.filter_nara;
            default:
                return R.string.filter_none;
        }
    }
}
