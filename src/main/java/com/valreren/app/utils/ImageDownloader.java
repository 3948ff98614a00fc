package com.valreren.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.media.ThumbnailUtils;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.manager.PhotoManager;
import com.valreren.app.model.AppEvent;
import com.valreren.app.utils.image.ImageConfig;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * Shows an image in an ImageView as an ImageConfig says (size, round, placeholder).
 * An http(s) url is loaded with Picasso; anything else is the name of an image stored with
 * PhotoManager.savePhoto, decoded from its file and kept in the context's image cache under
 * PhotoManager.getHash(name) + ImageConfig.getHash(). A null url shows the placeholder. Any
 * colour filter on the view is cleared first (the callback may tint it again).
 */
public class ImageDownloader {

    private final ValrerenContext valrerenContext = ValrerenContext.getInstance();

    /**
     * @param event the event the image belongs to, may be null; it does not change where the
     *              image is looked up
     */
    public void download(String url, ImageView imageView, AppEvent event, ImageConfig config) {
        download(url, imageView, event, config, null);
    }

    /**
     * @param done run on the UI thread once the image (or the placeholder) is set; may be null
     */
    public void download(String url, ImageView imageView, AppEvent event, ImageConfig config, final Runnable done) {
        // A recycled view may still carry the tint of an icon shown before.
        imageView.clearColorFilter();
        if (url == null || url.length() == 0) {
            Picasso.get().cancelRequest(imageView);
            imageView.setImageResource(config.placeholder);
            run(done);
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            RequestCreator request = Picasso.get().load(url)
                    .placeholder(config.placeholder)
                    .error(config.placeholder)
                    .resize(config.width, config.height)
                    .centerCrop();
            if (config.round) {
                request.transform(new CircleTransformation());
            }
            request.into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    run(done);
                }

                @Override
                public void onError(Exception e) {
                    run(done);
                }
            });
        } else {
            Picasso.get().cancelRequest(imageView);
            Bitmap bitmap = loadLocal(url, config);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(config.placeholder);
            }
            run(done);
        }
    }

    private Bitmap loadLocal(String name, ImageConfig config) {
        PhotoManager photoManager = valrerenContext.getPhotoManager();
        String cacheKey;
        try {
            cacheKey = photoManager.getHash(name) + config.getHash();
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }

        Bitmap bitmap = valrerenContext.getImageCache().get(cacheKey);
        if (bitmap != null) {
            return bitmap;
        }

        File file = photoManager.getFileHashed(name, null);
        if (!file.exists()) {
            return null;
        }
        bitmap = decode(file, config);
        if (bitmap != null) {
            valrerenContext.getImageCache().put(cacheKey, bitmap);
        }
        return bitmap;
    }

    private Bitmap decode(File file, ImageConfig config) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);

        // Subsample while the image stays at least twice the target size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= config.width
                && bounds.outHeight / (options.inSampleSize * 2) >= config.height) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }

        bitmap = ThumbnailUtils.extractThumbnail(bitmap, config.width, config.height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        if (config.round) {
            bitmap = new CircleTransformation().transform(bitmap);
        }
        return bitmap;
    }

    private static void run(Runnable done) {
        if (done != null) {
            done.run();
        }
    }

    /**
     * Crops an image to the largest centred circle.
     */
    private static class CircleTransformation implements Transformation {

        @Override
        public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());
            Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Centres the source under the circle.
            Matrix matrix = new Matrix();
            matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);

            float radius = size / 2f;
            canvas.drawCircle(radius, radius, radius, paint);

            source.recycle();
            return output;
        }

        @Override
        public String key() {
            return "circle";
        }
    }
}
