package com.valrolio.locales.applib.ui.districtinfo.marks;

/**
 * Support for District marks.
 */
public class DistrictMarkSupport {

    /** the supported key in the district marks' mark-by-category map */
    public final String key;
    public final int iconResId;
    public final int nameResId;
    public final int starsResId;

    /**
     * Ties one mark category key to the icon, name string and stars image used for its row.
     */
    public DistrictMarkSupport(String key, int iconResId, int nameResId, int starsResId) {
        this.key = key;
        this.iconResId = iconResId;
        this.nameResId = nameResId;
        this.starsResId = starsResId;
    }

}
