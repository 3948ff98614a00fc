/*
 * Represents one app section as an ORMLite-persisted row, maps its type string to the Activity
 * class that shows it, and maps its icon type to drawable resource ids. Settings specific to a
 * section arrive as a JSON string in data. Each typed getter parses that string with Gson into a
 * generic Map on its first call, copies the keys it needs into a small inner holder, and caches
 * the holder in a field that ORMLite does not store. The activity table is a static map built
 * lazily on the first lookup, and one of its entries is rewritten on every lookup from the current
 * app's settings. The two icon tables are filled once by static initializers when the class loads.
 */
package com.valreren.app.model;

import com.valreren.app.R;
import com.valreren.app.activity.AccessControlActivity;
import com.valreren.app.activity.AecocQuestionsToSpeakersActivity;
import com.valreren.app.activity.AgendaListActivity;
import com.valreren.app.activity.AllEventsActivity;
import com.valreren.app.activity.AttendeeDocumentActivity;
import com.valreren.app.activity.AttendeeListActivity;
import com.valreren.app.activity.ChallengeActivity;
import com.valreren.app.activity.CommentChannelActivity;
import com.valreren.app.activity.CommunicationActivity;
import com.valreren.app.activity.DocumentListActivity;
import com.valreren.app.activity.ExhibitorsListActivity;
import com.valreren.app.activity.FavouriteListActivity;
import com.valreren.app.activity.GalleryActivity2;
import com.valreren.app.activity.GenericItemListActivity;
import com.valreren.app.activity.GenericItemSingleActivity;
import com.valreren.app.activity.GlobalNotificationListActivity;
import com.valreren.app.activity.HomeActivity;
import com.valreren.app.activity.LinkIndividualItemActivity;
import com.valreren.app.activity.LoginActivity;
import com.valreren.app.activity.MapsListActivity;
import com.valreren.app.activity.MatchActivity;
import com.valreren.app.activity.MessagesThreadListActivity;
import com.valreren.app.activity.MyAccountActivity;
import com.valreren.app.activity.MyEventsActivity;
import com.valreren.app.activity.NotificationListActivity;
import com.valreren.app.activity.PageListActivity;
import com.valreren.app.activity.QuestionsToSpeakersActivity;
import com.valreren.app.activity.QuizActivity;
import com.valreren.app.activity.RegisterActivity;
import com.valreren.app.activity.SinglePageActivity;
import com.valreren.app.activity.SingleSurveyActivity;
import com.valreren.app.activity.SocialMediaListActivity;
import com.valreren.app.activity.SpeakersListActivity;
import com.valreren.app.activity.SponsorsListActivity;
import com.valreren.app.activity.SurveyListActivity;
import com.valreren.app.activity.UserCustomPropertyActivity;
import com.valreren.app.activity.VideoListActivity;
import com.valreren.app.activity.VotingTrackActivity;
import com.valreren.app.activity.commentwall.GalleryCommentsActivity;
import com.valreren.app.activity.debug.DevSettingsActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.base.BaseDocument;
import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stored as an ORMLite table; only fields annotated with DatabaseField become columns, so the
 * cached parse holders and sectionGroup below exist only on the in-memory object and start out
 * null on every instance read from the database.
 */
@DatabaseTable
public class Section extends BaseDocument implements Serializable {

    /* SECTION GROUPS */

    public static final String SECTION_GROUP_DEFAULT = "default";
    public static final String SECTION_GROUP_GLOBAL = "global";

    /* SECTION TYPES */

