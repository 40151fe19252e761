/*
 * White square frame, 2% of the shorter side, without the sepia pass.
 */
package com.brarara.gallery3d.filtershow.filters;

/**
 * A thin white frame.
 */
public class DelicateBorderFilter extends BorderFilter {

    public DelicateBorderFilter() {
        super(0xFFFFFFFF, 0.02f, false, false);
    }
}
