package com.valreren.app;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its files on the device.
 */
public class Storage {

    private static final String IMAGES_FOLDER = "images";

    /**
     * Private "images" folder of the app (created when missing), as an absolute path.
     */
    public static String imageDir(Context context) {
        File dir = new File(context.getFilesDir(), IMAGES_FOLDER);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
