/*
 * Holds the attendee and attendee-event repositories given to its constructor as protected fields.
 * Beyond what BaseManager sets, it has no other members.
 */
package com.valreren.app.manager;

import android.content.Context;

import com.valreren.app.repository.AttendeeEventRepository;
import com.valreren.app.repository.AttendeeRepository;

public class AttendeeManager extends BaseManager {

    protected AttendeeRepository attendeeRepository;
    protected AttendeeEventRepository attendeeEventRepository;

    public AttendeeManager(Context context, AttendeeRepository attendeeRepository, AttendeeEventRepository attendeeEventRepository) {
        // Runs first, so context and valrerenContext are set before the repositories are stored.
        super(context);
        this.attendeeRepository = attendeeRepository;
        this.attendeeEventRepository = attendeeEventRepository;
    }
}
