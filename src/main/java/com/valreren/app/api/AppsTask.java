package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.App;
import com.valreren.app.model.AppEvent;
import com.valreren.app.parser.gson.AppConfParser;
import com.valreren.app.parser.gson.data.Event;
import com.valreren.app.repository.AppRepository;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Refreshes the app catalogue of the container: GET <apiUrl>/api/o/apps?app-container-id=<id>
 * answers a JSON array of apps, stored as App rows (and their events) in the current (global)
 * database. The result is the list of stored apps.
 */
public class AppsTask extends ApiTask {
    private final String apiUrl;

    public AppsTask(ApiTaskListener apiTaskListener, String apiUrl) {
        super(apiTaskListener);
        this.apiUrl = apiUrl;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_APPS;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("app-container-id", valrerenContext.getContainerId()));
        String body = valrerenContext.getApiManager().getClient().request("GET", apiUrl + "/api/o/apps", params);

        ArrayList<App> apps = new ArrayList<App>();
        try {
            for (JsonElement jsonApp : new Gson().fromJson(body, JsonArray.class)) {
                apps.add(storeApp(valrerenContext, jsonApp.getAsJsonObject(), false));
            }
        } catch (JsonParseException | IllegalStateException e) {
            throw new ApiException(e);
        }
        return apps;
    }

    /**
     * Stores one app of the container API: an object with the keys of the app-config "content"
     * (see App.populateFromParser) plus "events", a list of its events (Event keys) that give the
     * app's dates. The local state of an app already stored (downloaded, last opened, ...) is kept;
     * fromCode marks an app obtained with an app code.
     */
    static App storeApp(ValrerenContext valrerenContext, JsonObject jsonApp, boolean fromCode) {
        Gson gson = new Gson();
        JsonObject appConfig = new JsonObject();
        appConfig.add("content", jsonApp);
        App app = new App();
        app.populateFromParser(gson.fromJson(appConfig, AppConfParser.class));

        AppRepository appRepository = valrerenContext.getDatabaseManager().getAppRepository();
        App oldApp = (App) appRepository.findOneById(app.id);
        if (oldApp == null) {
            app.data_from_code = fromCode;
            appRepository.create(app);
        } else {
            app.downloaded = oldApp.downloaded;
            app.downloaded_by_code = oldApp.downloaded_by_code;
            app.data_from_code = fromCode || Boolean.TRUE.equals(oldApp.data_from_code);
            app.last_opened = oldApp.last_opened;
            appRepository.update(app);
        }

        JsonArray jsonEvents = jsonApp.getAsJsonArray("events");
        if (jsonEvents != null) {
            for (JsonElement jsonEvent : jsonEvents) {
                AppEvent appEvent = new AppEvent();
                appEvent.parse(gson.fromJson(jsonEvent, Event.class));
                appEvent.app_id = app.id;
                valrerenContext.getDatabaseManager().getAppEventRepository().createOrUpdate(appEvent);
            }
        }
        return app;
    }
}
