package com.valreren.app.activity;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "my_favourites" section.
 */
public class FavouriteListActivity extends ValrerenSectionActivity {
}
