package com.valreren.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.valreren.app.R;

/**
 * QR scanner started for a result: RESULT_CANCELED aborts, otherwise the data carries the scanned
 * "CODE". The extra "TITLE" is shown as the title.
 *
 * The camera is a device this build has no use of: this plain stand-in takes the code typed into
 * its field as the scanned one.
 */
public class ScannerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        setTitle(getIntent().getCharSequenceExtra("TITLE"));
        final EditText code = (EditText) findViewById(R.id.code);
        findViewById(R.id.scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK, new Intent().putExtra("CODE", code.getText().toString()));
                finish();
            }
        });
    }
}
