/*
 * An AsyncTask: doInBackground picks the image source from the url, decodes a Bitmap off the main
 * thread and puts it in the ValrerenContext image cache. onPostExecute then shows it on the main
 * thread. Any failure is logged and gives null, which leaves the view as it was.
 */
package com.valreren.app.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.valreren.app.application.ValrerenContext;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UrlTools;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.HashMap;

/**
 * Thumbnail of a video into an ImageView: the YouTube preview image for a YouTube url, else a
 * frame of the video itself. The result is kept in the image cache under the video url.
 */
public class ThumbVideoTask extends AsyncTask<Void, Void, Bitmap> {

    private final ValrerenContext valrerenContext;
    private final Context context;
    private final WeakReference<ImageView> imageViewReference;
    private final String url;

    public ThumbVideoTask(ValrerenContext valrerenContext, Context context, ImageView imageView, String url) {
        this.valrerenContext = valrerenContext;
        // The application context is kept so that the running task does not hold the screen alive.
        this.context = context.getApplicationContext();
        // Weak, so a view that has gone away can be collected; onPostExecute checks for that.
        this.imageViewReference = new WeakReference<ImageView>(imageView);
        this.url = url;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        if (url == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            String youtubeId = UrlTools.extractVideoIdFromUrl(url);
            if (youtubeId != null) {
                // When extractVideoIdFromUrl finds an id, the preview image is downloaded and
                // decoded; a stream that is not an image decodes to null.
                InputStream in = new URL("https://img.youtube.com/vi/" + youtubeId + "/hqdefault.jpg").openStream();
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } else {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    // Network urls use the string overload with an empty header map; anything
                    // else, such as a content or file uri, is opened through the Context.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        retriever.setDataSource(url, new HashMap<String, String>());
                    } else {
                        retriever.setDataSource(context, Uri.parse(url));
                    }
                    bitmap = retriever.getFrameAtTime();
                } finally {
                    retriever.release();
                }
            }
        } catch (Exception e) {
            Tools.logErrorMessage("video thumbnail failed " + url + ": " + e.getMessage());
        }
        if (bitmap != null) {
            valrerenContext.getImageCache().put(url, bitmap);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView imageView = imageViewReference.get();
        if (bitmap != null && imageView != null) {
            // The colour filter is cleared so that the thumbnail shows without a tint.
            imageView.clearColorFilter();
            imageView.setImageBitmap(bitmap);
        }
    }
}
