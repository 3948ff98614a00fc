package com.valreren.app.activity;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "user_custom_property" section.
 */
public class UserCustomPropertyActivity extends ValrerenSectionActivity {
}
