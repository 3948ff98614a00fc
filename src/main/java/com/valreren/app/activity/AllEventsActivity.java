package com.valreren.app.activity;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "all_events" section: the events of a multi-event app.
 */
public class AllEventsActivity extends ValrerenSectionActivity {
}
