/*
 * Provides the profile form base on top of the photo activity. onCreate sets the subclass's layout
 * and binds the eight fields. showProfile fills six of them from an Attendee, and readProfile
 * validates the form and copies it into a Register together with the photo URL from the base. Task
 * errors that ask for an alert are shown to the user.
 */
package com.valreren.app.activity.photo;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import com.valreren.app.R;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.model.Attendee;
import com.valreren.app.profile.Register;
import com.valreren.app.utils.UITools;

/**
 * Base of the screens with the attendee's profile form (part_profile_form): the avatar of
 * ValrerenPhotoActivity, the attendee's data and a password with its repetition.
 */
public abstract class ValrerenProfileActivity extends ValrerenPhotoActivity {

    protected EditText name;
    protected EditText email;
    protected EditText title;
    protected EditText company;
    protected EditText bio;
    protected EditText url;
    protected EditText password;
    protected EditText repeatPassword;

    /**
     * The layout must contain every id bound in onCreate plus the photo view, since findViewById
     * returns null for a missing id.
     */
    protected abstract int getContentViewLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewLayout());
        if (section != null) {
            setTitle(section.name);
        }
        name = (EditText) findViewById(R.id.name);
        email = (EditText) findViewById(R.id.email);
        title = (EditText) findViewById(R.id.job_title);
        company = (EditText) findViewById(R.id.company);
        bio = (EditText) findViewById(R.id.bio);
        url = (EditText) findViewById(R.id.url);
        password = (EditText) findViewById(R.id.password);
        repeatPassword = (EditText) findViewById(R.id.repeat_password);
    }

    @Override
    protected ImageView getPhotoImageView() {
        return (ImageView) findViewById(R.id.photo);
    }

    /**
     * The two password fields are left untouched, so whatever was typed there stays.
     */
    protected void showProfile(Attendee attendee) {
        name.setText(attendee.name);
        email.setText(attendee.email);
        title.setText(attendee.title);
        company.setText(attendee.company);
        bio.setText(attendee.bio);
        url.setText(attendee.url);
    }

    /**
     * The form over the attendee's data, or null when it is not valid: name and e-mail are
     * required, the password too when passwordRequired, and the repetition must match.
     */
    protected Register readProfile(Attendee attendee, boolean passwordRequired) {
        boolean valid = true;
        // Every empty field gets its own error in one pass, not only the first. Example: with
        // passwordRequired false, a blank name and a filled e-mail mark only the name. Text made
        // only of spaces counts as empty.
        for (EditText field : passwordRequired ? new EditText[]{name, email, password, repeatPassword} : new EditText[]{name, email}) {
            if (field.getText().toString().trim().isEmpty()) {
                field.setError(getString(R.string.required));
                valid = false;
            }
        }
        // Checked even when the password is optional, so filling one field and leaving the other
        // empty fails, while two empty fields match.
        if (!password.getText().toString().equals(repeatPassword.getText().toString())) {
            repeatPassword.setError(getString(R.string.password_do_not_match));
            valid = false;
        }
        if (!valid) {
            return null;
        }
        // The Register starts from the given attendee; the values read below are set on it
        // afterwards.
        Register register = new Register(attendee);
        // Text fields are trimmed, but the passwords below are kept exactly as typed.
        register.name = name.getText().toString().trim();
        register.email = email.getText().toString().trim();
        register.title = title.getText().toString().trim();
        register.company = company.getText().toString().trim();
        register.bio = bio.getText().toString().trim();
        register.url = url.getText().toString().trim();
        register.setPassword(password.getText().toString());
        register.setRepeatPassword(repeatPassword.getText().toString());
        register.photo = getPhotourl();
        return register;
    }

    @Override
    protected void processTaskFinishError(Integer taskId, Object result, ApiException exception) {
        // Errors that do not ask for an alert are dropped here without any message.
        if (exception.mustAlertUser()) {
            UITools.alertUser(this, exception.getMessage(), true, null, null);
        }
    }
}
