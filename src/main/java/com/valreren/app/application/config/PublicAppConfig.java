/*
 * The fields mirror the theme colours of AppPreferences.Config and the switches of Config.Global
 * under the same names. Unlike those, they have no defaults, so a value that was never set stays
 * null.
 */
package com.valreren.app.application.config;

import com.google.gson.JsonArray;

/**
 * Public (theme and feature) config of an app, saved as JSON per app name.
 */
public class PublicAppConfig {
    public String theme_ui_color;
    public String final_color_8;
    public String theme_menu_selected_color;
    public String theme_menu_background_color;
    public String theme_menu_separators_color;
    public String theme_menu_text_color;
    public String theme_dashboard_icons_color;
    public String list_header_hour_background;
    public String theme_icons_background_color;
    public String theme_icons_text_color;
    public String theme_icon_separator_color;
    public String defaultLaguage;
    /**
     * Kept as a raw JSON array rather than a typed list.
     */
    public JsonArray supported_locales;
    public Boolean my_agenda_enabled;
    public Boolean ask_for_event_code_on_launch;
    public Boolean add_favorite_in_listings;
    public Boolean show_logged_filter_in_attendee;
    public String type_login;
}
