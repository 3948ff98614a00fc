/*
 * Captions one picture for the comments wall. The picture's Uri comes in the URI extra and a
 * scaled-down preview of it is shown. The send button returns RESULT_OK with that same Uri as data
 * and the typed caption in TEXT, then finishes. Leaving any other way keeps the default canceled
 * result.
 */
package com.valreren.app.activity.commentwall;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.utils.BitmapTools;

/**
 * Caption for a picture to post on the comments wall; started for a result that gives the
 * picture (getData) and the caption ("com.valreren.app.activity.commentwall.TEXT").
 */
public class ImageCommentActivity extends ValrerenActionBarActivity {

    public static final String URI = "com.valreren.app.activity.commentwall.URI";
    public static final String TEXT = "com.valreren.app.activity.commentwall.TEXT";
    /**
     * Size limit handed to BitmapTools for the preview, so that a large photo is not shown at full
     * size.
     */
    private static final int PREVIEW_MAX_SIZE = 300000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_comment);
        setTitle(R.string.title_image_comment);
        // Final so that the click listener can send the very same Uri back as the result's data.
        final Uri uri = getIntent().getParcelableExtra(URI);
        ((ImageView) findViewById(R.id.image)).setImageBitmap(BitmapTools.getBitmapMaxSizeFromPath(getContentResolver(), uri, PREVIEW_MAX_SIZE));
        findViewById(R.id.message_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caption is sent as typed, untrimmed, and may be empty.
                String text = ((EditText) findViewById(R.id.message_text)).getText().toString();
                setResult(RESULT_OK, new Intent().setData(uri).putExtra(TEXT, text));
                finish();
            }
        });
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}
