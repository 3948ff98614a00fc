/*
 * Sets up process-wide services when the application starts and keeps a static record of whether
 * an activity is in the foreground. onCreate gets the shared ValrerenContext first, because the
 * Firebase options, the Crashlytics switch and the stored debug flag are all read from its config.
 * It then clears the API token, saves preferences, records the base locale and, on older Android,
 * updates the security provider. Activities are expected to call activityResumed and
 * activityPaused so that isActivityVisible and getLastActivityVisibleTimeStamp stay current, and
 * the static bus is shared by every caller.
 */
package com.valreren.app.application;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.valreren.app.application.config.AppPreferences;
import com.valreren.app.model.AppEvent;
import com.valreren.app.utils.Tools;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import io.fabric.sdk.android.Fabric;

import java.io.InputStream;
import java.util.Date;
import java.util.Locale;

public class ValrerenApplication extends Application {

    protected ValrerenContext valrerenContext = null;

    private static boolean activityVisible;

    /**
     * Set when the class loads, so before any activity has resumed it holds about the process
     * start time rather than null.
     */
    private static Long lastActivityVisibleTimeStamp = new Date().getTime();

    @Override
    public void onCreate() {
        Tools.logMessage("INIT APPLICATION");
        super.onCreate();

        valrerenContext = ValrerenContext.getInstance(this);

        // firebase configuration and default app init
        FirebaseOptions options = new FirebaseOptions.Builder()
                .setApplicationId(valrerenContext.getConfigString("com.valreren.app.FIREBASE_APP_ID"))
                .setApiKey(valrerenContext.getConfigString("com.valreren.app.FIREBASE_APP_KEY"))
                .build();

        // Registering under the name "[DEFAULT]" makes these options back the default instance
        // that FirebaseApp.getInstance() returns.
        FirebaseApp.initializeApp(this, options, "[DEFAULT]");

        // crashlytics start service, only outside debug

        if(!valrerenContext.getConfigBoolean("com.valreren.app.CONFIG_DEBUG")){
           Fabric.with(this, new Crashlytics());
        }
        // clear old token

        valrerenContext.getApiManager().deleteToken();

        // initialize debug flag from config

        AppPreferences appPref = valrerenContext.getAppPref();
        // The config value overwrites whatever debug flag was saved before, and save() persists it
        // so later readers of the preferences see the build's setting.
        appPref.config.global.debug = valrerenContext.getConfigBoolean("com.valreren.app.CONFIG_DEBUG");
        appPref.save();

        // init base locale
        Configuration config = getResources().getConfiguration();
        // Only the language is kept, so a device set to fr_CA yields a locale of just fr.
        Locale locale = new Locale(config.locale.getLanguage());

        valrerenContext.setOriginalAndGenuineAwesomeLocale(locale);

        //security provider installing for old versions of the android sdk
        if (Build.VERSION.SDK_INT < 23) {
            try {
                // Failures are only printed, and startup carries on with the existing provider.
                ProviderInstaller.installIfNeeded(getApplicationContext());
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            }
        }
    }

    private String getImagesSubfolder(AppEvent currentEvent) {
        String eventPath;

        if (currentEvent == null) {
            eventPath = "install/files/" + "global";
        } else {
            // For example, a null event gives install/files/global/images and an event with id 42
            // gives install/files/42/images.
            eventPath = "install/files/" + currentEvent.id;
        }

        eventPath += "/images";

        return eventPath;
    }

    private InputStream getIdentifierByLanguage(String name, String language){
        String resourceName = "raw/" + name + "_";

        // Looks up a raw resource named name_language, so terms and fr give terms_fr; if none
        // exists, getIdentifier returns 0 and the configured default language is tried instead.
        int resId = getResources().getIdentifier(resourceName + language, "raw", getPackageName());

        if (resId == 0) {
            resId = getResources().getIdentifier(resourceName + valrerenContext.getAppPref().config.global.defaultLaguage, "raw", getPackageName());
        }

        // If the fallback also returns 0, openRawResource throws Resources.NotFoundException; the
        // caller must close the returned stream.
        return getResources().openRawResource(resId);
    }

    /**
     * Does nothing here, so subclasses can override it.
     */
    public void initConfig() {
        //empty by default
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        // The timestamp is set only on resume, so after a pause it still tells when the last
        // activity came to the foreground.
        lastActivityVisibleTimeStamp = new Date().getTime();
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    /**
     * @return the timestamp of the last activity resumed
     */
    public static Long getLastActivityVisibleTimeStamp() {
        return lastActivityVisibleTimeStamp;
    }

    public static MainThreadBus bus = new MainThreadBus();
}
