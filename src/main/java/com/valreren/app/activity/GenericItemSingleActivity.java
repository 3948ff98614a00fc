package com.valreren.app.activity;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "generic_section_single" section.
 */
public class GenericItemSingleActivity extends ValrerenSectionActivity {
}
