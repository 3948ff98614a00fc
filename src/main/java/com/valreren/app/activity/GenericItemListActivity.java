package com.valreren.app.activity;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "generic_section" section.
 */
public class GenericItemListActivity extends ValrerenSectionActivity {
}
