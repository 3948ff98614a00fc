package com.valreren.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;

/**
 * Entry screen of a multi-event app that asks for an event code before any event is downloaded.
 */
public class EnterCodeEventActivity extends ValrerenActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(R.string.title_enter_code_event);
        ((TextView) findViewById(R.id.section_name)).setText(R.string.title_enter_code_event);
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return false;
    }
}
