package com.valreren.app.application.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * App preferences kept in SharedPreferences: the settings tree ({@link Config}) as Gson JSON,
 * plus the unread-comments counter and the time of the last comments check. Changes stay in
 * memory until save() is called.
 */
public class AppPreferences {

    private static final String PREFERENCES_NAME = "app_preferences";
    private static final String KEY_CONFIG = "config";
    private static final String KEY_NB_UNREAD_COMMENTS = "nb_unread_comments";
    private static final String KEY_LAST_COMMENT_CHECK = "last_comment_check";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public Config config;
    private int nbUnreadComments;
    private Long lastCommentCheck;

    /**
     * Loads the saved state, or the defaults when nothing was saved yet.
     */
    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

        config = gson.fromJson(preferences.getString(KEY_CONFIG, null), Config.class);
        if (config == null) {
            config = new Config();
        }
        nbUnreadComments = preferences.getInt(KEY_NB_UNREAD_COMMENTS, 0);
        lastCommentCheck = preferences.contains(KEY_LAST_COMMENT_CHECK) ? preferences.getLong(KEY_LAST_COMMENT_CHECK, 0) : null;
    }

    public void save() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_CONFIG, gson.toJson(config));
        editor.putInt(KEY_NB_UNREAD_COMMENTS, nbUnreadComments);
        if (lastCommentCheck != null) {
            editor.putLong(KEY_LAST_COMMENT_CHECK, lastCommentCheck);
        } else {
            editor.remove(KEY_LAST_COMMENT_CHECK);
        }
        editor.commit();
    }

    /**
     * Puts this object back to the defaults. Only the memory state changes: what was saved stays
     * until the next save().
     */
    public void reset() {
        config = new Config();
        nbUnreadComments = 0;
        lastCommentCheck = null;
    }

    public int getNbUnreadComments() {
        return nbUnreadComments;
    }

    public void setNbUnreadComments(int nbUnreadComments) {
        this.nbUnreadComments = nbUnreadComments;
    }

    /**
     * Time of the last comments check in seconds, or null when there was none.
     */
    public Long getLastCommentCheck() {
        return lastCommentCheck;
    }

    public void setLastCheckComments(long lastCommentCheck) {
        this.lastCommentCheck = lastCommentCheck;
    }

    /**
     * Settings tree. The theme colours start with the same defaults the app config download uses
     * when the server sends none.
     */
    public static class Config {
        public Global global = new Global();
        public PrivateAppConfig privateConfig;
        public Boolean installed = false;
        public Integer databaseVersion;

        public String theme_ui_color = "#f39c12";
        public String final_color_8 = "#C9f39c12";
        public String theme_menu_selected_color = "#f39c12";
        public String theme_menu_background_color = "#4a4a4a";
        public String theme_menu_separators_color = "#5e5e5e";
        public String theme_menu_text_color = "#ffffff";
        public String theme_dashboard_icons_color = "#f39c12";
        public String theme_icons_background_color = "#f2f2f2";
        public String theme_icons_text_color = "#000000";
        public String theme_icon_separator_color = "#d9d9d9";
        public String list_header_hour_background = "#f0f0f0";

        /**
         * Settings shared by the whole app.
         */
        public static class Global {
            public String apiURL;
            public String defaultLaguage;
            public Boolean my_agenda_enabled = false;
            public Boolean ask_for_event_code_on_launch = false;
            public Boolean add_favorite_in_listings = false;
            public Boolean show_logged_filter_in_attendee = false;
            public String type_login;
            public Boolean debug = false;
        }
    }
}