    public static final String TYPE_AGENDA = "agenda";
    /**
     * The type field is matched against these strings by exact, case-sensitive HashMap lookup in
     * getActivityByType, so a stored type that differs in case or spacing finds no activity.
     */
    public static final String TYPE_COMMUNICATION = "communication";
    public static final String TYPE_SPEAKERS = "speakers";
    public static final String TYPE_SPONSOR = "sponsors";
    public static final String TYPE_EXHIBITOR = "exhibitor";
    /**
     * Holds a space rather than an underscore, unlike the other multi-word types; stored data must
     * use the same spelling to resolve.
     */
    public static final String TYPE_SOCIAL_MEDIA = "social media";
    public static final String TYPE_MAPS = "maps";
    public static final String TYPE_INFO = "info";
    public static final String TYPE_PAGE = "page";
    public static final String TYPE_SURVEYS = "surveys";
    public static final String TYPE_SURVEY_SINGLE = "survey_single";
    public static final String TYPE_NOTIFICATION = "notifications";
    public static final String TYPE_GLOBAL_NOTIFICATION = "global_notifications";
    public static final String TYPE_DOCUMENTATION = "documentation";
    public static final String TYPE_VIDEO = "videos";
    public static final String TYPE_DEV_SETTINGS = "dev_settings";
    public static final String TYPE_ATTENDEES = "attendees";
    public static final String TYPE_GALLERY = "gallery";
    public static final String TYPE_FAVOURITES = "my_favourites";
    public static final String TYPE_GENERIC_SECTION = "generic_section";
    public static final String TYPE_GENERIC_SECTION_SINGLE = "generic_section_single";
    public static final String TYPE_LOGIN = "login";
    public static final String TYPE_REGISTER = "register";
    public static final String TYPE_COMMENTS_WALL = "comments_wall";
    public static final String TYPE_COMMENTS_WALL_GALLERY = "comments_wall_gallery";
    public static final String TYPE_MESSAGES = "messages";
    public static final String TYPE_MY_ACCOUNT = "my_account";
    public static final String TYPE_HOME = "home";
    public static final String TYPE_MY_EVENTS = "my_events";
    public static final String TYPE_ALL_EVENTS = "all_events";
    /**
     * Has no entry in activitiesByType, so getActivityByType returns null for a section of this
     * type.
     */
    public static final String TYPE_UNLOAD_APP = "unload_app";
    public static final String TYPE_VOTING_TRACK = "voting_track";
    public static final String TYPE_USER_CUSTOM_PROPERTY = "user_custom_property";
    public static final String TYPE_QUESTIONS_TO_SPEAKERS = "questions_to_speakers";
    public static final String TYPE_LINK_INDIVIDUAL_ITEM = "link_individual_item";
    public static final String TYPE_CHALLENGE = "challenge";
    public static final String TYPE_QUIZ = "quiz";
    public static final String TYPE_MATCH = "match";
    public static final String TYPE_ACCESS_CONTROL = "access_control";
    public static final String TYPE_ATTENDEE_DOCUMENT = "attendee_document";

    /* SECTION ICON TYPES */

    public static final String ICON_TYPE_HOME = "icon_type_home";
    /**
     * Icon type strings are the keys of iconDrawerResources and iconResources; a key missing from
     * a map yields null from HashMap.get, not a default drawable.
     */
    public static final String ICON_TYPE_ALL_EVENTS = "icon_type_all_events";
    public static final String ICON_TYPE_AGENDA = "icon_type_agenda";
    public static final String ICON_TYPE_HOTEL = "icon_type_hotel";
    public static final String ICON_TYPE_SPEAKERS = "icon_type_speakers";
    public static final String ICON_TYPE_SPONSOR = "icon_type_sponsor";
    public static final String ICON_TYPE_EXHIBITOR = "icon_type_exhibitors";
    public static final String ICON_TYPE_NETWORKING = "icon_type_networking";
    public static final String ICON_TYPE_SOCIAL_MEDIA = "icon_type_social_media";
    public static final String ICON_TYPE_BOAT = "icon_type_boat";
    public static final String ICON_TYPE_PLANE = "icon_type_plane";
    public static final String ICON_TYPE_MAP = "icon_type_map";
    public static final String ICON_TYPE_BUILDING = "icon_type_building";
    public static final String ICON_TYPE_WEATHER = "icon_type_weather";
    public static final String ICON_TYPE_QR = "icon_type_qr";
    public static final String ICON_TYPE_PLACE_INTEREST = "icon_type_place_interest";
    public static final String ICON_TYPE_RESTAURANT = "icon_type_restaurant";
    public static final String ICON_TYPE_SURVEY = "icon_type_survey";
    public static final String ICON_TYPE_VOTING = "icon_type_voting";
    public static final String ICON_TYPE_SEARCH = "icon_type_search";
    public static final String ICON_TYPE_INFO = "icon_type_info";
    public static final String ICON_TYPE_NOTIFICATIONS = "icon_type_notifications";
    public static final String ICON_TYPE_GLOBAL_NOTIFICATION = "icon_type_global_notifications";
    public static final String ICON_TYPE_DOCUMENTS = "icon_type_documents";
    public static final String ICON_TYPE_VIDEO = "icon_type_video";
    public static final String ICON_TYPE_ATTENDEE = "icon_type_attendee";
    public static final String ICON_TYPE_DEV_SETTINGS = "icon_type_dev_settings";
    public static final String ICON_TYPE_GALLERY = "icon_type_gallery";
    public static final String ICON_TYPE_MATCH = "icon_type_match";
    public static final String ICON_TYPE_URL = "icon_type_url";
    public static final String ICON_TYPE_PAGE = "icon_type_page";
    public static final String ICON_TYPE_INSTANT_VOTING = "icon_type_instant_voting";
    public static final String ICON_TYPE_PRESENTATION = "icon_type_presentation";
    public static final String ICON_TYPE_QUIZ = "icon_type_quiz";
    public static final String ICON_TYPE_LOGIN = "icon_type_login";
    public static final String ICON_TYPE_REGISTER = "icon_type_register";
    public static final String ICON_TYPE_COMMENTS_WALL = "icon_type_comments";
    public static final String ICON_TYPE_MESSAGES = "icon_type_messages";
    public static final String ICON_TYPE_MY_ACCOUNT = "icon_type_my_account";
    public static final String ICON_TYPE_MY_EVENTS = "icon_type_my_events";
    /**
     * Has no drawable of its own; both maps point it at the all_events drawables.
     */
    public static final String ICON_TYPE_DOWNLOAD = "icon_type_download";
    /**
     * Appears in neither icon map, so a lookup with this key returns null from both.
     */
    public static final String ICON_TYPE_CUSTOM = "icon_type_custom";
    public static final String ICON_TYPE_FAVOURITES = "icon_type_favourites";
    public static final String ICON_TYPE_QUESTIONS_TO_SPEAKERS = "icon_type_questions_to_speakers";
    public static final String ICON_TYPE_CHALLENGE = "icon_type_challenge";
    /**
     * Present only in iconResources, where it reuses the qr drawable; iconDrawerResources has no
     * entry for it and returns null.
     */
    public static final String ICON_TYPE_ACCESS_CONTROL = "icon_type_access_control";


