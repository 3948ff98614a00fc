package com.valreren.app.activity;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "maps" section.
 */
public class MapsListActivity extends ValrerenSectionActivity {
}
