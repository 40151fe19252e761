package com.brarara.gallery3d.filtershow.filters;

/**
 * The automatic form of ThinFaceFilter, offered under its own name.
 */
public class BeautifyThinFaceFilter extends ThinFaceFilter {
}
