package com.valreren.app.activity.commentwall;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "comments_wall_gallery" section; also opened from the comments wall.
 */
public class GalleryCommentsActivity extends ValrerenSectionActivity {
}
