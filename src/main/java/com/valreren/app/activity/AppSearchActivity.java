package com.valreren.app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.valreren.app.R;

/**
 * Search among the apps of the container.
 */
public class AppSearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(R.string.title_app_search);
        ((TextView) findViewById(R.id.section_name)).setText(R.string.title_app_search);
    }
}
