package com.valreren.app.manager;

import android.content.Context;

import com.valreren.app.api.ApiConst;
import com.valreren.app.api.ApiTask;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.backgroundtask.manager.ManagerTask;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;

import java.io.IOException;

/**
 * Registers this device with the API (there is no push service in this build).
 */
public class GcmManager extends BaseManager {

    public GcmManager(Context context) {
        super(context);
    }

    /**
     * Queues the API task that POSTs the device data to ApiConst.URL_DEVICE_REGISTER.
     */
    public void registerDevice() {
        ManagerTask managerTask = valrerenContext.getManagerTask();
        managerTask.addTask(new ApiTask(null) {
            @Override
            protected Integer getAction() {
                return null;
            }

            @Override
            protected Object doAction() throws ApiException, IOException {
                OAuth2Client client = valrerenContext.getApiManager().getClient();
                Token token = client.getGlobalAccessToken();
                return token.postResource(client, token, ApiConst.URL_DEVICE_REGISTER, valrerenContext.getBasicData(null));
            }
        });
        managerTask.launch();
    }

    /**
     * The device's push token: none, as there is no push service in this build.
     */
    public String getToken() {
        return null;
    }
}
