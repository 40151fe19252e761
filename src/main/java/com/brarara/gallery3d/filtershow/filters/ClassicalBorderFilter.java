/*
 * Gold square frame, 4% of the shorter side, without the sepia pass.
 */
package com.brarara.gallery3d.filtershow.filters;

/**
 * A gold frame.
 */
public class ClassicalBorderFilter extends BorderFilter {

    public ClassicalBorderFilter() {
        super(0xFFFFC107, 0.04f, false, false);
    }
}
