/*
 * Defines the App table row mapped by ORMLite and the two ways it gets filled: from a raw Android
 * Cursor over the same table, or from the parsed app-config response. The field initializers give
 * the flag defaults, and both paths keep a flag at its current value when the source has nothing
 * for it. populateFromParser leaves the local download state alone. equals and hashCode cover only
 * the config-derived fields, so two rows that differ only in local state or _search compare equal.
 */
package com.valreren.app.model;

import android.database.Cursor;

import com.valreren.app.parser.gson.AppConfParser;
import com.valreren.app.utils.Tools;
import com.google.gson.Gson;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.Objects;

/**
 * An app of the container (or the single app): its catalogue data, its config flags from
 * /api/sync/app-config and the local download state. Flags start with the defaults the database
 * columns get in DatabaseHelper.onUpgrade.
 */
@DatabaseTable
public class App {

    /**
     * Primary key in the "_id" column, which is why getAppFromCursor reads "_id" and not "id".
     */
    @DatabaseField(id = true, columnName = "_id")
    public String id;

    /**
     * Search text built from title and organizer at the end of populateFromParser; it takes no
     * part in equals.
     */
    @DatabaseField
    public String _search;

    /**
     * Unique app name, used in API urls and local config names.
     */
    @DatabaseField
    public String name;

    @DatabaseField
    public String title;

    @DatabaseField
    public String organizer;

    /**
     * Url of the icon.
     */
    @DatabaseField
    public String icon;

    @DatabaseField
    public String horizontal_photo_url;

    /**
     * Url of the splash image.
     */
    @DatabaseField
    public String splash;

    @DatabaseField
    public String screen_shot_1;

    @DatabaseField
    public String screen_shot_2;

    /**
     * Boolean wrappers with initial values: a new App starts with these, and both fill methods
     * keep them when their source holds no value.
     */
    @DatabaseField
    public Boolean privateApp = false;

    @DatabaseField
    public Boolean hasAppPassword = false;

    /**
     * May be null; null counts as a single-event app.
     */
    @DatabaseField
    public Boolean multievent;

    /**
     * Starts true, unlike most of the flags here.
     */
    @DatabaseField
    public Boolean matchesEnabled = true;

    @DatabaseField
    public Boolean allowMessages = false;

    @DatabaseField
    public Boolean hasLinkedinIntegration = false;

    @DatabaseField
    public Boolean hasTermOfUse = false;

    @DatabaseField
    public String termOfUse;

    @DatabaseField
    public Boolean registrationNeedsEmailValidation = false;

    @DatabaseField
    public Boolean usersAttendToEventWhenRegistering = true;

    @DatabaseField
    public Boolean showLabelsInCarousel = true;

    /**
     * JSON of the fields of the attendee registration form.
     */
    @DatabaseField
    public String attendee_form_fields;

    /**
     * JSON array of the locale codes the app supports.
     */
    @DatabaseField
    public String supported_locales;

    @DatabaseField
    public String default_locale;

    @DatabaseField
    public Boolean my_agenda_enabled = true;

    @DatabaseField
    public Boolean ask_for_event_code_on_launch = false;

    /**
     * May stay null: populateFromParser copies it as given, and getAppFromCursor sets it only from
     * a non-null column.
     */
    @DatabaseField
    public Integer rating_number_stars;

    @DatabaseField
    public Boolean add_favorite_in_listings = false;

    @DatabaseField
    public Boolean show_logged_filter_in_attendee = false;

    @DatabaseField
    public Boolean speaker_questions_by_speaker = false;

    @DatabaseField
    public String type_login;

    /* Local state, not sent by the app config */

    @DatabaseField
    public Boolean downloaded = false;

    /**
     * Local state like downloaded: populateFromParser never writes it and equals never compares
     * it.
     */
    @DatabaseField
    public Boolean downloaded_by_code = false;

    @DatabaseField
    public Boolean data_from_code = false;

    /**
     * The app is no longer offered by the server.
     */
    @DatabaseField
    public Boolean missing = false;