    /* SECTION ICONS */

    public static final HashMap<String, Integer> iconDrawerResources = new HashMap<>();

    static {
        // Runs once during class initialization, so the map is full before any caller can read it.
        // Values are R.drawable ids whose names carry the drawer prefix. Several keys share one
        // drawable: download reuses all_events, global notifications reuse notifications, and
        // login reuses my_account.
        iconDrawerResources.put(ICON_TYPE_AGENDA, R.drawable.ic_menu_item_drawer_agenda);
        iconDrawerResources.put(ICON_TYPE_ALL_EVENTS, R.drawable.ic_menu_item_drawer_all_events);
        iconDrawerResources.put(ICON_TYPE_DOWNLOAD, R.drawable.ic_menu_item_drawer_all_events);
        iconDrawerResources.put(ICON_TYPE_ATTENDEE, R.drawable.ic_menu_item_drawer_attendee);
        iconDrawerResources.put(ICON_TYPE_BOAT, R.drawable.ic_menu_item_drawer_boat);
        iconDrawerResources.put(ICON_TYPE_BUILDING, R.drawable.ic_menu_item_drawer_building);
        iconDrawerResources.put(ICON_TYPE_COMMENTS_WALL, R.drawable.ic_menu_item_drawer_comments);
        iconDrawerResources.put(ICON_TYPE_DEV_SETTINGS, R.drawable.ic_menu_item_drawer_dev_settings);
        iconDrawerResources.put(ICON_TYPE_DOCUMENTS, R.drawable.ic_menu_item_drawer_documents);
        iconDrawerResources.put(ICON_TYPE_EXHIBITOR, R.drawable.ic_menu_item_drawer_exhibitor);
        iconDrawerResources.put(ICON_TYPE_FAVOURITES, R.drawable.ic_menu_item_drawer_favourites);
        iconDrawerResources.put(ICON_TYPE_HOME, R.drawable.ic_menu_item_drawer_home);
        iconDrawerResources.put(ICON_TYPE_HOTEL, R.drawable.ic_menu_item_drawer_hotel);
        iconDrawerResources.put(ICON_TYPE_INFO, R.drawable.ic_menu_item_drawer_info);
        iconDrawerResources.put(ICON_TYPE_PAGE, R.drawable.ic_menu_item_drawer_page);
        iconDrawerResources.put(ICON_TYPE_URL, R.drawable.ic_menu_item_drawer_url);
        iconDrawerResources.put(ICON_TYPE_INSTANT_VOTING, R.drawable.ic_menu_item_drawer_instant_voting);
        iconDrawerResources.put(ICON_TYPE_MAP, R.drawable.ic_menu_item_drawer_map);
        iconDrawerResources.put(ICON_TYPE_MESSAGES, R.drawable.ic_menu_item_drawer_messages);
        iconDrawerResources.put(ICON_TYPE_MY_ACCOUNT, R.drawable.ic_menu_item_drawer_my_account);
        iconDrawerResources.put(ICON_TYPE_MY_EVENTS, R.drawable.ic_menu_item_drawer_my_events);
        iconDrawerResources.put(ICON_TYPE_NETWORKING, R.drawable.ic_menu_item_drawer_networking);
        iconDrawerResources.put(ICON_TYPE_NOTIFICATIONS, R.drawable.ic_menu_item_drawer_notifications);
        iconDrawerResources.put(ICON_TYPE_GLOBAL_NOTIFICATION, R.drawable.ic_menu_item_drawer_notifications);
        iconDrawerResources.put(ICON_TYPE_PLACE_INTEREST, R.drawable.ic_menu_item_drawer_place_interest);
        iconDrawerResources.put(ICON_TYPE_PLANE, R.drawable.ic_menu_item_drawer_plane);
        iconDrawerResources.put(ICON_TYPE_PRESENTATION, R.drawable.ic_menu_item_drawer_presentation);
        iconDrawerResources.put(ICON_TYPE_QR, R.drawable.ic_menu_item_drawer_qr);
        iconDrawerResources.put(ICON_TYPE_REGISTER, R.drawable.ic_menu_item_drawer_register);
        iconDrawerResources.put(ICON_TYPE_RESTAURANT, R.drawable.ic_menu_item_drawer_restaurant);
        iconDrawerResources.put(ICON_TYPE_SEARCH, R.drawable.ic_menu_item_drawer_search);
        iconDrawerResources.put(ICON_TYPE_SOCIAL_MEDIA, R.drawable.ic_menu_item_drawer_social_media);
        iconDrawerResources.put(ICON_TYPE_SPEAKERS, R.drawable.ic_menu_item_drawer_speaker);
        iconDrawerResources.put(ICON_TYPE_SPONSOR, R.drawable.ic_menu_item_drawer_sponsor);
        iconDrawerResources.put(ICON_TYPE_SURVEY, R.drawable.ic_menu_item_drawer_survey);
        iconDrawerResources.put(ICON_TYPE_VIDEO, R.drawable.ic_menu_item_drawer_video);
        iconDrawerResources.put(ICON_TYPE_VOTING, R.drawable.ic_menu_item_drawer_voting);
        iconDrawerResources.put(ICON_TYPE_WEATHER, R.drawable.ic_menu_item_drawer_weather);
        iconDrawerResources.put(ICON_TYPE_LOGIN, R.drawable.ic_menu_item_drawer_my_account);
        iconDrawerResources.put(ICON_TYPE_QUESTIONS_TO_SPEAKERS, R.drawable.ic_menu_item_drawer_questions_to_speakers);
        iconDrawerResources.put(ICON_TYPE_GALLERY, R.drawable.ic_menu_item_drawer_gallery);
        iconDrawerResources.put(ICON_TYPE_CHALLENGE, R.drawable.ic_menu_item_drawer_challenge);
        iconDrawerResources.put(ICON_TYPE_QUIZ, R.drawable.ic_menu_item_drawer_quiz);
        iconDrawerResources.put(ICON_TYPE_MATCH, R.drawable.ic_menu_item_drawer_match);
    }

