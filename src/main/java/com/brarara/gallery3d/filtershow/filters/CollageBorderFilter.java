package com.brarara.gallery3d.filtershow.filters;

/**
 * A wide white print frame.
 */
public class CollageBorderFilter extends BorderFilter {

    public CollageBorderFilter() {
        super(0xFFFAFAFA, 0.1f, false, false);
    }
}
