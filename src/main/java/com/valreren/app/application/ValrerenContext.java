/*
 * Acts as the app-wide service locator: one shared instance, created by getInstance(Context),
 * holds the Android Context and hands out manager objects that are built on first request and kept
 * in static fields. It caches the current App and AppEvent, which are loaded from the database on
 * demand, and it answers configuration lookups from either the manifest meta-data or
 * AppPreferences. Per-app private and public configs are stored as Gson JSON in SharedPreferences
 * and copied into AppPreferences when loaded. The two codeOfTheDeath methods switch between global
 * mode and single-app mode by resetting preferences, tearing down every manager and reloading
 * config, so getInstance(Context) must run before getInstance() or any of these helpers.
 */
package com.valreren.app.application;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.valreren.app.Storage;
import com.valreren.app.api.ApiSynCheckEventTask;
import com.valreren.app.application.config.AppPreferences;
import com.valreren.app.application.config.PrivateAppConfig;
import com.valreren.app.application.config.PublicAppConfig;
import com.valreren.app.backgroundtask.manager.ManagerTask;
import com.valreren.app.manager.AgendaItemManager;
import com.valreren.app.manager.ApiManager;
import com.valreren.app.manager.AppEventManager;
import com.valreren.app.manager.AttendeeManager;
import com.valreren.app.manager.CommentManager;
import com.valreren.app.manager.DatabaseManager;
import com.valreren.app.manager.DocumentManager;
import com.valreren.app.manager.ExhibitorManager;
import com.valreren.app.manager.FavouriteManager;
import com.valreren.app.manager.GcmManager;
import com.valreren.app.manager.MessageThreadManager;
import com.valreren.app.manager.NotificationManager;
import com.valreren.app.manager.PhotoManager;
import com.valreren.app.manager.SectionManager;
import com.valreren.app.manager.SpeakerManager;
import com.valreren.app.manager.SponsorManager;
import com.valreren.app.manager.SurveyManager;
import com.valreren.app.manager.TagManager;
import com.valreren.app.manager.UserManager;
import com.valreren.app.model.App;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.User;
import com.valreren.app.repository.AppRepository;
import com.valreren.app.service.CheckUpdatesBackgroundService;
import com.valreren.app.utils.Tools;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.ocpsoft.prettytime.PrettyTime;

/**
 * Most state is static, so any extra instance made through the public constructor shares the
 * managers, cached app and update timestamps with the singleton. The context, image cache, private
 * config, mode flags and locale stay per instance.
 */
public class ValrerenContext {

    /**
     * Set only by getInstance(Context). Several instance methods call through this field instead
     * of this, so they act on the singleton even when invoked on another instance.
     */
    protected static ValrerenContext valrerenContext = null;
    /**
     * Static guard that makes initBackgroundService start the service once per process, unless
     * setBackgroundServiceInit(false) clears it.
     */
    protected static Boolean backgroundServiceInit = false;
    /**
     * Written only by loadLocalPublicAppConfig, and only when the device language is missing from
     * the loaded config's supported locales; otherwise it keeps its previous value.
     */
    public static Locale default_locale;
    protected static App app = null;
    protected static AppPreferences appPref = null;
    protected Context context = null;
    /**
     * Keys are strings and values are Bitmaps. Sizes are measured in kilobytes so they match the
     * capacity computed in the constructor.
     */
    LruCache imageCache;
    private String imagesDir;

    protected static DatabaseManager databaseManager = null;
    protected static PhotoManager photoManager = null;
    protected static SectionManager sectionManager = null;
    protected static TagManager tagManager = null;
    protected static DocumentManager documentManager = null;
    protected static ApiManager apiManager = null;
    /**
     * Map from event id to event, rebuilt from scratch by setAllLastEvents and cleared to null by
     * doResetContext.
     */
    protected static HashMap<String, AppEvent> lastAllEvents = null;
    protected static AppEventManager appEventManager;
    protected static AgendaItemManager agendaItemManager;
    protected static NotificationManager notificationManager;
    protected static FavouriteManager favouriteManager;
    protected static SpeakerManager speakerManager;
    protected static ExhibitorManager exhibitorManager;
    protected static SurveyManager surveyManager;
    protected static CommentManager commentManager;
    protected static MessageThreadManager messageThreadManager;
    protected static GcmManager gcmManager;
    protected static ManagerTask managerTask;
    protected static AttendeeManager attendeeManager;
    protected static UserManager userManager;
    protected static Boolean isUpdating = false;
    protected static SponsorManager sponsorManager;

    /**
     * Built once and not cleared by doResetContext, so it keeps the language that was the default
     * when it was first requested.
     */
    protected static PrettyTime prettyTime = null;

