package com.valreren.app.activity;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "communication" section.
 */
public class CommunicationActivity extends ValrerenSectionActivity {
}
