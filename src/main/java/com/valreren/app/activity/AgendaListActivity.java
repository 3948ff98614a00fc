package com.valreren.app.activity;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "agenda" section.
 */
public class AgendaListActivity extends ValrerenSectionActivity {
}
