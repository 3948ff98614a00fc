/*
 * Switches the client over to another app by loading its private config, then its public app
 * config, and finally marking it installed and downloaded. doAction drives the whole run on the
 * shared valrerenContext: it clears the context, calls privateConfigTask to fetch and store
 * credentials, calls appconfig to fetch the app description, and calls sync only for a public,
 * password-free, single-event app. appconfig stores match items and theme colours, and on a first
 * install it either marks the app downloaded or calls eventSync to fill the event table. All
 * network calls except privateConfigTask use the global access token of the API manager's current
 * OAuth client.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.exception.AppNotExistsApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.application.config.AppPreferences;
import com.valreren.app.application.config.PrivateAppConfig;
import com.valreren.app.application.config.PublicAppConfig;
import com.valreren.app.model.App;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.EventsParser;
import com.valreren.app.parser.SyncParser;
import com.valreren.app.parser.SyncParser2;
import com.valreren.app.parser.gson.AppConfParser;
import com.valreren.app.parser.gson.data.MatchItem;
import com.valreren.app.repository.AppEventRepository;
import com.valreren.app.repository.MatchItemRepository;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadAppTask extends ApiTask {
    private String appName;
    /**
     * Used as the container code by privateConfigTask when no app name is passed to it.
     */
    private String code;



    public DownloadAppTask(ApiTaskListener apiTaskListener, String appName) {
        super(apiTaskListener);
        this.appName = appName;
        code = null;
    }

    @Override
    protected Integer getAction() {
        return 41;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        // In multi-app mode, the stored row for this app gets downloaded_by_code copied from
        // data_from_code before any context state is cleared.
        if (!valrerenContext.isSingleApp()) {
            App app =  valrerenContext.getDatabaseManager().getAppRepository().findOneByName(appName);
            app.downloaded_by_code = app.data_from_code;
            valrerenContext.getDatabaseManager().getAppRepository().update(app);
        }

        // The preferences object is taken before the reset and handed back to the context by
        // setAppPref below, so the same instance is kept across the reset.
        AppPreferences appPref = valrerenContext.getAppPref();
        appPref.reset();
        valrerenContext.doResetContext();
        valrerenContext.getApiManager().deleteToken();
        valrerenContext.setPrivateAppConfig(new PrivateAppConfig());
        valrerenContext.resetCheckForUpdates();
        valrerenContext.setAppPref(appPref);
        valrerenContext.setCurrentAppEvent(null);
        valrerenContext.setApp(null);
        valrerenContext.setGlobalMode(false);

        // From here on appName holds the name returned by the server, not the one passed to the
        // constructor.
        appName = privateConfigTask(valrerenContext.getConfigString("com.valreren.app.CONFIG_API_URL"), code, appName);


        if (code != null) {
            AppPreferences codeAppPref = valrerenContext.getAppPref();
            codeAppPref.reset();
            valrerenContext.doResetContext();
            valrerenContext.getApiManager().deleteToken();
            valrerenContext.setPrivateAppConfig(new PrivateAppConfig());
            valrerenContext.resetCheckForUpdates();
            valrerenContext.setAppPref(codeAppPref);
            valrerenContext.setCurrentAppEvent(null);
            valrerenContext.setApp(null);
            valrerenContext.setGlobalMode(true);
            if (valrerenContext.isAppDownloaded(appName))
                return this.appName;
            else
                valrerenContext.codeOfTheDeathGlobalModeFalse(appName);
        }


        // appconfig also creates or updates the App row and, on a first install, may call
        // eventSync.
        App tmpApp = appconfig();
        // Only a public, password-free, single-event app syncs its current event here.
        if (!tmpApp.privateApp && !tmpApp.hasAppPassword && !valrerenContext.isMultiEvent())
            sync(valrerenContext.getCurrentAppEvent());
        // The installed flag and database version are saved on the preferences loaded for the new
        // app, before the reset below.
        AppPreferences installedAppPref = ValrerenContext.getInstance().getAppPref();
        installedAppPref.config.installed = true;
        installedAppPref.config.databaseVersion = 38;
        installedAppPref.save();
        valrerenContext.getAppPref().reset();
        valrerenContext.doResetContext();
        valrerenContext.getApiManager().deleteToken();
        valrerenContext.setPrivateAppConfig(new PrivateAppConfig());
        valrerenContext.resetCheckForUpdates();
        valrerenContext.setAppPref(appPref);
        valrerenContext.setCurrentAppEvent(null);
        valrerenContext.setApp(null);
        valrerenContext.setGlobalMode(true);
        // The check keeps the downloaded-apps list free of duplicate names.
        if (!valrerenContext.isAppDownloaded(appName))
            valrerenContext.addAppDownloaded(appName);

        return this.appName;
    }

    /**
     * Downloads one event's full data and replaces the local copy inside a repository transaction.
     */
    void sync(AppEvent appEvent) throws IOException, ApiException {
        // The updating flag is cleared again at the end of the method.
        ValrerenContext.setIsUpdating(true);
        OAuth2Client tmpOauthClient = valrerenContext.getApiManager().getClient();
        Token tmpToken = tmpOauthClient.getGlobalAccessToken();
        AppEventRepository appEventRepository = valrerenContext.getDatabaseManager().getAppEventRepository();
        // The stored copy is looked up before the transaction, so it decides whether the old event
        // is uninstalled first.
        AppEvent oldEvent = (AppEvent) appEventRepository.findOneById(appEvent.id);
        setProgress(100, 1);
        List<NameValuePair> postParams = valrerenContext.getBasicData(appEvent);
        Map content = tmpToken.postResource2(tmpOauthClient,tmpToken, String.format("/api/sync/sync/%s", appEvent.id), postParams);
        SyncParser2 tmpSync = new SyncParser2(content);
        // The event is marked downloaded before it is stored, so a later eventSync will not
        // overwrite it.
        tmpSync.content.data.event.downloaded = true;

        appEventRepository.beginTransaction();
        // The local event's previewCode is copied onto the downloaded event so it is stored with
        // the new row.
        tmpSync.content.data.event.previewCode = appEvent.previewCode;
        try {
            if (oldEvent != null) {
                valrerenContext.getAppEventManager().uninstallAppEvent(appEvent);
            }
            appEventRepository.create(tmpSync.content.data.event);

            // installAppEvent takes a SyncParser, so the parsed content is moved into one.
            SyncParser sync = new SyncParser();
            sync.content = tmpSync.content;

            valrerenContext.getAppEventManager().installAppEvent(sync, false, this);
            // The transaction is marked successful only after uninstall, create and install have
            // all returned normally.
            appEventRepository.setTransactionSuccessful();
        } finally {
            // The finally block ends the transaction even when a step throws.
            appEventRepository.endTransaction();
        }
        ValrerenContext.setIsUpdating(false);

    }

    /**
     * Fetches the app config for this device, merges its match items into the database, builds and
     * stores the public theme config, and returns the parsed App.
     */
    App appconfig() throws IOException, ApiException {
        OAuth2Client tmpOauthClient = valrerenContext.getApiManager().getClient();
        Token tmpToken = tmpOauthClient.getGlobalAccessToken();
        List<NameValuePair> nameValuePairList = valrerenContext.getApiManager().getValuePairs("device", valrerenContext.getDeviceData());
        String content =  tmpToken.postResource(tmpOauthClient,tmpToken, "/api/sync/app-config", nameValuePairList);
        AppConfParser appConfParser = new Gson().fromJson(content, AppConfParser.class);

        // Match items are merged only when the response contains a list.
        if (appConfParser.content != null && appConfParser.content.match_items != null) {
            MatchItemRepository matchItemRepository = valrerenContext.getDatabaseManager().getMatchItemRepository();
            ArrayList<String> idtList = new ArrayList<String>();
            for (MatchItem remoteMatchItem : appConfParser.content.match_items) {
                idtList.add(remoteMatchItem.id);
                com.valreren.app.model.MatchItem matchItem = new com.valreren.app.model.MatchItem();
                matchItem.parseFromParse(remoteMatchItem);
                com.valreren.app.model.MatchItem databaseItem = (com.valreren.app.model.MatchItem) matchItemRepository.findOneById(remoteMatchItem.id);
                if (databaseItem != null) {
                    // A stored item is overwritten only when its updatedAt sorts before the remote
                    // one. With equal or later stamps it is left as is.
                    if (databaseItem.updatedAt.compareTo(matchItem.updatedAt) < 0) {
                        databaseItem.parseFromParse(remoteMatchItem);
                        matchItemRepository.update(databaseItem);
                    }
                } else {
                    matchItemRepository.create(matchItem);
                }
            }
            // Stored items whose ids are missing from the remote list are deleted. An empty remote
            // list deletes nothing.
            if (idtList.size() > 0) {
                matchItemRepository.deleteNotInIds(idtList);
            }
        }
        App newApp = new App();
        newApp.populateFromParser(appConfParser);
        App tmpOldApp = valrerenContext.getApp();
        PublicAppConfig publicAppConfig = new PublicAppConfig();
        // Each theme colour falls back to a fixed hex value, or to theme_ui_color, when the server
        // sends null.
        publicAppConfig.theme_ui_color = appConfParser.content.theme_ui_color == null ? "#f39c12": appConfParser.content.theme_ui_color;
        // The "#" is replaced by "#C9", so "#f39c12" becomes "#C9f39c12", a colour with eight hex
        // digits.
        publicAppConfig.final_color_8 = publicAppConfig.theme_ui_color.replace("#", "#C9");
        publicAppConfig.theme_menu_selected_color = appConfParser.content.theme_menu_selected_color == null ? publicAppConfig.theme_ui_color : appConfParser.content.theme_menu_selected_color;
        publicAppConfig.theme_menu_background_color = appConfParser.content.theme_menu_background_color == null ? "#4a4a4a" :appConfParser.content.theme_menu_background_color;
        publicAppConfig.theme_menu_separators_color = appConfParser.content.theme_menu_separators_color == null ? "#5e5e5e" : appConfParser.content.theme_menu_separators_color;
        publicAppConfig.theme_menu_text_color = appConfParser.content.theme_menu_text_color == null ? "#ffffff" : appConfParser.content.theme_menu_text_color;
        publicAppConfig.theme_dashboard_icons_color = appConfParser.content.theme_dashboard_icons_color == null ? publicAppConfig.theme_ui_color: appConfParser.content.theme_dashboard_icons_color;
        // The list header uses the theme colour for one specific app name and the fixed light grey
        // for every other app.
        publicAppConfig.list_header_hour_background = valrerenContext.getPrivateAppConfig().getAPP_NAME().equals("examplecorp") ? publicAppConfig.theme_ui_color : "#f0f0f0";
        publicAppConfig.theme_icons_background_color = appConfParser.content.theme_icons_background_color == null ? "#f2f2f2": appConfParser.content.theme_icons_background_color;
        publicAppConfig.theme_icons_text_color = appConfParser.content.theme_icons_text_color == null ? "#000000":appConfParser.content.theme_icons_text_color;
        publicAppConfig.theme_icon_separator_color = appConfParser.content.theme_icon_separator_color == null ? "#d9d9d9": appConfParser.content.theme_icon_separator_color;
        publicAppConfig.defaultLaguage = newApp.default_locale;
        publicAppConfig.supported_locales = appConfParser.content.supported_locales;
        publicAppConfig.my_agenda_enabled = newApp.my_agenda_enabled;
        publicAppConfig.ask_for_event_code_on_launch = newApp.ask_for_event_code_on_launch;
        publicAppConfig.add_favorite_in_listings = newApp.add_favorite_in_listings;
        publicAppConfig.show_logged_filter_in_attendee = newApp.show_logged_filter_in_attendee;
        publicAppConfig.type_login = newApp.type_login;
        // The config is saved under the app name and then loaded back, so the context reads the
        // stored copy.
        valrerenContext.saveLocalPublicAppConfig(valrerenContext.getPrivateAppConfig().getAPP_NAME(), publicAppConfig);
        valrerenContext.loadLocalPublicAppConfig(valrerenContext.getPrivateAppConfig().getAPP_NAME());

        valrerenContext.getPhotoManager().getBitMapCache(newApp.splash, null);

        // With no App in the context this is a first install: a password-protected or multi-event
        // app is only marked downloaded, and any other app gets its event list from eventSync.
        if (tmpOldApp == null) {
            valrerenContext.createApp(newApp);
            if (newApp.hasAppPassword || newApp.multievent)
                valrerenContext.addAppDownloaded(valrerenContext.getPrivateAppConfig().getAPP_NAME());
            else
                eventSync();
        } else {
            // An existing App is rewritten only when App.equals reports a difference.
            if (!newApp.equals(tmpOldApp))
                valrerenContext.updateApp(newApp);
        }
        return newApp;
    }

    /**
     * Fetches the app's event list and stores new events. Existing events are refreshed only while
     * they are not yet downloaded, and events missing from the response stay in place.
     */
    private void eventSync() throws IOException, ApiException {
        OAuth2Client tmpOauthClient = valrerenContext.getApiManager().getClient();
        Token tmpToken = tmpOauthClient.getGlobalAccessToken();
        String contentEvents = tmpToken.postResource(tmpOauthClient,tmpToken, "/api/event/", valrerenContext.getBasicData(null));
        EventsParser eventsParser = new EventsParser(contentEvents);
        eventsParser.parser();
        AppEventRepository appEventRepository = valrerenContext.getDatabaseManager().getAppEventRepository();
        for (AppEvent evt : eventsParser.events) {
            AppEvent oldEvent =  (AppEvent) appEventRepository.findOneById(evt.id);
            if (oldEvent == null) {
                appEventRepository.create(evt);
            } else if (!oldEvent.downloaded) {
                appEventRepository.update(evt);
            }
        }
    }

    /**
     * Fetches the private config over plain HTTP without a token, by app name or, when name is
     * null, by container code. It saves and loads the config under the returned name and returns
     * that name.
     */
    private String privateConfigTask(String configUrl, String code, String name) throws IOException, ApiException {
        HttpClient httpclient = new DefaultHttpClient();
        String url;
        if (name == null)
            url= configUrl.concat("/api/o/app-private-config?app-container-code=").concat(code);
        else
            url= configUrl.concat("/api/o/app-private-config?app-name=").concat(name);
        HttpGet get = new HttpGet(url);
        HttpResponse response= httpclient.execute(get);
        HttpEntity entity =  response.getEntity();

        String finalResult = "";
        // Any status other than 200, or a response without a body, ends in
        // AppNotExistsApiException.
        if(response.getStatusLine().getStatusCode() == 200 && entity!=null) {
            finalResult = EntityUtils.toString(entity, "UTF-8");
            String oauthClientId;
            String oauthClientSecret;
            String flurryApiKey;
            String linkedin_client_id;
            String linkedin_client_secret;
            String valrerenAccessApiKey;
            String valrerenAccessApiSecret;
            try {
                // getString throws JSONException for any missing key, so every key read here is
                // required. A missing key becomes ApiException.
                JSONObject appJson = new JSONObject(finalResult);
                // finalResult is reused to hold the app name, which becomes the return value and
                // the key for the saved config.
                finalResult = appJson.getString("name");
                oauthClientId = appJson.getString("oauth_client_id");
                oauthClientSecret = appJson.getString("oauth_client_secret");
                flurryApiKey = appJson.getString("flurry_key_android");
                // Required field; its value is not used
                appJson.getString("has_linkedin_integration");
                linkedin_client_id = appJson.getString("linkedin_client_id");
                linkedin_client_secret = appJson.getString("linkedin_client_secret");
                valrerenAccessApiKey = appJson.getString("valreren_access_api_key");
                valrerenAccessApiSecret = appJson.getString("valreren_access_api_secret");
            } catch (JSONException e) {
                e.printStackTrace();
                throw new ApiException();
            }
            PrivateAppConfig privateAppConfig = new PrivateAppConfig();
            privateAppConfig.setCLIENT_ID(oauthClientId);
            privateAppConfig.setCLIENT_SECRET(oauthClientSecret);
            privateAppConfig.setFLURRY_API_KEY(flurryApiKey);
            privateAppConfig.setLINKEDIN_CLIENT_ID(linkedin_client_id);
            privateAppConfig.setLINKEDIN_CLIENT_SECRET(linkedin_client_secret);
            privateAppConfig.setValrerenAccessApiKey(valrerenAccessApiKey);
            privateAppConfig.setValrerenAccessApiSecret(valrerenAccessApiSecret);
            privateAppConfig.setGCM_SENDER_ID("YOUR_GCM_SENDER_ID");
            privateAppConfig.setAPP_NAME(finalResult);
            valrerenContext.saveLocalPrivateAppConfig(finalResult, privateAppConfig);
            valrerenContext.loadLocalPrivateAppConfig(finalResult);
        } else {
            throw new AppNotExistsApiException();
        }
        return finalResult;
    }


}
