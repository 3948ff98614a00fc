package com.valreren.app.activity;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "global_notifications" section.
 */
public class GlobalNotificationListActivity extends ValrerenSectionActivity {
}