    /**
     * Dashboard counterpart of iconDrawerResources, keyed by the same ICON_TYPE strings and filled
     * in its own static block that runs after the block above, in source order.
     */
    public static final HashMap<String, Integer> iconResources = new HashMap<>();

    static {
        iconResources.put(ICON_TYPE_AGENDA, R.drawable.ic_menu_item_dashboard_agenda);
        iconResources.put(ICON_TYPE_ALL_EVENTS, R.drawable.ic_menu_item_dashboard_all_events);
        iconResources.put(ICON_TYPE_DOWNLOAD, R.drawable.ic_menu_item_dashboard_all_events);
        iconResources.put(ICON_TYPE_ATTENDEE, R.drawable.ic_menu_item_dashboard_attendee);
        iconResources.put(ICON_TYPE_BOAT, R.drawable.ic_menu_item_dashboard_boat);
        iconResources.put(ICON_TYPE_BUILDING, R.drawable.ic_menu_item_dashboard_building);
        iconResources.put(ICON_TYPE_COMMENTS_WALL, R.drawable.ic_menu_item_dashboard_comments);
        iconResources.put(ICON_TYPE_DEV_SETTINGS, R.drawable.ic_menu_item_dashboard_dev_settings);
        iconResources.put(ICON_TYPE_DOCUMENTS, R.drawable.ic_menu_item_dashboard_documents);
        iconResources.put(ICON_TYPE_EXHIBITOR, R.drawable.ic_menu_item_dashboard_exhibitor);
        iconResources.put(ICON_TYPE_FAVOURITES, R.drawable.ic_menu_item_dashboard_favourites);
        iconResources.put(ICON_TYPE_HOME, R.drawable.ic_menu_item_dashboard_home);
        iconResources.put(ICON_TYPE_HOTEL, R.drawable.ic_menu_item_dashboard_hotel);
        iconResources.put(ICON_TYPE_INFO, R.drawable.ic_menu_item_dashboard_info);
        iconResources.put(ICON_TYPE_PAGE, R.drawable.ic_menu_item_dashboard_page);
        iconResources.put(ICON_TYPE_URL, R.drawable.ic_menu_item_dashboard_url);
        iconResources.put(ICON_TYPE_INSTANT_VOTING, R.drawable.ic_menu_item_dashboard_instant_voting);
        iconResources.put(ICON_TYPE_MAP, R.drawable.ic_menu_item_dashboard_map);
        iconResources.put(ICON_TYPE_MESSAGES, R.drawable.ic_menu_item_dashboard_messages);
        iconResources.put(ICON_TYPE_MY_ACCOUNT, R.drawable.ic_menu_item_dashboard_my_account);
        iconResources.put(ICON_TYPE_MY_EVENTS, R.drawable.ic_menu_item_dashboard_my_events);
        iconResources.put(ICON_TYPE_NETWORKING, R.drawable.ic_menu_item_dashboard_networking);
        iconResources.put(ICON_TYPE_NOTIFICATIONS, R.drawable.ic_menu_item_dashboard_notifications);
        iconResources.put(ICON_TYPE_GLOBAL_NOTIFICATION, R.drawable.ic_menu_item_dashboard_notifications);
        iconResources.put(ICON_TYPE_PLACE_INTEREST, R.drawable.ic_menu_item_dashboard_place_interest);
        iconResources.put(ICON_TYPE_PLANE, R.drawable.ic_menu_item_dashboard_plane);
        iconResources.put(ICON_TYPE_PRESENTATION, R.drawable.ic_menu_item_dashboard_presentation);
        iconResources.put(ICON_TYPE_QR, R.drawable.ic_menu_item_dashboard_qr);
        iconResources.put(ICON_TYPE_REGISTER, R.drawable.ic_menu_item_dashboard_register);
        iconResources.put(ICON_TYPE_RESTAURANT, R.drawable.ic_menu_item_dashboard_restaurant);
        iconResources.put(ICON_TYPE_SEARCH, R.drawable.ic_menu_item_dashboard_search);
        iconResources.put(ICON_TYPE_SOCIAL_MEDIA, R.drawable.ic_menu_item_dashboard_social_media);
        iconResources.put(ICON_TYPE_SPEAKERS, R.drawable.ic_menu_item_dashboard_speaker);
        iconResources.put(ICON_TYPE_SPONSOR, R.drawable.ic_menu_item_dashboard_sponsor);
        iconResources.put(ICON_TYPE_SURVEY, R.drawable.ic_menu_item_dashboard_survey);
        iconResources.put(ICON_TYPE_VIDEO, R.drawable.ic_menu_item_dashboard_video);
        iconResources.put(ICON_TYPE_VOTING, R.drawable.ic_menu_item_dashboard_voting);
        iconResources.put(ICON_TYPE_WEATHER, R.drawable.ic_menu_item_dashboard_weather);
        iconResources.put(ICON_TYPE_LOGIN, R.drawable.ic_menu_item_dashboard_my_account);
        iconResources.put(ICON_TYPE_LOGIN, R.drawable.ic_menu_item_dashboard_my_account);
        iconResources.put(ICON_TYPE_QUESTIONS_TO_SPEAKERS, R.drawable.ic_menu_item_dashboard_questions_to_speakers);
        iconResources.put(ICON_TYPE_GALLERY, R.drawable.ic_menu_item_dashboard_gallery);
        iconResources.put(ICON_TYPE_CHALLENGE, R.drawable.ic_menu_item_dashboard_challenge);
        iconResources.put(ICON_TYPE_QUIZ, R.drawable.ic_menu_item_dashboard_quiz);
        iconResources.put(ICON_TYPE_MATCH, R.drawable.ic_menu_item_dashboard_match);
        // Maps access control to the qr dashboard drawable; this is the only key held by
        // iconResources but not by iconDrawerResources.
        iconResources.put(ICON_TYPE_ACCESS_CONTROL, R.drawable.ic_menu_item_dashboard_qr);
    }

