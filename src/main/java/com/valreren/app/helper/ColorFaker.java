/*
 * Each getter reads the current config through getConfig and picks a colour with orDefault, which
 * keeps a set value and otherwise returns the fallback. Some fallbacks are fixed Config defaults.
 * Others chain into the theme UI colour, which may itself fall back to its default.
 */
package com.valreren.app.helper;

import com.valreren.app.application.ValrerenContext;
import com.valreren.app.application.config.AppPreferences;

/**
 * Theme colours of the current app, as "#RRGGBB" strings for Color.parseColor. They come from
 * the app preferences config; a colour that is not set falls back to the config default.
 */
public class ColorFaker {

    /**
     * A Config built with its own field initial values and read only for fallback colours. It does
     * not follow the loaded preferences.
     */
    private static final AppPreferences.Config DEFAULTS = new AppPreferences.Config();

    public static AppPreferences.Config getConfig() {
        // Nothing is cached, so every colour getter reflects whatever config the app preferences
        // hold at the moment of the call.
        return ValrerenContext.getInstance().getAppPref().config;
    }

    public static String get_theme_ui_color() {
        return orDefault(getConfig().theme_ui_color, DEFAULTS.theme_ui_color);
    }

    public static String action_bar_background_color() {
        return get_theme_ui_color();
    }

    public static String dashBoardMenuItemColor() {
        // Two-step fallback: if the dashboard icons colour is unset, the theme UI colour is used;
        // if that is unset too, DEFAULTS.theme_ui_color is used.
        return orDefault(getConfig().theme_dashboard_icons_color, get_theme_ui_color());
    }

    public static String get_theme_icons_background_color() {
        return orDefault(getConfig().theme_icons_background_color, DEFAULTS.theme_icons_background_color);
    }

    public static String PartDrawermenuItemBarBadgeBackgroundColor() {
        return orDefault(getConfig().theme_menu_selected_color, get_theme_ui_color());
    }

    public static String get_theme_icons_text_color() {
        return orDefault(getConfig().theme_icons_text_color, DEFAULTS.theme_icons_text_color);
    }

    public static String get_theme_icon_separator_color() {
        return orDefault(getConfig().theme_icon_separator_color, DEFAULTS.theme_icon_separator_color);
    }

    private static String orDefault(String color, String defaultColor) {
        // Both null and a zero-length string count as not set.
        return color != null && color.length() > 0 ? color : defaultColor;
    }
}