    /**
     * Loaded lazily only for apps that are not multi-event; for multi-event apps it holds whatever
     * setCurrentAppEvent last stored.
     */
    protected static AppEvent currentAppEvent = null;

    /**
     * Per-instance private config: replaced by loadLocalPrivateAppConfig and blanked by the
     * codeOfTheDeath methods. appActive and databaseName read the app name from it.
     */
    private PrivateAppConfig config;


    /**
     * Event id mapped to the epoch milliseconds at which checkForUpdate last launched a sync check
     * for that event.
     */
    protected static HashMap<String, Long> checkForUpdateEvents = new HashMap<String, Long>();
    /**
     * Compared with a strict greater-than, so a second check runs only after more than 300000 ms
     * have passed.
     */
    private static final long TIME_FOR_NEW_UPDATE = 300000; // five minutes

    private static final String ORIENTATION_PORTRAIT = "PORTRAIT";
    private static final String ORIENTATION_LANDSCAPE = "LANDSCAPE";
    /**
     * Starts true. It decides which database name databaseName returns and whether the
     * downloaded-app bookkeeping methods do anything.
     */
    private Boolean globalMode = true;
    private boolean forzeLogout = false;

    public Boolean isGlobalMode() {
        return globalMode;
    }

    public void setGlobalMode(Boolean globalMode) {
        this.globalMode = globalMode;
    }

    /**
     * Null until updateTimeToUpdateApps first runs, which makes isTimeToUpdateApps return true.
     */
    private Date lastTimeUpdatedApps;

    public void setApp(App _app) {
        app = _app;
    }

    /**
     * Created on first use from the stored context. Later callers, including the two
     * codeOfTheDeath methods, share this one object.
     */
    public AppPreferences getAppPref() {
        if (appPref == null) {
            appPref = new AppPreferences(context);
        }

        return appPref;
    }

    public void setAppPref(AppPreferences _appPref) {
        appPref = _appPref;
    }

    /**
     * Only the first call creates the instance; the context passed on later calls is ignored.
     */
    public static ValrerenContext getInstance(Context context) {
        if (valrerenContext == null) {
            valrerenContext = new ValrerenContext(context);
        }

        return valrerenContext;
    }

