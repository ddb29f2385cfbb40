/*
 * Holds public, mutable static defaults for device, platform, locale and layout settings, plus key
 * names, which any code can read or overwrite while the app runs.
 */
package com.elbevio.fill;

public class Config
{
    public static String version = "1.0.0";
    public static String deviceName = "my_pc";
    public static String osName = "win7";
    public static String deviceType = "pc";
    public static String brand = "brand";
    public static float defaultScale = 0.0f;
    public static String bundleIdKey = "bundle_id";
    public static String storeKey = "store";
    public static String language = "en";
    public static String alternate = "alt";
    public static String deviceIdKey = "device_id";
    public static boolean enabled = true;
    public static boolean largeLayout = false;
}
