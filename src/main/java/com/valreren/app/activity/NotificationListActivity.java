package com.valreren.app.activity;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "notifications" section.
 */
public class NotificationListActivity extends ValrerenSectionActivity {
}