    /**
     * Stored in a column named _id instead of a column named after the field.
     */
    @DatabaseField(columnName = "_id")
    public String id;

    /**
     * The unique identifier of the parent app where the AppSection belongs to
     */
    @DatabaseField
    public String appEventId;

    /**
     * Boxed, so a row with no value reads back as null rather than 0; code that unboxes it must
     * check for null first.
     */
    @DatabaseField
    public Integer position;

    @DatabaseField
    public String icon;

    /**
     * hasIconUrl treats a null value or one made only of whitespace as no URL.
     */
    @DatabaseField
    public String iconUrl;

    /**
     * Boxed and nullable; hasColored turns null into false, so read it through that method.
     */
    @DatabaseField
    public Boolean icon_colored;
    /**
     * Boxed Boolean, so it has three states: true, false and null when the column is empty.
     */
    @DatabaseField
    public Boolean isPublic;

    /**
     * Cache for getGenericItemData; not a column, so it is rebuilt from data once per instance.
     */
    GenericItemData genericItemData;

    /**
     * The name displayed on the front end
     */
    @DatabaseField
    public String name;
    /**
     * Human readable text that will be reported when there's no content available for this section
     */
    @DatabaseField
    public String empty_label;
    /**
     * Special metadata representing the section object
     */
    @DatabaseField
    public String data;
    /**
     * Boxed like the other flags, so this field and groupInCategories may be null and need a null
     * check before unboxing.
     */
    @DatabaseField
    public Boolean showDetail;
    @DatabaseField
    public Boolean groupInCategories;
    /**
     * Metadata property that can be set by the painter to define catgories or general information for
     * of the items of a list of sections
     */
    @DatabaseField
    public String tags;
    /**
     * The AppSectionType that defines the content of the app section. Especially generic values such
     * as "generic_section" require associated metadata that is contained in the data json object.
     */
    @DatabaseField
    public String type;

