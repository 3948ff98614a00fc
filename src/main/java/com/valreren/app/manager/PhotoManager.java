package com.valreren.app.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import com.valreren.app.R;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.algorithm.AeSimpleSHA1;
import com.valreren.app.utils.image.ImageConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;

/**
 * Image files kept on the device, under ValrerenContext.getImagesDir() (in a sub folder per event
 * when an event id is given, null = shared). A file is named after the SHA-1 of its name or url,
 * plus the extension of that name. Also the ImageConfig presets of the lists and details.
 */
public class PhotoManager extends BaseManager {

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    public PhotoManager(Context context) {
        super(context);
    }

    /**
     * Bitmap of an image url from its local copy; when there is none yet and this runs off the main
     * thread, the image is downloaded and stored first. Null when it cannot be got.
     */
    public Bitmap getBitMapCache(String url, String appEventId) {
        if (url == null || url.length() == 0) {
            return null;
        }
        File file = getFileHashed(url, appEventId);
        if (!file.exists() && Looper.myLooper() != Looper.getMainLooper()) {
            try {
                download(url, file);
            } catch (IOException e) {
                Tools.logErrorMessage("image download failed " + url + ": " + e.getMessage());
                file.delete();
                return null;
            }
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Stores a bitmap as JPEG under a name (e.g. "user_avatar.jpg").
     */
    public void savePhoto(String name, String appEventId, Bitmap bitmap) {
        File file = getFileHashed(name, appEventId);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Tools.logErrorMessage("cannot save photo " + name + ": " + e.getMessage());
        }
    }

    /**
     * Local file of a stored name or url (it may not exist yet).
     */
    public File getFileHashed(String name, String appEventId) {
        File dir = new File(valrerenContext.getImagesDir());
        if (appEventId != null) {
            dir = new File(dir, appEventId);
        }
        dir.mkdirs();

        String fileName;
        try {
            fileName = getHash(name);
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            // SHA-1 and UTF-8 are always available on Android.
            throw new IllegalStateException(e);
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(name);
        if (extension != null && extension.length() > 0) {
            fileName += "." + extension;
        }
        return new File(dir, fileName);
    }

    public String getHash(String name) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        return AeSimpleSHA1.SHA1(name);
    }

    public ImageConfig getCommentAddImagePreviewConfig() {
        return config(250, 250, false);
    }

    public ImageConfig getAttendeeDetailConfig() {
        return config(250, 250, true);
    }

    /**
     * Photo of a page, generic item, speaker, sponsor or exhibitor shown alone on its screen.
     */
    public ImageConfig getItemDetailConfig() {
        return config(250, 250, false);
    }

    public ImageConfig getAttendeeListConfig() {
        return config(50, 50, true);
    }

    public ImageConfig getGalleryListConfig() {
        return config(150, 150, false);
    }

    /**
     * Round photos are shown at 50dp, square ones at 70dp (as the generic item rows size them).
     */
    public ImageConfig getGenericItemListConfig(boolean round) {
        return round ? config(50, 50, true) : config(70, 70, false);
    }

    public ImageConfig getMapListConfig() {
        return config(70, 70, false);
    }

    /**
     * @param round null for the default (round)
     */
    public ImageConfig getSpeakerListConfig(Boolean round) {
        return config(50, 50, round == null || round);
    }

    /**
     * @param round null for the default (round)
     */
    public ImageConfig getAgendaQuestionListConfig(Boolean round) {
        return config(50, 50, round == null || round);
    }

    private ImageConfig config(int widthDp, int heightDp, boolean round) {
        return new ImageConfig(Tools.dpToPx(context, widthDp), Tools.dpToPx(context, heightDp), round, R.drawable.ic_no_image);
    }

    public void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            // Written only once complete, so a broken download leaves no partial file behind.
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(bytes.toByteArray());
            } finally {
                out.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
