package com.brarara.gallery3d.filtershow.filters;

/**
 * A sepia picture in a dark frame.
 */
public class OldtimeBorderFilter extends BorderFilter {

    public OldtimeBorderFilter() {
        super(0xFF3E2723, 0.06f, false, true);
    }
}
