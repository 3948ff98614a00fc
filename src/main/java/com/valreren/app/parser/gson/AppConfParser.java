/*
 * Gson target for the app-config answer: Gson fills the public fields of Content by matching their
 * names to the JSON keys and leaves a field null when its key is absent. Flags and numbers use
 * boxed types, so an absent key stays null instead of turning into false or 0. Only content is
 * declared, so other top-level keys such as status are ignored.
 */
package com.valreren.app.parser.gson;

import com.valreren.app.parser.gson.data.MatchItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of /api/sync/app-config (Gson target): {"status":{...},"content":{app config}}. The
 * content describes the app (see App.populateFromParser), its theme colours and its match items.
 */
public class AppConfParser {

    public Content content;

    public static class Content {

        public String id;
        public String name;
        public String title;
        public String organizer;
        public String icon;
        public String horizontal_photo_url;
        public String splash;
        public String screen_shot_1;
        public String screen_shot_2;
        /**
         * private is a Java keyword, so the field takes another name and the annotation maps the
         * JSON key onto it.
         */
        @SerializedName("private")
        public Boolean private_app;
        public Boolean has_app_password;
        public Boolean multievent;
        public Boolean matches_enabled;
        public Boolean allow_messages;
        public Boolean has_linkedin_integration;
        public Boolean has_term_of_use;
        public String term_of_use;
        public Boolean registration_needs_email_validation;
        public Boolean users_attend_to_event_when_registering;
        public Boolean show_labels_in_carousel;
        /**
         * Kept as a raw JsonElement, so any JSON shape is accepted here and read later.
         */
        public JsonElement attendee_form_fields;
        public Boolean speaker_questions_by_speaker;
        public Integer rating_number_stars;
        public String default_locale;
        public JsonArray supported_locales;
        public String type_login;
        public Boolean my_agenda_enabled;
        public Boolean ask_for_event_code_on_launch;
        public Boolean add_favorite_in_listings;
        public Boolean show_logged_filter_in_attendee;

        public List<MatchItem> match_items;

        /**
         * The theme colours stay as the server's strings; nothing here parses them.
         */
        public String theme_ui_color;
        public String theme_menu_selected_color;
        public String theme_menu_background_color;
        public String theme_menu_separators_color;
        public String theme_menu_text_color;
        public String theme_dashboard_icons_color;
        public String theme_icons_background_color;
        public String theme_icons_text_color;
        public String theme_icon_separator_color;
    }
}
