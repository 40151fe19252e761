/*
 * Passes a colour whose alpha is below full, the fraction 0.08 and two false flags to the shared
 * border code.
 */
package com.brarara.gallery3d.filtershow.filters;

/**
 * A see-through white frame.
 */
public class LucencyBorderFilter extends BorderFilter {

    public LucencyBorderFilter() {
        super(0x88FFFFFF, 0.08f, false, false);
    }
}
