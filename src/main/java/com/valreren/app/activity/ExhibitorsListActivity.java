package com.valreren.app.activity;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "exhibitor" section.
 */
public class ExhibitorsListActivity extends ValrerenSectionActivity {
}
