/*
 * Passes a fixed colour, the fraction 0.08 and two false flags to the shared border code.
 */
package com.brarara.gallery3d.filtershow.filters;

/**
 * A wide brown frame.
 */
public class FolkBorderFilter extends BorderFilter {

    public FolkBorderFilter() {
        super(0xFF8D6E63, 0.08f, false, false);
    }
}
