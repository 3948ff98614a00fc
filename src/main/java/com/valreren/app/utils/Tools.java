package com.valreren.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valreren.app.activity.SplashActivity;
import com.valreren.app.application.ValrerenContext;

import java.text.Normalizer;
import java.util.Locale;

public class Tools {

    private static final String TAG = "Valreren";

    /**
     * Text that searches are run against: name and description (tags removed) in lower case,
     * without accents and with single spaces.
     */
    public static String createSearchField(String name, String description) {
        String text = (name != null ? name : "") + " " + (description != null ? description : "");
        text = text.replaceAll("<[^>]*>", " ");
        text = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return text.toLowerCase(Locale.ROOT).replaceAll("\\s+", " ").trim();
    }

    public static void logMessage(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logErrorMessage(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    /**
     * Logs the message and, in debug mode only, shows it in a Toast.
     */
    public static void debugMessage(Context context, String message) {
        logMessage(message);
        if (ValrerenContext.getInstance().isDebugMode()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Logs the message as an error and, in debug mode only, shows it in a Toast.
     */
    public static void debugErrorMessage(Context context, String message) {
        logErrorMessage(message);
        if (ValrerenContext.getInstance().isDebugMode()) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True when the active network is connected.
     */
    public static boolean existConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The session is no longer valid: the user and the token are removed and the app starts again
     * from the splash screen in a new task.
     */
    public static void sessionExpired(ValrerenContext valrerenContext, Activity activity) {
        valrerenContext.getUserManager().deleteUser();
        valrerenContext.getApiManager().deleteToken();

        Intent intent = new Intent(activity, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Tints an image with a colour (the image alpha is kept).
     */
    public static void applyColor(ImageView imageView, int color) {
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static void applyColor(Drawable drawable, int color) {
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static void closekeyboard(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void populateFromHTML(TextView textView, String html) {
        textView.setText(fromHtml(html));
    }

    /**
     * HTML text after a plain prefix (e.g. "* " for a required question); a null prefix adds
     * nothing.
     */
    public static void populateFromHTML(TextView textView, String html, String prefix) {
        if (prefix == null) {
            populateFromHTML(textView, html);
        } else {
            textView.setText(TextUtils.concat(prefix, fromHtml(html)));
        }
    }

    public static int getNumWords(String text) {
        if (text == null || text.trim().length() == 0) {
            return 0;
        }
        return text.trim().split("\\s+").length;
    }

    /**
     * MIME type from the extension of a file path, or null when unknown.
     */
    public static String getMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        if (extension == null) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
    }

    @SuppressWarnings("deprecation")
    private static Spanned fromHtml(String html) {
        String source = html != null ? html : "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(source);
    }
}
