package com.valreren.app.utils.image.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.valreren.app.application.ValrerenContext;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Puts an image url (an icon or a logo) into an ImageView, from the memory cache (key: the url),
 * from its file stored for the event, or downloaded and stored by PhotoManager.getBitMapCache.
 * isCached() shows a cached image at once; otherwise the task is executed to download it.
 */
public class BitmapCacheTask extends AsyncTask<Void, Void, Bitmap> {

    private final ValrerenContext valrerenContext;
    private final WeakReference<ImageView> imageViewReference;
    private final String url;
    private final String appEventId;

    public BitmapCacheTask(Context context, ImageView imageView, String url, String appEventId) {
        this.valrerenContext = ValrerenContext.getInstance(context);
        this.imageViewReference = new WeakReference<ImageView>(imageView);
        this.url = url;
        this.appEventId = appEventId;
    }

    /**
     * When the image is in memory or on the device, sets it into the ImageView and returns true.
     */
    public boolean isCached() {
        if (url == null || url.length() == 0) {
            return false;
        }
        Bitmap bitmap = valrerenContext.getImageCache().get(url);
        if (bitmap == null) {
            File file = valrerenContext.getPhotoManager().getFileHashed(url, appEventId);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null) {
                    valrerenContext.getImageCache().put(url, bitmap);
                }
            }
        }
        if (bitmap == null) {
            return false;
        }
        ImageView imageView = imageViewReference.get();
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
        return true;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap bitmap = valrerenContext.getPhotoManager().getBitMapCache(url, appEventId);
        if (bitmap != null) {
            valrerenContext.getImageCache().put(url, bitmap);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView imageView = imageViewReference.get();
        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
