package com.valreren.app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.valreren.app.R;

/**
 * Detail of an app of the container (extra "id", the app id).
 */
public class AppDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(R.string.title_app_detail);
        ((TextView) findViewById(R.id.section_name)).setText(R.string.title_app_detail);
    }
}
