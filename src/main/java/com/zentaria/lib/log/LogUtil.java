package com.zentaria.lib.log;

import android.util.Log;

/**
 * Logging for the library, all under one tag.
 */
public class LogUtil {
    private static final String TAG = "FxcDebug";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }
}