    /**
     * Each holder is filled on the first call to its getter and then reused. A later change to
     * data does not refresh a holder that has already been built, so set data before reading any
     * of them.
     */
    ChallengeData challengeData;
    VotingTrackData votingTrackData;
    SurveyData surveyData;
    /**
     * Not a database column, so a Section loaded from the table has no group until code sets one;
     * getSectionGroup then supplies the default.
     */
    public String sectionGroup;
    PageData pageData;
    UserCustomPropertyData userCustomPropertyData;
    LinkItemData linkItemData;

    /**
     * Hands the raw tags column to BaseDocument, unparsed.
     */
    @Override
    protected String getTags() {
        return tags;
    }

    /**
     * Parses data only while the cache is empty. For data {"url":"abc"} the holder's url becomes
     * "abc"; if the key is absent, url stays null. Gson returns null for a null JSON string, and
     * parseFromLinkedTreeMap then fails on null.get, so data must hold a JSON object before this
     * is called.
     */
    public ChallengeData getChallengeData() {
        if (challengeData == null) {
            challengeData = new ChallengeData();
            Gson gson = new Gson();
            Map res = gson.fromJson(this.data, Map.class);
            challengeData.parseFromLinkedTreeMap(res);
        }
        return challengeData;
    }

    /**
     * Unlike the other getters, this one requires a nested object. Data
     * {"voting_track":{"id":"7","url":"u","name":"Main"}} yields id "7", url "u" and name "Main",
     * while data without a voting_track key throws a NullPointerException inside
     * parseFromLinkedTreeMap.
     */
    public VotingTrackData getVotingTrackData() {
        if (votingTrackData == null) {
            votingTrackData = new VotingTrackData();
            Gson gson = new Gson();
            Map res = gson.fromJson(this.data, Map.class);
            votingTrackData.parseFromLinkedTreeMap(res);
        }
        return votingTrackData;
    }

    /**
     * Same lazy parse-and-cache pattern, reading the generic_item key; for {"generic_item":"g1"}
     * the holder's id is "g1".
     */
    public GenericItemData getGenericItemData() {
        if (genericItemData == null) {
            genericItemData = new GenericItemData();
            Gson gson = new Gson();
            Map res = gson.fromJson(this.data, Map.class);
            genericItemData.parseFromLinkedTreeMap(res);
        }
        return genericItemData;
    }

    /* Json deserializations utilities */
    public class ChallengeData {
        public String url;

        /**
         * Gson's untyped Map parsing yields Double for JSON numbers, so a numeric url value makes
         * this String cast throw ClassCastException. The other parse methods share this rule for
         * every key they cast.
         */
        public void parseFromLinkedTreeMap(Map linkedTreeMap) {
            url = (String) linkedTreeMap.get("url");
        }
    }

    /**
     * Non-static inner class, so each holder keeps a reference to the Section that created it.
     */
    public class GenericItemData {
        public String id;

        public void parseFromLinkedTreeMap(Map linkedTreeMap) {
            id = (String) linkedTreeMap.get("generic_item");
        }
    }

    /**
     * Reads the survey key into a SurveyData; callers get the value through getSurveyId, since its
     * id field is protected.
     */
    public SurveyData getSurveyData() {
        if (surveyData == null) {
            surveyData = new SurveyData();
            Gson gson = new Gson();
            Map res = gson.fromJson(this.data, Map.class);
            surveyData.parseFromLinkedTreeMap(res);
        }
        return surveyData;
    }

    /**
     * Substitutes SECTION_GROUP_DEFAULT for null without storing it, so the field itself stays
     * null.
     */
    public String getSectionGroup(){
        if(sectionGroup == null){
            return SECTION_GROUP_DEFAULT;
        }
        return sectionGroup;
    }

    /**
     * Exposes the parsed survey id only through getSurveyId.
     */
    public class SurveyData {

        /* The id of the survey */
        protected String id;

        public void parseFromLinkedTreeMap(Map linkedTreeMap) {
            id = (String) linkedTreeMap.get("survey");
        }

        public String getSurveyId() {
            return id;
        }
    }

    /**
     * Holds the three values read from the nested voting_track object in data.
     */
    public class VotingTrackData {
        public String url;
        public String id;
        public String name;

