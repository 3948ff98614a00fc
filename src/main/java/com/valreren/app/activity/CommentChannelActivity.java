package com.valreren.app.activity;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "comments_wall" section.
 */
public class CommentChannelActivity extends ValrerenSectionActivity {
}
