/*
 * Passes a fixed colour, the fraction 0.05, then a true and a false flag to the shared border
 * code.
 */
package com.brarara.gallery3d.filtershow.filters;

/**
 * A rounded rose frame.
 */
public class LoveBorderFilter extends BorderFilter {

    public LoveBorderFilter() {
        super(0xFFF06292, 0.05f, true, false);
    }
}
