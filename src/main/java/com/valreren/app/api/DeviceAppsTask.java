/*
 * Reads the names of the apps marked as downloaded from the catalogue cursor, then sends them with
 * the device data and container id. The response body is not used, so only a thrown exception
 * marks a failure.
 */
package com.valreren.app.api;

import android.database.Cursor;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.App;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Tells the container API which apps are downloaded on this device: POST
 * CONFIG_API_URL/api/o/device-apps with the device data (device[...]), app-container-id and one
 * apps[] pair per downloaded app name. The result is the list of names sent.
 */
public class DeviceAppsTask extends ApiTask {

    public DeviceAppsTask(ApiTaskListener apiTaskListener) {
        super(apiTaskListener);
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_DEVICE_APPS;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        ArrayList<String> appNames = new ArrayList<String>();
        // Closed in finally, so it is released even when reading a row throws.
        Cursor cursor = valrerenContext.getDatabaseManager().getAppRepository().findMyApps();
        try {
            // An empty cursor gives no names; the request is still sent, with no apps[] pair.
            for (boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor.moveToNext()) {
                appNames.add(App.getAppFromCursor(cursor).name);
            }
        } finally {
            cursor.close();
        }

        List<NameValuePair> params = valrerenContext.getApiManager().getValuePairs("device", valrerenContext.getDeviceData());
        params.add(new BasicNameValuePair("app-container-id", valrerenContext.getContainerId()));
        for (String appName : appNames) {
            params.add(new BasicNameValuePair("apps[]", appName));
        }
        String url = valrerenContext.getConfigString("com.valreren.app.CONFIG_API_URL") + "/api/o/device-apps";
        valrerenContext.getApiManager().getClient().request("POST", url, params);
        // The names are collected before the request, so the result lists exactly what was sent.
        return appNames;
    }
}
