/*
 * Looks up a system property by name through reflection and falls back to a default.
 */
package com.zentaria.lib.util;

import android.text.TextUtils;

import com.zentaria.lib.log.LogUtil;

/**
 * Reads Android system properties. android.os.SystemProperties is hidden from apps, so it is
 * reached through reflection.
 */
public class SystemPropUtil {

    /**
     * Returns the property's value, or def when it is unset (empty) or cannot be read.
     */
    public static String getprop(String key, String def) {
        String value = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            // get is static, so invoke takes null as its target.
            value = (String) c.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            LogUtil.v("getprop " + key + " failed: " + e);
        }
        // An unset key and a key set to empty both give def.
        return TextUtils.isEmpty(value) ? def : value;
    }
}
