package com.brarara.config;

/** Camera settings offered by the build; the plain build offers them all. */
public class AppConfig {
    // the "record location" setting
    public static boolean locationEnabled = true;
}
