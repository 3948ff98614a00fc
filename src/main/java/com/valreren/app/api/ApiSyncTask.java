package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.event.SynAppEventEvent;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.SyncParser;
import com.valreren.app.parser.SyncParser2;
import com.valreren.app.repository.AppEventRepository;

import java.io.IOException;
import java.util.Map;

/**
 * Downloads the whole content of an event (POST URL_SYNC_EVENT, read by SyncParser2) and
 * replaces the local copy in one transaction, as the app download does. A SynAppEventEvent with
 * the stored event follows; the stored event is also the result.
 */
public class ApiSyncTask extends ApiTask {
    private final AppEvent appEvent;

    public ApiSyncTask(ApiTaskListener apiTaskListener, AppEvent appEvent) {
        super(apiTaskListener);
        this.appEvent = appEvent;
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_SYNC;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        ValrerenContext.setIsUpdating(true);
        try {
            OAuth2Client client = valrerenContext.getApiManager().getClient();
            Token token = client.getGlobalAccessToken();
            AppEventRepository appEventRepository = valrerenContext.getDatabaseManager().getAppEventRepository();
            AppEvent oldEvent = (AppEvent) appEventRepository.findOneById(appEvent.id);
            setProgress(100, 1);
            Map content = token.postResource2(client, token, String.format(ApiConst.URL_SYNC_EVENT, appEvent.id), valrerenContext.getBasicData(appEvent));
            SyncParser2 syncParser2 = new SyncParser2(content);
            if (syncParser2.status.code != 200) {
                throw new ApiException("sync status " + syncParser2.status.code);
            }
            AppEvent newEvent = syncParser2.content.data.event;
            newEvent.downloaded = true;
            // The preview code is not in the answer; it stays the local event's.
            newEvent.previewCode = appEvent.previewCode;

            appEventRepository.beginTransaction();
            try {
                if (oldEvent != null) {
                    valrerenContext.getAppEventManager().uninstallAppEvent(appEvent);
                }
                appEventRepository.create(newEvent);

                SyncParser sync = new SyncParser();
                sync.content = syncParser2.content;
                valrerenContext.getAppEventManager().installAppEvent(sync, false, this);
                appEventRepository.setTransactionSuccessful();
            } finally {
                appEventRepository.endTransaction();
            }

            ValrerenApplication.bus.post(new SynAppEventEvent(newEvent));
            return newEvent;
        } finally {
            ValrerenContext.setIsUpdating(false);
        }
    }
}
