package com.brarara.config;

/** Video settings the device offers; the plain build offers them all. */
public class DeviceConfig {
    public static boolean supportColorEffect = true;
    public static boolean supportWhiteBalance = true;
}
