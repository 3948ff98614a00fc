/*
 * Rows are read from the local attendee repository for the current event. Each onResume starts
 * syncAttendees, and when ACTION_SYNC_ATTENDEE finishes, listFragment.updateList redraws the rows
 * from the refreshed data. Photos load through ImageDownloader with the photo manager's
 * attendee-list configuration.
 */
package com.valreren.app.activity;

import android.widget.ImageView;

import com.valreren.app.activity.base.SectionListActivity;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.model.Attendee;
import com.valreren.app.utils.ImageDownloader;

import java.util.List;

/**
 * Screen of the "attendees" section: the event's attendees, synced with the server when the
 * screen comes forward; a tap opens the attendee's profile.
 */
public class AttendeeListActivity extends SectionListActivity<Attendee> {

    @Override
    protected List<Attendee> getItems() {
        return valrerenContext.getDatabaseManager().getAttendeeRepository().findAllByAppEventId(valrerenContext.getCurrentAppEvent().id);
    }

    @Override
    protected String getItemTitle(Attendee item) {
        return item.name;
    }

    @Override
    protected String getItemSubtitle(Attendee item) {
        // Without a company the subtitle is only the title, e.g. "Director" instead of "Director,
        // Company".
        return item.company != null ? item.title + ", " + item.company : item.title;
    }

    @Override
    protected void bindImage(Attendee item, ImageView image) {
        // Uses the photo object's list image, so each bound row starts its own download into its
        // ImageView.
        new ImageDownloader().download(item.getPhotoObject().list, image, valrerenContext.getCurrentAppEvent(),
                valrerenContext.getPhotoManager().getAttendeeListConfig());
    }

    @Override
    protected void onItemClick(Attendee item) {
        // The "id" extra is the one AttendeeDetailActivity looks up.
        startActivity(getDetailIntent(this, AttendeeDetailActivity.class).putExtra("id", item.id));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes back, not only at creation, so attendees changed in the
        // meantime are fetched again.
        apiTaskFragment.syncAttendees(valrerenContext.getCurrentAppEvent(), true);
    }

    @Override
    protected void processTaskFinish(Integer taskId, Object result) {
        if (taskId == ApiTaskFragment.ACTION_SYNC_ATTENDEE) {
            // Results of other tasks are ignored here.
            listFragment.updateList();
        }
    }
}
