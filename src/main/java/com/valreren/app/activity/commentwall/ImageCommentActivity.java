package com.valreren.app.activity.commentwall;

import android.os.Bundle;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;

/**
 * Caption for a picture to post on the comments wall; started for a result that gives the
 * picture (getData) and the caption ("com.valreren.app.activity.commentwall.TEXT").
 */
public class ImageCommentActivity extends ValrerenActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(R.string.title_image_comment);
        ((TextView) findViewById(R.id.section_name)).setText(R.string.title_image_comment);
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}
