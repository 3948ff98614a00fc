package com.valreren.app.activity;

import android.content.DialogInterface;
import android.view.View;

import com.valreren.app.R;
import com.valreren.app.activity.photo.ValrerenProfileActivity;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.model.Attendee;
import com.valreren.app.profile.Register;
import com.valreren.app.utils.UITools;

/**
 * Screen of the "register" section: a new attendee with an avatar (ApiRegisterTask). The new
 * attendee is logged in and goes on as after a login; when the app validates accounts by e-mail,
 * the user is told to activate the account first.
 */
public class RegisterActivity extends ValrerenProfileActivity {

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_register;
    }

    public void register(View view) {
        Register register = readProfile(new Attendee(), true);
        if (register != null && existsConnectionOrAlertUser()) {
            apiTaskFragment.register(register);
        }
    }

    @Override
    protected void processTaskFinish(Integer taskId, Object result) {
        if (taskId == ApiTaskFragment.ACTION_REGISTER) {
            if (result != null) {
                LoginActivity.openAfterLogin(this);
            } else {
                UITools.alertUser(this, getString(R.string.registration_check_email), true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, null);
            }
        }
    }
}