        public void parseFromLinkedTreeMap(Map linkedTreeMap) {
            // Each of the three lines looks up voting_track again and casts it to a Map, so a
            // non-object value under that key fails the cast here.
            url = (String)((Map)linkedTreeMap.get("voting_track")).get("url");
            id = (String) ((Map)linkedTreeMap.get("voting_track")).get("id");
            name = (String) ((Map)linkedTreeMap.get("voting_track")).get("name");
        }
    }

    /**
     * Built lazily by the static getActivityByType and shared by all Section instances; it stays
     * null until the first lookup.
     */
    static HashMap<String, Class<?>> activitiesByType;

    /**
     * Delegates with this section's own type, so a null type resolves to null through HashMap.get.
     */
    public Class<?> getActivityByType() {
        return Section.getActivityByType(this.type);
    }

    /**
     * The first call fills the table. Every call, including the first, then rewrites the
     * questions-to-speakers entry before the lookup, so that entry always reflects the app that is
     * current at call time.
     */
    public static Class<?> getActivityByType(String type) {
        if (activitiesByType == null) {
            activitiesByType = new HashMap<String, Class<?>>();
            activitiesByType.put(TYPE_AGENDA, AgendaListActivity.class);
            activitiesByType.put(TYPE_SPEAKERS, SpeakersListActivity.class);
            activitiesByType.put(TYPE_SPONSOR, SponsorsListActivity.class);
            activitiesByType.put(TYPE_EXHIBITOR, ExhibitorsListActivity.class);
            activitiesByType.put(TYPE_SOCIAL_MEDIA, SocialMediaListActivity.class);
            activitiesByType.put(TYPE_MAPS, MapsListActivity.class);
            // Info sections open the page list screen, while TYPE_PAGE below opens a single page.
            activitiesByType.put(TYPE_INFO, PageListActivity.class);
            activitiesByType.put(TYPE_NOTIFICATION, NotificationListActivity.class);
            activitiesByType.put(TYPE_DOCUMENTATION, DocumentListActivity.class);
            activitiesByType.put(TYPE_VIDEO, VideoListActivity.class);
            activitiesByType.put(TYPE_ATTENDEES, AttendeeListActivity.class);
            activitiesByType.put(TYPE_SURVEYS, SurveyListActivity.class);
            activitiesByType.put(TYPE_FAVOURITES, FavouriteListActivity.class);
            activitiesByType.put(TYPE_GENERIC_SECTION, GenericItemListActivity.class);
            activitiesByType.put(TYPE_GENERIC_SECTION_SINGLE, GenericItemSingleActivity.class);
            activitiesByType.put(TYPE_LOGIN, LoginActivity.class);
            activitiesByType.put(TYPE_REGISTER, RegisterActivity.class);
            activitiesByType.put(TYPE_COMMENTS_WALL, CommentChannelActivity.class);
            activitiesByType.put(TYPE_MESSAGES, MessagesThreadListActivity.class);
            activitiesByType.put(TYPE_VOTING_TRACK, VotingTrackActivity.class);

            activitiesByType.put(TYPE_MY_ACCOUNT, MyAccountActivity.class);

            activitiesByType.put(TYPE_HOME, HomeActivity.class);
            activitiesByType.put(TYPE_MY_EVENTS, MyEventsActivity.class);
            activitiesByType.put(TYPE_ALL_EVENTS, AllEventsActivity.class);
            activitiesByType.put(TYPE_GLOBAL_NOTIFICATION, GlobalNotificationListActivity.class);
            activitiesByType.put(TYPE_PAGE, SinglePageActivity.class);
            activitiesByType.put(TYPE_SURVEY_SINGLE, SingleSurveyActivity.class);
            activitiesByType.put(TYPE_DEV_SETTINGS, DevSettingsActivity.class);
            activitiesByType.put(TYPE_COMMUNICATION, CommunicationActivity.class);

            activitiesByType.put(TYPE_USER_CUSTOM_PROPERTY, UserCustomPropertyActivity.class);
            // Every call replaces this value with the put after the block, which reads
            // ValrerenContext's current app for each lookup whatever type is asked for. Whether
            // the lookup returns this default depends on that app's speaker_questions_by_speaker
            // flag.
            activitiesByType.put(TYPE_QUESTIONS_TO_SPEAKERS, QuestionsToSpeakersActivity.class);
            activitiesByType.put(TYPE_LINK_INDIVIDUAL_ITEM, LinkIndividualItemActivity.class);
            activitiesByType.put(TYPE_GALLERY, GalleryActivity2.class);
            activitiesByType.put(TYPE_COMMENTS_WALL_GALLERY, GalleryCommentsActivity.class);
            activitiesByType.put(TYPE_CHALLENGE, ChallengeActivity.class);
            activitiesByType.put(TYPE_QUIZ, QuizActivity.class);
            activitiesByType.put(TYPE_MATCH, MatchActivity.class);
            activitiesByType.put(TYPE_ATTENDEE_DOCUMENT, AttendeeDocumentActivity.class);
            activitiesByType.put(TYPE_ACCESS_CONTROL, AccessControlActivity.class);
        }

        // Questions grouped by speaker replace the default questions screen, for the current app only
        activitiesByType.put(TYPE_QUESTIONS_TO_SPEAKERS, ValrerenContext.getInstance().getApp().speaker_questions_by_speaker
                ? AecocQuestionsToSpeakersActivity.class : QuestionsToSpeakersActivity.class);

        // Returns null for a type with no entry, such as TYPE_UNLOAD_APP, for an unknown string
        // and for null.
        return activitiesByType.get(type);
    }

