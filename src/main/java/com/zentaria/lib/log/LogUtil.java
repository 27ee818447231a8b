/*
 * Writes verbose-level messages to logcat under the tag from FxcDefine.
 */
package com.zentaria.lib.log;

import android.util.Log;

import com.zentaria.lib.FxcDefine;

/**
 * Logging for the library, all under one tag.
 */
public class LogUtil {
    private static final String TAG = FxcDefine.tag;

    public static void v(String msg) {
        Log.v(TAG, msg);
    }
}
