package com.brarara.gallery3d.filtershow.filters;

/**
 * The automatic form of SkinFilter, offered under its own name.
 */
public class BeautifySkinFilter extends SkinFilter {
}
