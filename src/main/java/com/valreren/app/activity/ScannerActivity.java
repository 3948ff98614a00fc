package com.valreren.app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.valreren.app.R;

/**
 * QR scanner started for a result: RESULT_CANCELED aborts, otherwise the data carries the scanned
 * "CODE". The extra "TITLE" is shown as the title.
 */
public class ScannerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        CharSequence title = getIntent().getCharSequenceExtra("TITLE");
        setTitle(title);
        ((TextView) findViewById(R.id.section_name)).setText(title);
    }
}
