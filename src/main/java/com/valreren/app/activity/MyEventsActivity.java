package com.valreren.app.activity;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "my_events" section: the downloaded events of a multi-event app.
 */
public class MyEventsActivity extends ValrerenSectionActivity {
}
