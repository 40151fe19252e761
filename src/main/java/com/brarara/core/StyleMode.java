package com.brarara.core;

/** Look of the build: the plain one or the customised one. */
public enum StyleMode {
    normal,
    dingzhi
}