    /**
     * Holds the page id read from the page key of data, exposed through getPageId.
     */
    public class PageData {

        protected String id;

        public void parseFromLinkedTreeMap(Map linkedTreeMap) {
            id = (String) linkedTreeMap.get("page");
        }

        public String getPageId() {
            return id;
        }
    }

    /**
     * Same lazy parse-and-cache pattern; for {"page":"p9"} getPageId returns "p9".
     */
    public PageData getPageData() {
        if (pageData == null) {
            pageData = new PageData();
            Gson gson = new Gson();
            Map res = gson.fromJson(this.data, Map.class);
            pageData.parseFromLinkedTreeMap(res);
        }
        return pageData;
    }

    /**
     * Describes which attendee custom-data key the section shows (objectProperty) and how it is
     * presented (sectionSubtype, with the qr and link constants as named values).
     */
    public class UserCustomPropertyData {

        public static final String SUBTYPE_QR = "qr";
        public static final String SUBTYPE_LINK = "link";

        public String objectProperty;
        public String sectionSubtype;

        /**
         * Both keys are optional; a missing key leaves its field null.
         */
        public void parseFromLinkedTreeMap(Map linkedTreeMap) {
            objectProperty = (String) linkedTreeMap.get("object_property");
            sectionSubtype = (String) linkedTreeMap.get("section_subtype");
        }
    }

    /**
     * Cached like the other holders, so after the first call it never returns null, even when data
     * lacks both keys.
     */
    public UserCustomPropertyData getUserCustomPropertyData() {
        if (userCustomPropertyData == null) {
            userCustomPropertyData = new UserCustomPropertyData();
            Gson gson = new Gson();
            Map res = gson.fromJson(this.data, Map.class);
            userCustomPropertyData.parseFromLinkedTreeMap(res);
        }
        return userCustomPropertyData;
    }

    /**
     * Parses the attendee's customData JSON on every call, with no caching, and returns the entry
     * named by this section's object_property. For customData {"badge":"A12"} and section data
     * {"object_property":"badge"} the result is "A12". The result is null when customData parses
     * to null, when object_property is absent, or when the attendee has no such key.
     */
    public String getUserCustomData(User user) {
        // This local shadows the data field; the section's own JSON is reached only through
        // getUserCustomPropertyData.
        String data = null;
        Gson gson = new Gson();
        Map customData = gson.fromJson(user.getAttendee().customData, Map.class);
        // Section.this is the current section; the call builds or reuses the cached holder parsed
        // from the section's data.
        UserCustomPropertyData userCustomPropertyData = Section.this.getUserCustomPropertyData();
        if (customData != null
                && userCustomPropertyData != null
                && userCustomPropertyData.objectProperty != null) {

            // The attendee's value must be a JSON string; a number or an object under that key
            // fails the String cast.
            data = (String) customData.get(getUserCustomPropertyData().objectProperty);
        }
        return data;
    }

    /**
     * Reads the target of a link section: the subtype from section_subtype, the same key
     * UserCustomPropertyData uses, and the target id from object_id.
     */
    public class LinkItemData{

        public String subtype;
        public String id;

        public void parseFromLinkedTreeMap(Map linkedTreeMap){

            subtype = (String) linkedTreeMap.get("section_subtype");
            id = (String) linkedTreeMap.get("object_id");
        }
    }

    /**
     * The lowercase l in the name is part of the public method name that callers must use;
     * otherwise it follows the same lazy parse-and-cache pattern as the other getters.
     */
    public LinkItemData getlinkItemData() {
        if (linkItemData == null) {
            linkItemData = new LinkItemData();
            Gson gson = new Gson();
            Map res = gson.fromJson(this.data, Map.class);
            linkItemData.parseFromLinkedTreeMap(res);
        }
        return linkItemData;
    }

    /**
     * Trims before measuring, so "   " counts as no URL while " a " counts as one.
     */
    public boolean hasIconUrl(){
        return this.iconUrl != null && this.iconUrl.trim().length() > 0;
    }

    /**
     * Null and false both give false; the comparison unboxes only after the null check, so it
     * cannot throw.
     */
    public boolean hasColored(){
        return this.icon_colored != null && this.icon_colored == true;
    }
}
