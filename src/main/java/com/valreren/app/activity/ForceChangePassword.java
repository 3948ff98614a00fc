/*
 * Makes the user set a new password before going on and offers no way back. The save menu item
 * checks that both fields are filled and match, then sends a profile update built from the
 * attendee. When that update succeeds (task 15), the new password is stored in the local user, the
 * user is marked as changed, and HomeActivity is opened. onResume closes the screen right away if
 * the user has already changed the password.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.model.User;
import com.valreren.app.profile.Register;
import com.valreren.app.utils.UITools;

import java.util.ArrayList;

public class ForceChangePassword extends ValrerenActionBarActivity {

    /**
     * Read when the activity object is constructed, before onCreate runs. The same instance is
     * updated and saved after success.
     */
    User user = valrerenContext.getUserManager().getUser();
    EditText password;
    EditText repeatPassword;
    ArrayList<EditText> required = new ArrayList<EditText>();


    @Override
    protected void onResume() {
        // Leave right away once the first-login password change is done.
        if(user.isChangedPasswordFirstLogging()){
            finish();
        }
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_change_password);
        setTitle(R.string.login);

        password = (EditText) findViewById(R.id.password);
        repeatPassword = (EditText) findViewById(R.id.repeat_password);

        // Both fields go into the empty-field check in isValid.
        required.add(password);
        required.add(repeatPassword);

    }

    @Override
    protected void processTaskFinishError(Integer id, Object result, ApiException e) {
        // A failure is shown only when the exception asks for it; otherwise it passes silently.
        if(e.mustAlertUser()){
            UITools.alertUser(this, e.getMessage(), false, null, null);
        }
    }

    @Override
    protected void processTaskFinish(Integer id, Object result) {
        switch (id) {
            // profile updated
            case 15: {
                // The local copy is updated only after the server accepts the change.
                user.setPassword(password.getText().toString());
                user.setChangedPasswordFirstLogging(true);
                valrerenContext.getUserManager().saveUser(user);

                Intent intent = new Intent(ForceChangePassword.this, HomeActivity.class);
                intent.putExtra( "com.valreren.app.activity.base.ValrerenDrawerActivity,ACTIVE_DRAWER", true);
                // CLEAR_TOP removes any activities above an existing HomeActivity, and finish
                // removes this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            }
        }
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return false;
    }

    /**
     * The empty body blocks the back button, so the screen cannot be dismissed.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.save:
                // The update is sent only when there is a connection and the input is valid.
                if(existsConnectionOrAlertUser()){
                    if (isValid()) {
                        apiTaskFragment.profileUpdate(getUpdateProfile());
                    }
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.save, menu);

        return super.onCreateOptionsMenu(menu);
    }

    private boolean isValid() {

        boolean valid = true;

        // Every empty field gets its own error instead of stopping at the first. With both fields
        // empty, both are flagged, and the match check adds nothing, because two empty strings are
        // equal.
        for (EditText req : required) {
            if (req.getText().toString().isEmpty()) {
                req.setError(getString(R.string.required));
                valid = false;
            }
        }

        if (!password.getText().toString().equals(repeatPassword.getText().toString())) {
            password.setError(getString(R.string.password_do_not_match));
            valid = false;
        }

        return valid;
    }

    private Register getUpdateProfile() {
        // The request is built from the attendee, with both password fields set from the inputs.
        Register req = new Register(user.getAttendee());
        req.setPassword(password.getText().toString());
        req.setRepeatPassword(repeatPassword.getText().toString());
        return req;
    }
}
