package com.brarara.gallery3d.filtershow.filters;

/**
 * A sepia picture in a rounded dark frame.
 */
public class VintageBorderFilter extends BorderFilter {

    public VintageBorderFilter() {
        super(0xFF4E342E, 0.09f, true, true);
    }
}
