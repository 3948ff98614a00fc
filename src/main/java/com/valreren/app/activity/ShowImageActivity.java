/*
 * Shows one comment image full screen: the image is loaded from the "url" extra, with its text and
 * its timestamp below. The timestamp is formatted in the current event's time zone, as "dd/MM/yyyy
 * HH:mm".
 */
package com.valreren.app.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.helper.DateHelper;
import com.valreren.app.model.AppEvent;

import java.util.Date;

/**
 * Full-screen image of a comment (extras: the image "url", its text and its timestamp).
 */
public class ShowImageActivity extends ValrerenActionBarActivity {

    /**
     * Extra keys are prefixed with the class name; the image address comes under the plain key
     * "url" instead.
     */
    public static final String EXTRA_TEXT = "com.valreren.app.activity.ShowImageActivity.EXTRA_TEXT";
    public static final String EXTRA_TIMESTAMP = "com.valreren.app.activity.ShowImageActivity.EXTRA_TIMESTAMP";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        setTitle(R.string.title_show_image);
        // Picasso loads asynchronously, so the placeholder shows until the image arrives.
        Picasso.get().load(getIntent().getStringExtra("url")).placeholder(R.drawable.ic_no_image).into((ImageView) findViewById(R.id.image));
        ((TextView) findViewById(R.id.text)).setText(getIntent().getStringExtra(EXTRA_TEXT));
        AppEvent appEvent = valrerenContext.getCurrentAppEvent();
        // A missing timestamp reads as 0, so the epoch is shown rather than an error.
        Date date = new Date(getIntent().getLongExtra(EXTRA_TIMESTAMP, 0));
        ((TextView) findViewById(R.id.date)).setText(DateHelper.formatDate2(this, date, "dd/MM/yyyy HH:mm", appEvent != null ? appEvent.timezone : null));
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}
