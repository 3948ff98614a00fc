package com.valreren.app.activity.debug;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "dev_settings" section.
 */
public class DevSettingsActivity extends ValrerenSectionActivity {
}
