package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.application.config.PublicAppConfig;
import com.valreren.app.event.SynAppConfigEvent;
import com.valreren.app.model.App;
import com.valreren.app.model.MatchItem;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.gson.AppConfParser;
import com.valreren.app.repository.MatchItemRepository;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Refreshes the config of the app whose private config is loaded (POST URL_APP_CONFIG with the
 * device data), the same way the app download does: match items are merged, the public (theme)
 * config is saved and loaded, the splash is cached and the App row is created or updated. A new
 * app with no password that is not multi-event also gets its events. A SynAppConfigEvent follows;
 * the result is the App.
 */
public class ApiAppConfigTask extends ApiTask {

    public ApiAppConfigTask(ApiTaskListener apiTaskListener) {
        super(apiTaskListener);
    }

    @Override
    protected Integer getAction() {
        return ApiTaskFragment.ACTION_APP_CONFIG;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        String content = token.postResource(client, token, ApiConst.URL_APP_CONFIG,
                valrerenContext.getApiManager().getValuePairs("device", valrerenContext.getDeviceData()));
        AppConfParser appConfParser;
        try {
            appConfParser = new Gson().fromJson(content, AppConfParser.class);
        } catch (JsonParseException e) {
            throw new ApiException(e);
        }
        if (appConfParser == null || appConfParser.content == null) {
            throw new ApiException("no app config");
        }
        AppConfParser.Content config = appConfParser.content;

        // A local match item is updated only when the remote one is newer; items the server no
        // longer sends are deleted, unless it sends none.
        if (config.match_items != null) {
            MatchItemRepository matchItemRepository = valrerenContext.getDatabaseManager().getMatchItemRepository();
            ArrayList<String> ids = new ArrayList<String>();
            for (com.valreren.app.parser.gson.data.MatchItem remoteMatchItem : config.match_items) {
                ids.add(remoteMatchItem.id);
                MatchItem matchItem = new MatchItem();
                matchItem.parseFromParse(remoteMatchItem);
                MatchItem databaseItem = (MatchItem) matchItemRepository.findOneById(remoteMatchItem.id);
                if (databaseItem == null) {
                    matchItemRepository.create(matchItem);
                } else if (databaseItem.updatedAt.compareTo(matchItem.updatedAt) < 0) {
                    databaseItem.parseFromParse(remoteMatchItem);
                    matchItemRepository.update(databaseItem);
                }
            }
            if (ids.size() > 0) {
                matchItemRepository.deleteNotInIds(ids);
            }
        }

        App newApp = new App();
        newApp.populateFromParser(appConfParser);
        App oldApp = valrerenContext.getApp();

        // Same defaults as the app download.
        PublicAppConfig publicAppConfig = new PublicAppConfig();
        publicAppConfig.theme_ui_color = config.theme_ui_color == null ? "#f39c12" : config.theme_ui_color;
        publicAppConfig.final_color_8 = publicAppConfig.theme_ui_color.replace("#", "#C9");
        publicAppConfig.theme_menu_selected_color = config.theme_menu_selected_color == null ? publicAppConfig.theme_ui_color : config.theme_menu_selected_color;
        publicAppConfig.theme_menu_background_color = config.theme_menu_background_color == null ? "#4a4a4a" : config.theme_menu_background_color;
        publicAppConfig.theme_menu_separators_color = config.theme_menu_separators_color == null ? "#5e5e5e" : config.theme_menu_separators_color;
        publicAppConfig.theme_menu_text_color = config.theme_menu_text_color == null ? "#ffffff" : config.theme_menu_text_color;
        publicAppConfig.theme_dashboard_icons_color = config.theme_dashboard_icons_color == null ? publicAppConfig.theme_ui_color : config.theme_dashboard_icons_color;
        // loadLocalPublicAppConfig works this colour out again.
        publicAppConfig.list_header_hour_background = "#f0f0f0";
        publicAppConfig.theme_icons_background_color = config.theme_icons_background_color == null ? "#f2f2f2" : config.theme_icons_background_color;
        publicAppConfig.theme_icons_text_color = config.theme_icons_text_color == null ? "#000000" : config.theme_icons_text_color;
        publicAppConfig.theme_icon_separator_color = config.theme_icon_separator_color == null ? "#d9d9d9" : config.theme_icon_separator_color;
        publicAppConfig.defaultLaguage = newApp.default_locale;
        publicAppConfig.supported_locales = config.supported_locales;
        publicAppConfig.my_agenda_enabled = newApp.my_agenda_enabled;
        publicAppConfig.ask_for_event_code_on_launch = newApp.ask_for_event_code_on_launch;
        publicAppConfig.add_favorite_in_listings = newApp.add_favorite_in_listings;
        publicAppConfig.show_logged_filter_in_attendee = newApp.show_logged_filter_in_attendee;
        publicAppConfig.type_login = newApp.type_login;
        String appName = valrerenContext.getPrivateAppConfig().getAPP_NAME();
        valrerenContext.saveLocalPublicAppConfig(appName, publicAppConfig);
        valrerenContext.loadLocalPublicAppConfig(appName);

        valrerenContext.getPhotoManager().getBitMapCache(newApp.splash, null);

        if (oldApp == null) {
            valrerenContext.createApp(newApp);
            if (!newApp.hasAppPassword && !Boolean.TRUE.equals(newApp.multievent)) {
                ApiEventSyncTask.syncEvents(valrerenContext);
            }
        } else if (!newApp.equals(oldApp)) {
            // The row keeps its local state.
            newApp.downloaded = oldApp.downloaded;
            newApp.downloaded_by_code = oldApp.downloaded_by_code;
            newApp.data_from_code = oldApp.data_from_code;
            newApp.last_opened = oldApp.last_opened;
            valrerenContext.updateApp(newApp);
        }

        ValrerenApplication.bus.post(new SynAppConfigEvent());
        return valrerenContext.getApp();
    }
}
