package com.brarara.config;

/** Which variant of the app is built. */
public enum BuildVariant {
    normal,
    haocheng
}
