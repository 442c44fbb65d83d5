package com.draronor.landscape.couplephotoframes.pv4.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The folder the editor saves its images in: one named after the app's title under the public
 * pictures folder.
 */
public class MediaFiles {

    public static File getAlbumDir(String appTitle) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appTitle);
    }

    /**
     * A new, uniquely named and empty image file in the album folder, or null if it can't be made.
     */
    public static File createImageFile(Context context, String appTitle) {
        File dir = getAlbumDir(appTitle);
        // An existing folder is used as it is; if mkdirs fails, the result is null.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // Locale.US keeps the stamp's digits ASCII in every locale.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        try {
            // createTempFile adds a random part before ".jpg", so two saves in the same second get
            // different names. It also creates the file, empty.
            return File.createTempFile("IMG_" + stamp + "_", ".jpg", dir);
        } catch (IOException e) {
            return null;
        }
    }
}
