/*
 * Holds the string constants used across the API layer: prefixed keys for configuration values and
 * relative endpoint paths. Paths containing %s are templates for String.format, which fills the
 * placeholders in order. The formatted path is what callers such as the comment task pass on as
 * the request url.
 */
package com.valreren.app.api;

public class ApiConst {
  /**
   * Keys share the package prefix "com.valreren.app." so they stay distinct from other values
   * stored under the same names.
   */
  public final static String APP_CONTAINER_ID = "com.valreren.app.APP_CONTAINER_ID";
  public final static String LOAD_APP_NAME = "com.valreren.app.LOAD_APP_NAME";
  public final static String CNF_TYPE_LOGIN = "com.valreren.app.CNF_TYPE_LOGIN";
  public final static String CNF_MY_AGENDA_ENABLED = "com.valreren.app.CNF_MY_AGENDA_ENABLED";
  public final static String CNF_ASK_FOR_EVENT_CODE_ON_LAUNCH = "com.valreren.app.CNF_ASK_FOR_EVENT_CODE_ON_LAUNCH";
  public final static String APP_BUTTON_COLOR = "com.valreren.app.APP_BUTTON_COLOR";
  public final static String APP_SPLASH_BACKGROUND = "com.valreren.app.APP_SPLASH_BACKGROUND";
  public final static String APP_SPLASH_ALTERNATE = "com.valreren.app.APP_SPLASH_ALTERNATE";
  public final static String IS_CONTAINER_PRIVATE = "com.valreren.app.IS_CONTAINER_PRIVATE";
  public final static String FLURRY_KEY = "com.valreren.app.FLURRY_KEY";
  public final static String FIREBASE_APP_KEY = "com.valreren.app.FIREBASE_APP_KEY";
  public final static String FIREBASE_APP_ID = "com.valreren.app.FIREBASE_APP_ID";
  public final static String LINKEDIN_URL_REDIRECT = "com.valreren.app.LINKEDIN_URL_REDIRECT";
  public final static String EDIT_USER_PROFILE = "com.valreren.app.EDIT_USER_PROFILE";


  public final static String MENU_ICON_COLORED = "com.valreren.app.MENU_ICON_COLORED";

  /**
   * These keys for debug mode and the API base url use the same prefixed form as the keys above.
   */
  public final static String CONFIG_DEBUG = "com.valreren.app.CONFIG_DEBUG";
  public final static String CONFIG_API_URL = "com.valreren.app.CONFIG_API_URL";

