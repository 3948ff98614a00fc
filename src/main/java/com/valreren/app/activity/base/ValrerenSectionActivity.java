/*
 * Shows a section screen on the drawer base. getContentViewLayout hands the drawer base a layout
 * with a section_name text, which onCreate fills with the section's name and also uses as the
 * title.
 */
package com.valreren.app.activity.base;

import android.os.Bundle;
import android.widget.TextView;

import com.valreren.app.R;

/**
 * Plain section screen with the drawer: shows the name of its section.
 */
public abstract class ValrerenSectionActivity extends ValrerenDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a section, the default title and the layout's own text stay.
        if (section != null) {
            setTitle(section.name);
            ((TextView) findViewById(R.id.section_name)).setText(section.name);
        }
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_section;
    }
}
