package com.valreren.app.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlTools {

    /**
     * A YouTube video url (watch, embed, v, shorts or youtu.be forms); group 1 is the video id.
     */
    private static final Pattern YOUTUBE_URL = Pattern.compile(
            "(?:https?://)?(?:www\\.|m\\.)?"
                    + "(?:youtube\\.com/(?:watch\\?(?:\\S*?&)?v=|embed/|v/|shorts/)|youtu\\.be/)"
                    + "([A-Za-z0-9_-]{11})[^\\s]*",
            Pattern.CASE_INSENSITIVE);

    /**
     * First YouTube url found in a text, or null.
     */
    public static String firstYoutubeLink(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = YOUTUBE_URL.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }

    /**
     * YouTube video id of a url, or null when it is not a YouTube url.
     */
    public static String extractVideoIdFromUrl(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = YOUTUBE_URL.matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * True when the whole text (surrounding blanks aside) is one YouTube url.
     */
    public static boolean isYouTubeUrl(String text) {
        return YOUTUBE_URL.matcher(text.trim()).matches();
    }
}
