/*
 * Writes flags into one private preferences file, each saved as a 1 or -1 integer under the
 * caller's key.
 */
package com.jaltevia.shareapk;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

    public static String prefsName = "com.uutils.prefs";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
    }

    /**
     * True is stored as 1 and false as -1, so a key never written stays distinguishable from
     * false. commit writes synchronously before returning.
     */
    public static void setBooleanFlag(Context context, String name, boolean value) {
        SharedPreferences prefs = getPrefs(context);
        if (value) {
            prefs.edit().putInt(name, 1).commit();
        } else {
            prefs.edit().putInt(name, -1).commit();
        }
    }
}
