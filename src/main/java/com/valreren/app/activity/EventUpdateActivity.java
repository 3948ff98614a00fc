/*
 * Shows an update screen and syncs the current event when updateEvent is triggered. Completion
 * arrives on the Otto bus as SynAppEventEvent. The handler stores the new event, queues a profile
 * refresh for a logged-in user, and then moves on, either to the forced password change or to the
 * section's activity (HomeActivity when there is no section), finishing this screen.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.api.ApiAttendeeProfileTask;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.event.SynAppEventEvent;
import com.valreren.app.model.Section;
import com.squareup.otto.Subscribe;

public class EventUpdateActivity extends ValrerenActionBarActivity {

    /**
     * Keeps the bus registration from being repeated on later resumes.
     */
    boolean register = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        setContentView(R.layout.activity_event_update);

    }

    public void updateEvent(View view) {
        apiTaskFragment.sync(valrerenContext.getCurrentAppEvent());
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!register) {
            ValrerenApplication.bus.register(this);
            register = true;
        }
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (register) {
            ValrerenApplication.bus.unregister(this);
            register = false;
        }
    }


    @Subscribe
    public void onSyncAppEventEvent(SynAppEventEvent event) {
        valrerenContext.setCurrentAppEvent(event.getEvent());

        if (valrerenContext.getUserManager().getUser().getLogged()) {
            // The profile task is queued and launched here; its result is ignored, because
            // onTaskFinished below is empty.
            ApiAttendeeProfileTask task = new ApiAttendeeProfileTask(null);
            managerTask.addTask(task);
            managerTask.launch();
        }

        // Without a section from getSectionFrom, the target stays HomeActivity and section_id is
        // passed as null.
        Section section = getSectionFrom();

        Class<?> activity = HomeActivity.class;
        String id = null;
        if(section != null){
            activity = section.getActivityByType();
            id = section.id;
        }


        // A required password change takes precedence over the normal destination.
        if (valrerenContext.isForceChangePassword()) {
            startActivity(new Intent(this, ForceChangePassword.class));
            finish();
        } else {
            Intent intent = new Intent(this, activity);
            intent.putExtra("section_id", id);

            startActivity(intent);
            finish();
        }
    }

	@Override
	public void onTaskFinished(Integer taskId, Object result, ApiException e) {
	}
}
