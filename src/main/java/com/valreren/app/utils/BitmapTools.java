package com.valreren.app.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

public class BitmapTools {

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Decodes the image of a Uri with at most maxSize pixels (e.g. 300000 = 0.3 Mpx), keeping
     * its proportions. Null when the image cannot be read.
     */
    public static Bitmap getBitmapMaxSizeFromPath(ContentResolver contentResolver, Uri uri, int maxSize) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = contentResolver.openInputStream(uri);
            try {
                BitmapFactory.decodeStream(in, null, bounds);
            } finally {
                in.close();
            }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }

            // Power-of-two subsampling first (cheap), then an exact scale down to the limit.
            int sampleSize = 1;
            while ((long) (bounds.outWidth / (sampleSize * 2)) * (bounds.outHeight / (sampleSize * 2)) >= maxSize) {
                sampleSize *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            in = contentResolver.openInputStream(uri);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            if (bitmap == null) {
                return null;
            }

            long pixels = (long) bitmap.getWidth() * bitmap.getHeight();
            if (pixels > maxSize) {
                double scale = Math.sqrt((double) maxSize / pixels);
                int width = Math.max(1, (int) (bitmap.getWidth() * scale));
                int height = Math.max(1, (int) (bitmap.getHeight() * scale));
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
            return bitmap;
        } catch (IOException e) {
            Tools.logErrorMessage(e.getMessage());
            return null;
        }
    }

    /**
     * Scales a bitmap so that its longer side is maxSize px, keeping its proportions.
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float ratio = (float) width / (float) height;

        if (ratio > 1) {
            width = maxSize;
            height = Math.max(1, (int) (width / ratio));
        } else {
            height = maxSize;
            width = Math.max(1, (int) (height * ratio));
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * ACTION_SEND intent for a bitmap: the image is added to the device's media store (named
     * after the image id) and sent with the event hashtag as text, when there is one.
     */
    public static Intent generateShareIntent(Context context, Bitmap bitmap, String imageId, String hashtag) {
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "image_" + imageId, hashtag);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        if (path != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        }
        if (hashtag != null) {
            intent.putExtra(Intent.EXTRA_TEXT, hashtag);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