  /**
   * Each %s takes one String.format argument in order of appearance; String.format(URL_EVENT_INFO,
   * "42") gives /api/event/info/42. A template given too few arguments makes String.format throw
   * MissingFormatArgumentException.
   */
  public final static String URL_EVENT_INFO = "/api/event/info/%s";
  public final static String URL_EVENT_ATTEND = "/api/event/attend/%s";
  public final static String URL_EVENT_UNATTEND = "/api/event/unattend/%s";
  public final static String URL_EVENT_REDEEM_CODE = "/api/event/redeem-code/%s";
  /**
   * This path has no placeholder and ends with a slash, so an appended id forms the next path
   * segment.
   */
  public final static String URL_EVENT = "/api/event/";
  public final static String URL_SYNC_EVENT = "/api/sync/sync/%s";
  /**
   * Paths without %s, like this one, are used exactly as written.
   */
  public final static String URL_APP_CONFIG = "/api/sync/app-config";
  public final static String URL_SYNC_CHECK_EVENT = "/api/sync/check/%s";
  public final static String URL_DEVICE_REGISTER = "/api/device/register";
  public final static String URL_DEVICE_REGISTER_APP_EVENT = "/api/device/register-app-event/%s";
  public final static String URL_DEVICE_UNREGISTER_APP_EVENT = "/api/device/unregister-app-event/%s";
  public final static String URL_ATTENDEE_PROFILE = "/api/attendee/profile";
  public final static String URL_ATTENDEE_PROFILE_MATCHES_ITEMS_SEARCH_PUT = "/api/attendee/profile/match-items/search/put";
  public final static String URL_ATTENDEE_PROFILE_MATCHES_ITEMS_SEARCH_DELETE = "/api/attendee/profile/match-items/search/delete";
  public final static String URL_ATTENDEE_PROFILE_MATCHES_ITEMS_OFFER_PUT = "/api/attendee/profile/match-items/offer/put";
  public final static String URL_ATTENDEE_PROFILE_MATCHES_ITEMS_OFFER_DELETE = "/api/attendee/profile/match-items/offer/delete";
  public final static String URL_ATTENDEE_LIST = "/api/attendee/%s/list";
  public final static String URL_REGISTER = "/api/attendee/create";
  public final static String URL_REGISTER_EXTERNAL = "/api/attendee/create-external";
  public static final String URL_GLOBAL_NOTIFICATION_CHECK = "/api/notification/check";
  public static final String URL_NOTIFICATION_CHECK = "/api/notification/check/%s";
  public static final String URL_RESEND_ACTIVATION = "/api/attendee/resend-registration-email";
  public static final String URL_RATING_CREATE = "/api/rating/%s/create";
  /**
   * Unlike the other paths, this one has no /api prefix.
   */
  public static final String URL_RESET_PASSWORD = "/reset-password";
  public static final String URL_COMMENT_LIST = "/api/comment/%s/list";
  /**
   * The agenda variants take a second argument after the event id; ApiCreateCommentTask formats
   * URL_COMMENT_CREATE_AGENDA with the event id first and the agenda id second.
   */
  public static final String URL_COMMENT_LIST_AGENDA = "/api/comment/%s/list/%s";
  public static final String URL_MESSAGE_CREATE = "/api/message/create";
  public static final String URL_MESSAGE_REPLY = "/api/message/reply/%s";
  public static final String URL_MESSAGE_THREADS = "/api/message/threads";
  public static final String URL_MESSAGE_MARK_READ = "/api/message/mark-read/%s";
  public static final String URL_UPDATE_PROFILE = "/api/attendee/profile/update";
  public static final String URL_COMMENT_IMAGE = "/api/comment/%s/images";
  public static final String URL_COMMENT_IMAGE_AGENDA = "/api/comment/%s/images/%s";
  /**
   * Both gallery paths take two placeholders, filled in order, and differ only in their last
   * segment.
   */
  public static final String URL_GALLERY_IMAGES = "/api/%s/gallery/%s/images";
  public static final String URL_GALLERY_IMAGES2 = "/api/%s/gallery/%s/images2";
  public static final String URL_COMMENT_CREATE = "/api/comment/%s/create";
  public static final String URL_COMMENT_CREATE_AGENDA = "/api/comment/%s/create/%s";
  public static final String URL_SURVEY_SYNC = "/api/survey/%s/list";
  /**
   * The name stands as written; this path has no placeholder.
   */
  public static final String URL_DURVEY_FILL = "/api/survey/fill";
  public static final String URL_COMMENT_CHANNELS = "/api/comment/%s/threads";
  public static final String URL_COMMENT_NEW_COMMENTS = "/api/comment/%s/new_comments";
  public static final String URL_COMMENT_NB_UNREAD = "/api/comment/%s/nb-unread";
  public static final String URL_SEND_AGENDA_QUESTION = "/api/%s/agenda/%s/question/create";
  public static final String URL_GET_AGENDA_QUESTIONS = "/api/%s/agenda/%s/questions/";
  /**
   * The vote and unvote paths each need three format arguments; "1", "2" and "3" give
   * /api/1/agenda/2/question/3/vote.
   */
  public static final String URL_VOTE_QUESTION = "/api/%s/agenda/%s/question/%s/vote";
  public static final String URL_UNVOTE_QUESTION = "/api/%s/agenda/%s/question/%s/unvote";

}
