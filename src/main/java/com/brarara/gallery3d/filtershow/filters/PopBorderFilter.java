package com.brarara.gallery3d.filtershow.filters;

/**
 * A bold pink frame.
 */
public class PopBorderFilter extends BorderFilter {

    public PopBorderFilter() {
        super(0xFFE91E63, 0.06f, false, false);
    }
}
