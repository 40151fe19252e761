package com.brarara.gallery3d.filtershow.filters;

/**
 * The automatic form of EyeFilter, offered under its own name.
 */
public class BeautifyEyeFilter extends EyeFilter {
}
