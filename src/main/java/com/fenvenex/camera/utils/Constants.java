/*
 * Preference file name and keys that FilterPanel reads to decide which filters its fourth page
 * offers.
 */
package com.fenvenex.camera.utils;

public class Constants {
    public static String PREF_NAME = "kada_pref";
    public static String PURCHASE_FLAG = "filter";
    public static String PURCHASE_VALUE = "filter";
    public static String APPTURBO="appturbo";
}
