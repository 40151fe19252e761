package com.brarara.gallery3d.filtershow;

/**
 * Kinds of downloadable decoration material; each has its own local and remote folder.
 */
public enum FilterType {
    BORDER, POSITION, TIME, BUBBLE, COLORPRINTER
}
