/*
 * Loads a font from the class path by copying it to a temporary file, building the typeface from
 * that file, and then deleting the copy. Every failure becomes a null result.
 */
package com.zentaria.lib.util;

import android.graphics.Typeface;

import com.zentaria.lib.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Typefaces of the fonts shipped as class-path resources beside this class, NAME.ttf. They are read
 * without a Context (FxcDefine loads one from a static initializer), so assets cannot be used:
 * the resource is copied to a temp file for Typeface.createFromFile.
 */
public class FxcTypeface {

    /**
     * Returns null, after logging, when no font is shipped under that name or it cannot be read.
     */
    public static Typeface get(String name) {
        // A relative name, so it is looked up in this class's package.
        InputStream in = FxcTypeface.class.getResourceAsStream(name + ".ttf");
        if (in == null) {
            LogUtil.v("no font " + name);
            return null;
        }
        File file = null;
        try {
            // Each call gets a new, uniquely named file in the default temp directory, so calls
            // never share a file.
            file = File.createTempFile("font", ".ttf");
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return Typeface.createFromFile(file);
        } catch (IOException | RuntimeException e) {
            LogUtil.v("font " + name + " failed: " + e);
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
            // The typeface has mapped the file by now, so the copy is not needed any more.
            if (file != null) {
                file.delete();
            }
        }
    }
}
