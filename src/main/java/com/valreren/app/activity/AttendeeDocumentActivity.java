package com.valreren.app.activity;

import com.valreren.app.activity.base.ValrerenSectionActivity;

/**
 * Screen of the "attendee_document" section.
 */
public class AttendeeDocumentActivity extends ValrerenSectionActivity {
}
