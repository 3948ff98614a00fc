package com.valreren.app.activity;

import android.os.Bundle;

import com.valreren.app.R;
import com.valreren.app.activity.base.SingleItemActivity;
import com.valreren.app.model.Attendee;

/**
 * Profile of an attendee (extras "section_id", the attendees section, and "id").
 */
public class AttendeeDetailActivity extends SingleItemActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_attendee_detail);
    }

    @Override
    protected Object findItem() {
        return findItem(Attendee.class, getIntent().getStringExtra("id"));
    }

    /**
     * Opened from another screen: the home button goes back.
     */
    @Override
    public boolean isActiveDrawer() {
        return false;
    }
}
