package com.valreren.app.activity;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "documentation" section.
 */
public class DocumentListActivity extends ValrerenSectionActivity {
}
