package com.valreren.app.activity;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "attendees" section.
 */
public class AttendeeListActivity extends ValrerenSectionActivity {
}
