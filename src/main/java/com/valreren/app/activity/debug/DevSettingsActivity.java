package com.valreren.app.activity.debug;

import android.os.Bundle;
import android.widget.TextView;

import com.valreren.app.BuildConfig;
import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenSectionActivity;
import com.valreren.app.model.AppEvent;

/**
 * Screen of the "dev_settings" section: what the app runs against, for the developers: the API
 * URL, the app, the current event and its version, the device's id and the app's version.
 */
public class DevSettingsActivity extends ValrerenSectionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppEvent appEvent = valrerenContext.getCurrentAppEvent();
        ((TextView) findViewById(R.id.section_name)).setText(getString(R.string.dev_settings_info,
                valrerenContext.getAppPref().config.global.apiURL, valrerenContext.appActive(),
                appEvent.id, appEvent.version, valrerenContext.getDeviceData().get("uuid"), BuildConfig.VERSION_NAME));
    }
}
