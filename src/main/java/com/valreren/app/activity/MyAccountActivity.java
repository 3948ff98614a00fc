/*
 * Extends the shared profile form: onCreate fills it from the stored user, the attendance checkbox
 * and the save menu item start server tasks through apiTaskFragment, and processTaskFinish reacts
 * to the task ids that come back. Each request first passes existsConnectionOrAlertUser, so
 * nothing is sent while offline.
 */
package com.valreren.app.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.valreren.app.R;
import com.valreren.app.activity.photo.ValrerenProfileActivity;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.model.User;
import com.valreren.app.profile.Register;

/**
 * Screen of the "my_account" section: the logged attendee's profile, saved from the menu
 * (ApiProfileUpdateTask; a password typed in changes it), the attendance to the current event
 * (ApiEventAttendTask / ApiEventUnAttendTask) and the logout, which asks the screens for a forced
 * logout and closes this one, so the screen below ends the session.
 */
public class MyAccountActivity extends ValrerenProfileActivity {

    private CheckBox attend;

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_my_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base screen did not grant access, nothing below runs and attend stays null.
        if (!grantedAccess) {
            return;
        }
        User user = valrerenContext.getUserManager().getUser();
        showProfile(user.getAttendee());
        attend = (CheckBox) findViewById(R.id.attend);
        // The box starts from whether the stored user attends the current event, not from the
        // server.
        attend.setChecked(user.isAttendEvent(valrerenContext.getCurrentAppEvent()));
        attend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!existsConnectionOrAlertUser()) {
                    // The checkbox has already toggled itself before onClick runs, so without a
                    // connection it is flipped back to the state it had before the tap.
                    attend.setChecked(!attend.isChecked());
                } else if (attend.isChecked()) {
                    // The state after the tap picks the task: checked means the user just asked to
                    // attend, unchecked means to leave.
                    apiTaskFragment.eventAttend(valrerenContext.getCurrentAppEvent());
                } else {
                    apiTaskFragment.eventUnAttend(valrerenContext.getCurrentAppEvent());
                }
            }
        });
    }

    public void logout(View view) {
        valrerenContext.forzeLogout(true);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.save) {
            return super.onOptionsItemSelected(item);
        }
        // A null register from readProfile means there is nothing to send, and no request goes
        // out. The save item counts as handled either way, because true is returned.
        Register register = readProfile(valrerenContext.getUserManager().getUser().getAttendee(), false);
        if (register != null && existsConnectionOrAlertUser()) {
            apiTaskFragment.profileUpdate(register);
        }
        return true;
    }

    @Override
    protected void processTaskFinish(Integer taskId, Object result) {
        // A profile update returns the updated User. The form is refilled from its attendee, and
        // both password fields are cleared so the typed password is not sent again with the next
        // save. Task ids not listed here are ignored.
        if (taskId == ApiTaskFragment.ACTION_UPDATE_PROFILE) {
            showProfile(((User) result).getAttendee());
            password.setText("");
            repeatPassword.setText("");
            Toast.makeText(this, R.string.profile_updated, Toast.LENGTH_LONG).show();
        } else if (taskId == ApiTaskFragment.ACTION_EVENT_ATTEND) {
            Toast.makeText(this, R.string.attendee_registered_event_success, Toast.LENGTH_LONG).show();
        } else if (taskId == ApiTaskFragment.ACTION_EVENT_UNATTEND) {
            Toast.makeText(this, R.string.attendance_removed, Toast.LENGTH_LONG).show();
        }
    }
}
