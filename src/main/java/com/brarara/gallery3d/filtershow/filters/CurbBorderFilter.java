/*
 * Black rounded frame, 5% of the shorter side, without the sepia pass.
 */
package com.brarara.gallery3d.filtershow.filters;

/**
 * A rounded black frame.
 */
public class CurbBorderFilter extends BorderFilter {

    public CurbBorderFilter() {
        super(0xFF212121, 0.05f, true, false);
    }
}
