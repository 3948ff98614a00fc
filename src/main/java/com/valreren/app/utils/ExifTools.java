package com.valreren.app.utils;

import android.media.ExifInterface;

import java.io.IOException;

public class ExifTools {

    /**
     * Rotation in degrees (0, 90, 180 or 270) recorded in the EXIF data of an image file.
     */
    public static int getOrientation(String path) throws IOException {
        ExifInterface exif = new ExifInterface(path);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
