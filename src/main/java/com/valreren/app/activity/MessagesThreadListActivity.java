package com.valreren.app.activity;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "messages" section.
 */
public class MessagesThreadListActivity extends ValrerenSectionActivity {
}
