package com.valreren.app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.valreren.app.R;

/**
 * Asks for the app password again after it was changed.
 */
public class AppPasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(R.string.title_app_password);
        ((TextView) findViewById(R.id.section_name)).setText(R.string.title_app_password);
    }
}
