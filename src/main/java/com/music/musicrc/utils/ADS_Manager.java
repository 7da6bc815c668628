/*
 * Holds ad identifiers and link strings as mutable public static fields that other code can read
 * or overwrite; the class has no methods.
 */
package com.music.musicrc.utils;

import android.content.Context;

public class ADS_Manager {

    public static String FB_Native_ID = "IMG_16_9_APP_INSTALL#";
    public static String FB_Intertitial_ID = "IMG_16_9_APP_INSTALL#";
    public static String more_apps = "https://play.google.com/store/apps/dev?id=0000000000000000000";
    public static String privacy = "Set Your Privacy URL Here";
    private static Context context;

}