    /**
     * DATE_LONG stores the date as epoch milliseconds, which is why getAppFromCursor reads this
     * column with getLong.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date last_opened;

    /**
     * Builds an App from the current row of a cursor over the App table (column names are the
     * field names, "_id" for id). Columns the cursor does not hold keep their defaults.
     */
    public static App getAppFromCursor(Cursor cursor) {
        // Starting from a fresh App lets each call below pass the field's own initial value as its
        // default.
        App app = new App();
        app.id = getString(cursor, "_id", app.id);
        app._search = getString(cursor, "_search", app._search);
        app.name = getString(cursor, "name", app.name);
        app.title = getString(cursor, "title", app.title);
        app.organizer = getString(cursor, "organizer", app.organizer);
        app.icon = getString(cursor, "icon", app.icon);
        app.horizontal_photo_url = getString(cursor, "horizontal_photo_url", app.horizontal_photo_url);
        app.splash = getString(cursor, "splash", app.splash);
        app.screen_shot_1 = getString(cursor, "screen_shot_1", app.screen_shot_1);
        app.screen_shot_2 = getString(cursor, "screen_shot_2", app.screen_shot_2);
        // For example, a cursor with no "privateApp" column, or a NULL in it, leaves privateApp
        // false.
        app.privateApp = getBoolean(cursor, "privateApp", app.privateApp);
        app.hasAppPassword = getBoolean(cursor, "hasAppPassword", app.hasAppPassword);
        // multievent has no initializer, so a missing or NULL column leaves it null.
        app.multievent = getBoolean(cursor, "multievent", app.multievent);
        app.matchesEnabled = getBoolean(cursor, "matchesEnabled", app.matchesEnabled);
        app.allowMessages = getBoolean(cursor, "allowMessages", app.allowMessages);
        app.hasLinkedinIntegration = getBoolean(cursor, "hasLinkedinIntegration", app.hasLinkedinIntegration);
        app.hasTermOfUse = getBoolean(cursor, "hasTermOfUse", app.hasTermOfUse);
        app.termOfUse = getString(cursor, "termOfUse", app.termOfUse);
        app.registrationNeedsEmailValidation = getBoolean(cursor, "registrationNeedsEmailValidation", app.registrationNeedsEmailValidation);
        app.usersAttendToEventWhenRegistering = getBoolean(cursor, "usersAttendToEventWhenRegistering", app.usersAttendToEventWhenRegistering);
        app.showLabelsInCarousel = getBoolean(cursor, "showLabelsInCarousel", app.showLabelsInCarousel);
        app.attendee_form_fields = getString(cursor, "attendee_form_fields", app.attendee_form_fields);
        app.supported_locales = getString(cursor, "supported_locales", app.supported_locales);
        app.default_locale = getString(cursor, "default_locale", app.default_locale);
        app.my_agenda_enabled = getBoolean(cursor, "my_agenda_enabled", app.my_agenda_enabled);
        app.ask_for_event_code_on_launch = getBoolean(cursor, "ask_for_event_code_on_launch", app.ask_for_event_code_on_launch);
        // Not a text or 0/1 column, so it is read inline; index -1 (no such column) or a NULL
        // leaves the field null.
        int ratingIndex = cursor.getColumnIndex("rating_number_stars");
        if (ratingIndex >= 0 && !cursor.isNull(ratingIndex)) {
            app.rating_number_stars = cursor.getInt(ratingIndex);
        }
        app.add_favorite_in_listings = getBoolean(cursor, "add_favorite_in_listings", app.add_favorite_in_listings);
        app.show_logged_filter_in_attendee = getBoolean(cursor, "show_logged_filter_in_attendee", app.show_logged_filter_in_attendee);
        app.speaker_questions_by_speaker = getBoolean(cursor, "speaker_questions_by_speaker", app.speaker_questions_by_speaker);
        app.type_login = getString(cursor, "type_login", app.type_login);
        app.downloaded = getBoolean(cursor, "downloaded", app.downloaded);
        app.downloaded_by_code = getBoolean(cursor, "downloaded_by_code", app.downloaded_by_code);
        app.data_from_code = getBoolean(cursor, "data_from_code", app.data_from_code);
        app.missing = getBoolean(cursor, "missing", app.missing);
        int lastOpenedIndex = cursor.getColumnIndex("last_opened");
        if (lastOpenedIndex >= 0 && !cursor.isNull(lastOpenedIndex)) {
            // The stored long is taken as milliseconds since the epoch, matching the DATE_LONG
            // mapping of the field.
            app.last_opened = new Date(cursor.getLong(lastOpenedIndex));
        }
        return app;
    }