    /**
     * The cache capacity is one eighth of the VM's maximum heap, in KB. Example: a 256 MB heap
     * gives 262144 KB, so the cache holds 32768 KB of bitmaps.
     */
    public ValrerenContext(Context _context) {
        context = _context;
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;

        imageCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Integer division means a bitmap under 1024 bytes counts as 0 KB toward the
                // capacity.
                return bitmap.getByteCount() / 1024;
            }
        };

        // Resolved once at construction, so getImagesDir always returns this value.
        imagesDir = Storage.imageDir(context);
    }

    public String getImagesDir() {
        return imagesDir;
    }

    /**
     * Starts CheckUpdatesBackgroundService only on the first call, then sets the static flag so
     * later calls do nothing.
     */
    public void initBackgroundService() {
        if (!backgroundServiceInit) {
            Intent intent = new Intent(context, CheckUpdatesBackgroundService.class);
            context.startService(intent);

            setBackgroundServiceInit(true);
        }
    }


    public static void setBackgroundServiceInit(Boolean _backgroundServiceInit) {
        backgroundServiceInit = _backgroundServiceInit;
    }

    /**
     * Several other getters pull repositories from this manager, so asking for those managers also
     * creates it. doResetContext releases its helper before clearing it.
     */
    public DatabaseManager getDatabaseManager() {
        if (databaseManager == null) {
            databaseManager = new DatabaseManager(context);
        }

        return databaseManager;
    }

    /**
     * Get instance without context because it should be called after getInstance(Context context) has been called
     *
     * @return ValrerenContext
     */
    public static ValrerenContext getInstance() {
        // Returns null if getInstance(Context) has not run yet.
        return valrerenContext;
    }

    public PhotoManager getPhotoManager() {
        if (photoManager == null) {
            photoManager = new PhotoManager(context);
        }

        return photoManager;
    }

    public LruCache<String, Bitmap> getImageCache() {
        return imageCache;
    }

    public TagManager getTagManager() {
        if (tagManager == null) {
            tagManager = new TagManager(context);
        }

        return tagManager;
    }

    public UserManager getUserManager() {
        if (userManager == null) {
            userManager = new UserManager(context);
        }

        return userManager;
    }

    public AppEventManager getAppEventManager() {
        if (appEventManager == null) {
            appEventManager = new AppEventManager(context);
        }

        return appEventManager;
    }

    public DocumentManager getDocumentManager() {
        if (documentManager == null) {
            documentManager = new DocumentManager(context);
        }

        return documentManager;
    }

    public AgendaItemManager getAgendaItemManager() {
        if (agendaItemManager == null) {
            agendaItemManager = new AgendaItemManager(context);
        }

        return agendaItemManager;
    }

    public NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = new NotificationManager(context);
        }

        return notificationManager;
    }

    public FavouriteManager getFavouriteManager() {
        if (favouriteManager == null) {
            favouriteManager = new FavouriteManager(context);
        }

        return favouriteManager;
    }

    public SpeakerManager getSpeakerManager() {
        if (speakerManager == null) {
            speakerManager = new SpeakerManager(context);
        }

        return speakerManager;
    }

    public ExhibitorManager getExhibitorManager() {
        if (exhibitorManager == null) {
            exhibitorManager = new ExhibitorManager(context);
        }

        return exhibitorManager;
    }

    public SurveyManager getSurveyManager() {
        if (surveyManager == null) {
            surveyManager = new SurveyManager(context);
        }

        return surveyManager;
    }

    public CommentManager getCommentManager() {
        if (commentManager == null) {
            commentManager = new CommentManager(context);
        }

        return commentManager;
    }

    /**
     * Needs two repositories, so its first creation also creates the database manager. The
     * repositories it receives belong to the database manager that exists at that moment.
     */
    public MessageThreadManager getMessageThreadManager() {
        if (messageThreadManager == null) {
            messageThreadManager = new MessageThreadManager(
                    context,
                    getDatabaseManager().getMessageThreadRepository(),
                    getDatabaseManager().getMessageRepository()
            );
        }

        return messageThreadManager;
    }

    public GcmManager getGcmManager() {
        if (gcmManager == null) {
            gcmManager = new GcmManager(context);
        }

        return gcmManager;
    }

    /**
     * Built with the section repository of the current database manager; after doResetContext, a
     * fresh pair is created on the next call.
     */
    public SectionManager getSectionManager() {
        if (sectionManager == null) {
            sectionManager = new SectionManager(context, getDatabaseManager().getSectionRepository());
        }

        return sectionManager;
    }

    /**
     * Takes both the attendee and the attendee-event repositories from the database manager.
     */
    public AttendeeManager getAttendeeManager() {
        if (attendeeManager == null) {
            attendeeManager = new AttendeeManager(
                    context,
                    getDatabaseManager().getAttendeeRepository(),
                    getDatabaseManager().getAttendeeEventRepository()
            );
        }

        return attendeeManager;
    }

    public SponsorManager getSponsorManager() {
        if (sponsorManager == null) {
            sponsorManager = new SponsorManager(context);
        }

        return sponsorManager;
    }

    public ManagerTask getManagerTask() {
        if (managerTask == null) {
            managerTask = new ManagerTask();
        }

        return managerTask;
    }

    /**
     * Loads from the database only when an app exists, its multievent flag is null or false, and
     * no event is cached yet. If the repository finds nothing, the lookup is repeated on the next
     * call.
     */
    public AppEvent getCurrentAppEvent() {
        if (getApp() != null && (getApp().multievent == null || getApp().multievent == false) && currentAppEvent == null) {
            currentAppEvent = (AppEvent) getDatabaseManager().getAppEventRepository().findOne();
        }

        return currentAppEvent;
    }

    public void setCurrentAppEvent(AppEvent _currentAppEvent) {
        currentAppEvent = _currentAppEvent;
    }

    public ApiManager getApiManager() {
        if (apiManager == null) {
            apiManager = new ApiManager(context);
        }

        return apiManager;
    }

    /**
     * Uses only the language part of the default locale, so a country variant is dropped.
     */
    public PrettyTime getPrettyTime() {
        if (prettyTime == null) {
            prettyTime = new PrettyTime(new Locale(Locale.getDefault().getLanguage()));
        }

        return prettyTime;
    }

    /**
     * When the repository finds no app, app stays null and the database is queried again on every
     * later call.
     */
    public App getApp() {
        if (app == null) {
            app = (App) getDatabaseManager().getAppRepository().findOne();
        }

        return app;
    }

    /**
     * Sets the cached app before writing it, so getApp returns the new object even while the
     * update is running.
     */
    public void updateApp(App _app) {
        AppRepository appRepository = valrerenContext.getDatabaseManager().getAppRepository();

        app = _app;
        appRepository.update(app);
    }

    /**
     * Same order as updateApp, but inserts a new row instead of updating one.
     */
    public void createApp(App _app) {
        AppRepository appRepository = valrerenContext.getDatabaseManager().getAppRepository();

        app = _app;
        appRepository.create(app);
    }

    /**
     * dpi comes from the density scale times 160, so a density of 2.0 reports 320. Width and
     * height are the default display's size in pixels. The tablet/handheld flags and the type are
     * fixed, and name is always null.
     */
    public HashMap<String, Object> getDeviceData() {
        String deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        int dpi = (int) (context.getResources().getDisplayMetrics().density * 160f);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        String language = this.getLanguage();
        String orientation = getOrientation();
        String version = Build.VERSION.RELEASE;

        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("apiVersion", "1.1.2");
        data.put("dpi", dpi);
        data.put("height", height);
        data.put("isTablet", 0);
        data.put("isHandheld", 1);
        data.put("language", language);
        data.put("name", null);
        data.put("orientation", orientation);
        data.put("os", "ANDROID");
        data.put("type", "handheld");
        data.put("uuid", deviceID);
        data.put("version", version);
        data.put("width", width);

        return data;
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Finds out whether the device's natural orientation is portrait, then maps the current
     * rotation to PORTRAIT or LANDSCAPE.
     */
    private String getOrientation() {
        String orientation;

        int orient = getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // Because && binds tighter than ||, this is true when rotation 0 or 180 shows a tall
        // screen, or rotation 90 or 270 shows a wide one; either case means the device is
        // naturally portrait. A square screen fails both tests and takes the else branch.
        if (((orient == Surface.ROTATION_0) || (orient == Surface.ROTATION_180)) &&
                (height > width) ||
                ((orient == Surface.ROTATION_90) || (orient == Surface.ROTATION_270)) &&
                        (width > height)) {

            switch (orient) {
                case Surface.ROTATION_0:
                    orientation = ORIENTATION_PORTRAIT;
                    break;

                case Surface.ROTATION_90:
                    orientation = ORIENTATION_LANDSCAPE;
                    break;

                case Surface.ROTATION_180:
                    orientation = ORIENTATION_PORTRAIT;
                    break;

                case Surface.ROTATION_270:
                    orientation = ORIENTATION_LANDSCAPE;
                    break;

                default:
                    Tools.logMessage("Unknown screen orientation. Defaulting to " +
                            "portrait.");
                    orientation = ORIENTATION_PORTRAIT;
                    break;
            }
        } else {
            // Naturally landscape device: rotation 0 on a wide tablet gives LANDSCAPE, and
            // rotation 90 showing a tall screen gives PORTRAIT.
            switch (orient) {
                case Surface.ROTATION_0:
                    orientation = ORIENTATION_LANDSCAPE;
                    break;

                case Surface.ROTATION_90:
                    orientation = ORIENTATION_PORTRAIT;
                    break;

                case Surface.ROTATION_180:
                    orientation = ORIENTATION_LANDSCAPE;
                    break;

                case Surface.ROTATION_270:
                    orientation = ORIENTATION_PORTRAIT;
                    break;

                default:
                    Tools.logMessage("Unknown screen orientation. Defaulting to " +
                            "landscape.");
                    orientation = ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return orientation;
    }

    private WindowManager getWindowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Reads the multievent flag straight from getApp(), so it needs an app to be loaded.
     */
    public boolean isMultiEvent() {
        return getApp().multievent;
    }

    /**
     * Replaces the whole map; if two events share an id, the later one in the list wins.
     */
    public void setAllLastEvents(ArrayList<AppEvent> events) {
        lastAllEvents = new HashMap<String, AppEvent>();

        for (AppEvent event : events) {
            lastAllEvents.put(event.id, event);
        }
    }

    public HashMap<String, AppEvent> getAllLastEvents() {
        return lastAllEvents;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Read from the manifest meta-data through the singleton.
     */
    public boolean isDebugMode() {
        return valrerenContext.getConfigBoolean("com.valreren.app.CONFIG_DEBUG");
    }

    /**
     * Returns null after logging when the package lookup fails.
     */
    protected ApplicationInfo getApplicationInfo() {
        ApplicationInfo ai = null;
        try {
            PackageManager pm = context.getPackageManager();
            ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Tools.logErrorMessage(e.getMessage());
        }

        return ai;
    }

    /**
     * The login-type key is served from AppPreferences, so values copied in by
     * loadLocalPublicAppConfig take priority over the manifest. All other keys go to
     * Bundle.getString, which returns null for an absent key.
     */
    public String getConfigString(String key) {

        if (key.equals("com.valreren.app.CNF_TYPE_LOGIN")) {
            return getAppPref().config.global.type_login;
        }

        return getApplicationInfo().metaData.getString(key);
    }

    /**
     * Two keys come from AppPreferences for the same reason as in getConfigString. Any other key
     * goes to Bundle.getBoolean, which returns false when the key is absent.
     */
    public Boolean getConfigBoolean(String key) {

        if (key.equals("com.valreren.app.CNF_MY_AGENDA_ENABLED")) {
            return getAppPref().config.global.my_agenda_enabled;
        }

        if (key.equals("com.valreren.app.CNF_ASK_FOR_EVENT_CODE_ON_LAUNCH")) {
            return getAppPref().config.global.ask_for_event_code_on_launch;
        }

        return getApplicationInfo().metaData.getBoolean(key);
    }

    /**
     * Bundle.getInt returns 0 for an absent key.
     */
    public Integer getConfigInt(String key) {
        return getApplicationInfo().metaData.getInt(key);
    }

    /**
     * Bundle.getLong returns 0 for an absent key.
     */
    public Long getConfigLong(String key) {
        return getApplicationInfo().metaData.getLong(key);
    }

    /**
     * Runs only when there is a current event and the app is public or the user is logged in. It
     * then throttles per event: a check at t=0 launches a task, one at 4 minutes is skipped, and
     * one at 5 minutes plus 1 ms launches again.
     */
    public void checkForUpdate() {
        AppEvent appEvent = getCurrentAppEvent();

        if (appEvent != null && (!valrerenContext.getApp().privateApp || valrerenContext.getUserManager().getUser().getLogged())) {
            Date now = new Date();
            if (!checkForUpdateEvents.containsKey(appEvent.id)
                    || (now.getTime() - checkForUpdateEvents.get(appEvent.id)) > TIME_FOR_NEW_UPDATE) {
                ManagerTask tasks = getManagerTask();
                tasks.addTask(new ApiSynCheckEventTask(null, getCurrentAppEvent()));
                tasks.launch();
                // The timestamp is recorded when the task is launched, not when it finishes, so a
                // failed sync still blocks retries for the full interval.
                checkForUpdateEvents.put(appEvent.id, now.getTime());
            }
        }
    }

    /**
     * Replaces the map, so the next checkForUpdate for any event launches at once.
     */
    public void resetCheckForUpdates() {
        checkForUpdateEvents = new HashMap<String, Long>();
    }

    /**
     * Clears the throttle for one event only; an unknown id does nothing.
     */
    public void resetCheckForUpdates(String eventId) {
        if (checkForUpdateEvents.containsKey(eventId)) {
            checkForUpdateEvents.remove(eventId);
        }
    }

    public static Boolean getIsUpdating() {
        return isUpdating;
    }

    public static void setIsUpdating(Boolean _isUpdating) {
        isUpdating = _isUpdating;
    }

    /**
     * True only when a current event exists and the repository counts at least one private section
     * for its id.
     */
    public boolean hasPrivateSections() {
        if (getCurrentAppEvent() != null) {
            return (getDatabaseManager().getSectionRepository().countPrivateSections(getCurrentAppEvent().id) > 0);
        }

        return false;
    }

    public Long getLastCheckComments() {
        return valrerenContext.getAppPref().getLastCommentCheck();
    }

    /**
     * Calls getAppPref first so appPref exists before it is saved.
     */
    public void setLastCheckComments(long seconds) {
        getAppPref().setLastCheckComments(seconds);
        appPref.save();
    }

    /**
     * Uses appPref directly, so an earlier getAppPref call must already have created it.
     */
    public int getNbUnReadComments() {
        return appPref.getNbUnreadComments();
    }

    /**
     * Like getNbUnReadComments, it needs appPref to exist already; it writes the count and then
     * saves it.
     */
    public void setNbUnreadComments(int nbUnreadComments) {
        appPref.setNbUnreadComments(nbUnreadComments);
        appPref.save();
    }

    /**
     * ApiManager flattens getDeviceData under the "device" name. A preview_code pair is added only
     * when the event's version is exactly 0.
     */
    public List<NameValuePair> getBasicData(AppEvent appEvent) {
        List<NameValuePair> data = valrerenContext.getApiManager().getValuePairs("device", valrerenContext.getDeviceData());

        if (appEvent != null && appEvent.version != null && appEvent.version == 0) {
            data.add(new BasicNameValuePair("preview_code", appEvent.previewCode));
        }

        return data;
    }

    public void setPrivateAppConfig(PrivateAppConfig config) {
        this.config = config;
    }

    public PrivateAppConfig getPrivateAppConfig() {
        return this.config;
    }

    public boolean hasMatches() {
        return getApp().matchesEnabled;
    }

    /**
     * Returns whatever app name the current private config holds; after
     * codeOfTheDeathGlobalModeTrue that config is a freshly constructed PrivateAppConfig.
     */
    public String appActive() {
        return getPrivateAppConfig().getAPP_NAME();
    }

    /**
     * The next getUserManager call builds a new manager, which drops any user state the old one
     * held.
     */
    public void resetUserManager() {
        userManager = null;
    }

    /**
     * Releases the database helper before dropping the reference, then clears every manager and
     * the event map so each is rebuilt on next use. The app, current event, preferences,
     * PrettyTime, update timestamps and background-service flag are left as they are.
     */
    public void doResetContext() {
        if (databaseManager != null) {
            databaseManager.releaseHelper();
        }
        databaseManager = null;
        photoManager = null;
        tagManager = null;
        documentManager = null;
        apiManager = null;
        lastAllEvents = null;
        appEventManager = null;
        agendaItemManager = null;
        notificationManager = null;
        favouriteManager = null;
        speakerManager = null;
        exhibitorManager = null;
        surveyManager = null;
        commentManager = null;
        messageThreadManager = null;
        gcmManager = null;
        sectionManager = null;
        managerTask = null;
        attendeeManager = null;
        sponsorManager = null;
        userManager = null;
    }

    /**
     * Each app name gets its own SharedPreferences file named "private_config_" plus the name. The
     * config is stored as Gson JSON under "config", and commit writes synchronously.
     */
    public void saveLocalPrivateAppConfig(String appName, PrivateAppConfig config) {

        String privateConfigName = localPrivateAppConfigName(appName);

        Gson gson = new Gson();
        SharedPreferences myPrefs = context.getSharedPreferences(privateConfigName, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        String json = gson.toJson(config);
        prefsEditor.putString("config", json);
        prefsEditor.commit();
    }

    /**
     * Removes only the "config" entry from that app's private file.
     */
    public void deleteLocalPrivateAppConfig(String appName) {
        String privateConfigName = localPrivateAppConfigName(appName);

        SharedPreferences myPrefs = context.getSharedPreferences(privateConfigName, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.remove("config");
        prefsEditor.commit();
    }

    private String localPrivateAppConfigName(String appName) {
        return "private_config_" + appName;
    }

    /**
     * Does nothing when no stored config exists. Otherwise it installs the config and sets the API
     * URL to the manifest base URL plus "/" plus the app name, so an app named demo gets the base
     * followed by /demo. It then saves the config into AppPreferences as well.
     */
    public void loadLocalPrivateAppConfig(String appName) {
        PrivateAppConfig config = getLocalPrivateAppConfig(appName);
        if (config != null) {
            setPrivateAppConfig(config);

            AppPreferences appPreferences = valrerenContext.getAppPref();
            appPreferences.config.global.apiURL = getConfigString("com.valreren.app.CONFIG_API_URL").concat("/" + appName);

            appPreferences.config.privateConfig = config;

            appPreferences.save();
        }
    }

    /**
     * Gson returns null for a null JSON string, so this yields null when nothing was saved under
     * "config".
     */
    private PrivateAppConfig getLocalPrivateAppConfig(String appName) {
        String privateConfigName = localPrivateAppConfigName(appName);

        Gson gson = new Gson();

        SharedPreferences myPrefs = context.getSharedPreferences(privateConfigName, Context.MODE_PRIVATE);
        String jsonPrivateConfig = myPrefs.getString("config", null);
        return gson.fromJson(jsonPrivateConfig, PrivateAppConfig.class);
    }

    /**
     * Reads the "public_config_" file for the app; it returns null when nothing is stored, as with
     * the private variant.
     */
    private PublicAppConfig getLocalPublicAppConfig(String appName) {
        String privateConfigName = localPublicAppConfigName(appName);

        Gson gson = new Gson();

        SharedPreferences myPrefs = context.getSharedPreferences(privateConfigName, Context.MODE_PRIVATE);
        String jsonPublicConfig = myPrefs.getString("config", null);
        return gson.fromJson(jsonPublicConfig, PublicAppConfig.class);
    }

    /**
     * True only if a stored private config exists and parses.
     */
    public boolean existsLocalPrivateConfig(String appName) {
        return getLocalPrivateAppConfig(appName) != null;
    }

    /**
     * Same storage scheme as saveLocalPrivateAppConfig, but in the public_config file for the app.
     */
    public void saveLocalPublicAppConfig(String appName, PublicAppConfig config) {
        String privateConfigName = localPublicAppConfigName(appName);

        Gson gson = new Gson();
        SharedPreferences myPrefs = context.getSharedPreferences(privateConfigName, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        String json = gson.toJson(config);
        prefsEditor.putString("config", json);
        prefsEditor.commit();
    }

    public void deleteLocalPublicAppConfig(String appName) {
        String privateConfigName = localPublicAppConfigName(appName);

        SharedPreferences myPrefs = context.getSharedPreferences(privateConfigName, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.remove("config");
        prefsEditor.commit();
    }

    private String localPublicAppConfigName(String appName) {
        return "public_config_" + appName;
    }

    /**
     * Copies theme colours and feature flags from the stored public config into AppPreferences and
     * saves them, then checks the language. It reads the private config's app name, so
     * loadLocalPrivateAppConfig must run first, and the original locale must have been set
     * earlier.
     */
    public void loadLocalPublicAppConfig(String appName) {
        PublicAppConfig config = getLocalPublicAppConfig(appName);
        if (config != null) {
            AppPreferences appPreferences = valrerenContext.getAppPref();
            appPreferences.config.theme_ui_color = config.theme_ui_color;
            // Inserts "C9" after every "#", turning "#1A2B3C" into "#C91A2B3C". It derives from
            // the value just copied, so it must follow that line.
            appPreferences.config.final_color_8 = appPreferences.config.theme_ui_color.replace("#", "#C9");
            appPreferences.config.theme_menu_selected_color = config.theme_menu_selected_color;
            appPreferences.config.theme_menu_background_color = config.theme_menu_background_color;
            appPreferences.config.theme_menu_separators_color = config.theme_menu_separators_color;
            appPreferences.config.theme_menu_text_color = config.theme_menu_text_color;
            appPreferences.config.theme_dashboard_icons_color = config.theme_dashboard_icons_color;
            appPreferences.config.theme_icons_background_color = config.theme_icons_background_color;
            appPreferences.config.theme_icons_text_color = config.theme_icons_text_color;
            appPreferences.config.theme_icon_separator_color = config.theme_icon_separator_color;
            // The hour-header background uses the theme colour only for one specific private app
            // name; every other app gets the fixed grey.
            appPreferences.config.list_header_hour_background = valrerenContext.getPrivateAppConfig().getAPP_NAME().equals("bancosabadell") ? appPreferences.config.theme_ui_color : "#f0f0f0";
            appPreferences.config.global.defaultLaguage = config.defaultLaguage;
            appPreferences.config.global.my_agenda_enabled = config.my_agenda_enabled;
            appPreferences.config.global.ask_for_event_code_on_launch = config.ask_for_event_code_on_launch;
            appPreferences.config.global.add_favorite_in_listings = config.add_favorite_in_listings;
            appPreferences.config.global.show_logged_filter_in_attendee = config.show_logged_filter_in_attendee;
            appPreferences.config.global.type_login = config.type_login;

            appPreferences.save();

            // Example: a device language of fr, supported locales en and es, and a default of es
            // set default_locale to es. If fr were supported, default_locale would stay as it was.
            String tempLanguage = getOriginalAndGenuineAwesomeLocale().getLanguage();
            String defaultLanguage = config.defaultLaguage;
            JsonArray supportedLocales = config.supported_locales;
            boolean findedLocale = false;

            for (JsonElement supportedLocale : supportedLocales) {

                if (supportedLocale.getAsString().equals(tempLanguage)) {
                    findedLocale = true;
                    break;
                }

            }

            if (!findedLocale) {
                default_locale = new Locale(defaultLanguage);
            }
        }
    }

    /**
     * True only if a stored public config exists and parses.
     */
    public boolean existsLocalPublicConfig(String appName) {
        return getLocalPublicAppConfig(appName) != null;
    }

    /**
     * Only in global mode: creates an app row marked downloaded if none matches the name,
     * otherwise sets the flag on the existing row.
     */
    public void addAppDownloaded(String name) {

        if (isGlobalMode()) {
            AppRepository appRepository = getDatabaseManager().getAppRepository();

            App app = appRepository.findOneByName(name);
            if (app == null) {
                app = new App();
                app.name = (name);
                app.downloaded = true;

                appRepository.create(app);
            } else {
                app.downloaded = true;

                appRepository.update(app);
            }
        }
    }

    /**
     * Only in global mode, and only when a row with that name exists; nothing is created.
     */
    public void removeAppDownloaded(String name) {
        if (isGlobalMode()) {
            AppRepository appRepository = getDatabaseManager().getAppRepository();

            App app = appRepository.findOneByName(name);
            if (app != null) {
                app.downloaded = false;
                appRepository.update(app);
            }
        }
    }

    /**
     * Always false outside global mode, whatever the database holds.
     */
    public boolean isAppDownloaded(String name) {
        if (isGlobalMode()) {
            App app = getDatabaseManager().getAppRepository().findOneByName(name);

            return app != null && app.downloaded;
        }

        return false;
    }

    private String AppDownloadedName() {
        return "app_downloaded";
    }

    /**
     * A non-empty LOAD_APP_NAME selects the fixed single-app name. Otherwise global mode uses the
     * shared global database, and app mode uses the active app name plus "_app.db", so demo gives
     * demo_app.db.
     */
    public String databaseName() {

        String result;
        if (valrerenContext.isSingleApp()) {
            result = "valreren.db";
        } else {
            if (isGlobalMode()) {
                result = "global_database.db";
            } else {
                String appName = appActive();
                result = appName.concat("_app.db");
            }
        }

        return result;

    }

    /**
     * The device locale recorded by the caller; loadLocalPublicAppConfig compares its language
     * with the supported locales.
     */
    private Locale originalAndGenuineAwesomeLocale;


    public void setOriginalAndGenuineAwesomeLocale(Locale loc) {
        originalAndGenuineAwesomeLocale = loc;
    }

    public Locale getOriginalAndGenuineAwesomeLocale() {
        return originalAndGenuineAwesomeLocale;
    }

    /**
     * Leaves global mode for one app. Preferences are reset and the managers torn down before the
     * token is deleted, so the deletion goes through a newly built ApiManager. Global mode is
     * switched off before the configs load, and the private config loads before the public one
     * because the public load reads the private app name.
     */
    public void codeOfTheDeathGlobalModeFalse(String appName) {
        //Reset database
        AppPreferences tempPref = getAppPref();

        tempPref.reset();
        doResetContext();
        getApiManager().deleteToken();
        setPrivateAppConfig(new PrivateAppConfig());
        resetCheckForUpdates();
        setAppPref(tempPref);
        setCurrentAppEvent(null);
        setApp(null);
        setGlobalMode(false);

        loadLocalPrivateAppConfig(appName);
        loadLocalPublicAppConfig(appName);
    }

    /**
     * Same teardown as the app-mode variant, but it loads no per-app config and leaves global mode
     * on, all through the singleton.
     */
    public void codeOfTheDeathGlobalModeTrue() {
        AppPreferences tempPref = valrerenContext.getAppPref();

        tempPref.reset();
        valrerenContext.doResetContext();
        valrerenContext.getApiManager().deleteToken();
        valrerenContext.setPrivateAppConfig(new PrivateAppConfig());
        valrerenContext.resetCheckForUpdates();
        valrerenContext.setAppPref(tempPref);
        valrerenContext.setCurrentAppEvent(null);
        valrerenContext.setApp(null);

        valrerenContext.setGlobalMode(true);
    }

    /**
     * An empty manifest value becomes null, so callers see either a real analytics key or null.
     */
    public String getFlurryKey() {
        String key = getConfigString("com.valreren.app.FLURRY_KEY");
        if (key.equals("")) {
            key = null;
        }
        return key;
    }

    public String getContainerId() {
        return getConfigString("com.valreren.app.APP_CONTAINER_ID");
    }

    public Boolean isContainerPrivate() {
        return getConfigBoolean("com.valreren.app.IS_CONTAINER_PRIVATE");
    }

    /**
     * True when updateTimeToUpdateApps has never run or its last run was more than 60000 ms ago.
     */
    public boolean isTimeToUpdateApps() {
        Date now = new Date();
        return lastTimeUpdatedApps == null || now.getTime() - lastTimeUpdatedApps.getTime() > 60000;
    }

    public void updateTimeToUpdateApps() {
        lastTimeUpdatedApps = new Date();
    }

    /**
     * Single-app mode is on whenever the manifest's LOAD_APP_NAME is not empty; databaseName
     * checks this before global mode.
     */
    public boolean isSingleApp() {
        String appLoaded = valrerenContext.getConfigString("com.valreren.app.LOAD_APP_NAME");
        return !appLoaded.equals("");
    }

    /**
     * Replaces "color" with "#", so "colorFF8800" becomes "#FF8800".
     */
    public String getAppButtonColor() {
        String buttonColor = getConfigString("com.valreren.app.APP_BUTTON_COLOR");
        return buttonColor.replace("color", "#");
    }

    /**
     * Uses the same "color" to "#" replacement as getAppButtonColor.
     */
    public String getAppSplashBackground() {
        String splashBackground = getConfigString("com.valreren.app.APP_SPLASH_BACKGROUND");
        return splashBackground.replace("color", "#");
    }

    public boolean isAlternateSplash() {
        return getConfigBoolean("com.valreren.app.APP_SPLASH_ALTERNATE");
    }

    /**
     * True only when the user has not changed the password since first login, is logged in, and
     * the attendee is flagged to change it.
     */
    public boolean isForceChangePassword() {
        User user = valrerenContext.getUserManager().getUser();
        return !user.isChangedPasswordFirstLogging() && user.getLogged() && user.getAttendee().force_to_change_password;
    }

    /**
     * Setter and getter share this name through overloading; the flag is kept per instance only.
     */
    public void forzeLogout(boolean forzeLogout) {
        this.forzeLogout = forzeLogout;
    }

    public boolean forzeLogout() {
        return this.forzeLogout;
    }

}
