package com.valreren.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.model.AppEvent;
import com.valreren.app.utils.UITools;

import java.util.List;

/**
 * Login of a password-protected app (opened while its user is not logged in, and again after the
 * app password was changed). After the login the events of a single-event app are synced and its
 * event is downloaded and opened, as the app download does for an open app; a multi-event app
 * goes on through the splash to its events.
 */
public class AppPasswordActivity extends ValrerenActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_password);
        setTitle(R.string.title_app_password);
    }

    public void login(View view) {
        String username = ((EditText) findViewById(R.id.email)).getText().toString().trim();
        String password = ((EditText) findViewById(R.id.password)).getText().toString();
        if (username.length() > 0 && password.length() > 0 && existsConnectionOrAlertUser()) {
            apiTaskFragment.login(username, password);
        }
    }

    @Override
    protected void processTaskFinish(Integer taskId, Object result) {
        if (taskId == ApiTaskFragment.ACTION_LOGIN) {
            if (valrerenContext.isMultiEvent()) {
                // the splash routes to the event list of a multi-event app
                startActivity(new Intent(this, SplashActivity.class));
                finish();
            } else {
                apiTaskFragment.syncEvents();
            }
        } else if (taskId == ApiTaskFragment.ACTION_SYNC_EVENT) {
            apiTaskFragment.sync(((List<AppEvent>) result).get(0));
        } else if (taskId == ApiTaskFragment.ACTION_SYNC) {
            AllEventsActivity.openInstalledEvent(this, (AppEvent) result);
        }
    }

    @Override
    protected void processTaskFinishError(Integer taskId, Object result, ApiException exception) {
        if (exception.mustAlertUser()) {
            UITools.alertUser(this, exception.getMessage(), true, null, null);
        }
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return false;
    }
}