    private static String getString(Cursor cursor, String column, String defaultValue) {
        // getColumnIndex gives -1 for a column the cursor lacks, so the default covers both a
        // projection without the column and a NULL value.
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return defaultValue;
        }
        return cursor.getString(index);
    }

    /**
     * Booleans are stored as 0/1.
     */
    private static Boolean getBoolean(Cursor cursor, String column, Boolean defaultValue) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return defaultValue;
        }
        // Any non-zero integer reads as true: 1 gives true, 0 gives false.
        return cursor.getInt(index) != 0;
    }

    /**
     * Copies the app data of the app-config response. A flag the server leaves out keeps its
     * default. The local state (downloaded, last_opened, ...) is not touched.
     */
    public void populateFromParser(AppConfParser appConfParser) {
        // content must not be null; every read below dereferences it.
        AppConfParser.Content content = appConfParser.content;
        Gson gson = new Gson();

        // These fields are copied as given, so a value the server leaves out becomes null and
        // replaces what was there.
        id = content.id;
        name = content.name;
        title = content.title;
        organizer = content.organizer;
        icon = content.icon;
        horizontal_photo_url = content.horizontal_photo_url;
        splash = content.splash;
        screen_shot_1 = content.screen_shot_1;
        screen_shot_2 = content.screen_shot_2;
        termOfUse = content.term_of_use;
        default_locale = content.default_locale;
        type_login = content.type_login;
        rating_number_stars = content.rating_number_stars;
        multievent = content.multievent;
        // Structured values are turned back into JSON strings to fit a text column, and equals
        // then compares those strings.
        attendee_form_fields = content.attendee_form_fields != null ? gson.toJson(content.attendee_form_fields) : null;
        supported_locales = content.supported_locales != null ? gson.toJson(content.supported_locales) : null;

        // Assigned only when present, otherwise the current value stays: a response without
        // private_app leaves privateApp false on a new App, or whatever it held on one read from
        // the database.
        if (content.private_app != null) privateApp = content.private_app;
        if (content.has_app_password != null) hasAppPassword = content.has_app_password;
        if (content.matches_enabled != null) matchesEnabled = content.matches_enabled;
        if (content.allow_messages != null) allowMessages = content.allow_messages;
        if (content.has_linkedin_integration != null) hasLinkedinIntegration = content.has_linkedin_integration;
        if (content.has_term_of_use != null) hasTermOfUse = content.has_term_of_use;
        if (content.registration_needs_email_validation != null) registrationNeedsEmailValidation = content.registration_needs_email_validation;
        if (content.users_attend_to_event_when_registering != null) usersAttendToEventWhenRegistering = content.users_attend_to_event_when_registering;
        if (content.show_labels_in_carousel != null) showLabelsInCarousel = content.show_labels_in_carousel;
        if (content.my_agenda_enabled != null) my_agenda_enabled = content.my_agenda_enabled;
        if (content.ask_for_event_code_on_launch != null) ask_for_event_code_on_launch = content.ask_for_event_code_on_launch;
        if (content.add_favorite_in_listings != null) add_favorite_in_listings = content.add_favorite_in_listings;
        if (content.show_logged_filter_in_attendee != null) show_logged_filter_in_attendee = content.show_logged_filter_in_attendee;
        if (content.speaker_questions_by_speaker != null) speaker_questions_by_speaker = content.speaker_questions_by_speaker;

        // Built last so that it reflects the title and organizer just copied.
        _search = Tools.createSearchField(title, organizer);
    }

    /**
     * Compares the data that comes from the app config (what populateFromParser fills), so an
     * unchanged config is not written again. The local state takes no part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain App.
        if (o == null || getClass() != o.getClass()) return false;

        App app = (App) o;
        // Objects.equals treats two nulls as equal, so a field null on both sides does not break
        // equality; _search and the local state fields are left out.
        return Objects.equals(id, app.id)
                && Objects.equals(name, app.name)
                && Objects.equals(title, app.title)
                && Objects.equals(organizer, app.organizer)
                && Objects.equals(icon, app.icon)
                && Objects.equals(horizontal_photo_url, app.horizontal_photo_url)
                && Objects.equals(splash, app.splash)
                && Objects.equals(screen_shot_1, app.screen_shot_1)
                && Objects.equals(screen_shot_2, app.screen_shot_2)
                && Objects.equals(termOfUse, app.termOfUse)
                && Objects.equals(default_locale, app.default_locale)
                && Objects.equals(type_login, app.type_login)
                && Objects.equals(rating_number_stars, app.rating_number_stars)
                && Objects.equals(multievent, app.multievent)
                && Objects.equals(attendee_form_fields, app.attendee_form_fields)
                && Objects.equals(supported_locales, app.supported_locales)
                && Objects.equals(privateApp, app.privateApp)
                && Objects.equals(hasAppPassword, app.hasAppPassword)
                && Objects.equals(matchesEnabled, app.matchesEnabled)
                && Objects.equals(allowMessages, app.allowMessages)
                && Objects.equals(hasLinkedinIntegration, app.hasLinkedinIntegration)
                && Objects.equals(hasTermOfUse, app.hasTermOfUse)
                && Objects.equals(registrationNeedsEmailValidation, app.registrationNeedsEmailValidation)
                && Objects.equals(usersAttendToEventWhenRegistering, app.usersAttendToEventWhenRegistering)
                && Objects.equals(showLabelsInCarousel, app.showLabelsInCarousel)
                && Objects.equals(my_agenda_enabled, app.my_agenda_enabled)
                && Objects.equals(ask_for_event_code_on_launch, app.ask_for_event_code_on_launch)
                && Objects.equals(add_favorite_in_listings, app.add_favorite_in_listings)
                && Objects.equals(show_logged_filter_in_attendee, app.show_logged_filter_in_attendee)
                && Objects.equals(speaker_questions_by_speaker, app.speaker_questions_by_speaker);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal apps always get equal hashes, as
        // hash-based collections require.
        return Objects.hash(id, name, title, organizer, icon, horizontal_photo_url, splash,
                screen_shot_1, screen_shot_2, termOfUse, default_locale, type_login,
                rating_number_stars, multievent, attendee_form_fields, supported_locales,
                privateApp, hasAppPassword, matchesEnabled, allowMessages, hasLinkedinIntegration,
                hasTermOfUse, registrationNeedsEmailValidation, usersAttendToEventWhenRegistering,
                showLabelsInCarousel, my_agenda_enabled, ask_for_event_code_on_launch,
                add_favorite_in_listings, show_logged_filter_in_attendee,
                speaker_questions_by_speaker);
    }
}
