/*
 * Works in two steps through the API task fragment. checkCode remembers the trimmed code and sends
 * it to checkRedeemEvent, and the ACTION_EVENT_CHECK_REDEEM_CODE result fills and shows the event
 * panel. redeemCode then redeems the remembered code. An already downloaded event opens at once;
 * otherwise sync fetches it, and ACTION_SYNC passes it to openInstalledEvent.
 */
package com.valreren.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.model.AppEvent;
import com.valreren.app.utils.UITools;

/**
 * Entry screen of a multi-event app that asks for an event code before any event is downloaded.
 * The code is first checked, which shows the event it gives access to; downloading it redeems the
 * code, syncs the event and opens its dashboard.
 */
public class EnterCodeEventActivity extends ValrerenActionBarActivity {

    private EditText codeView;
    /**
     * Holds the found event's name and description; it is hidden again at each new check.
     */
    private View eventFoundView;
    /**
     * The code that found the shown event; it is the one redeemed.
     */
    private String checkedCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_code_event);
        setTitle(R.string.title_enter_code_event);
        codeView = (EditText) findViewById(R.id.event_code);
        eventFoundView = findViewById(R.id.event_found);
    }

    public void checkCode(View view) {
        String code = codeView.getText().toString().trim();
        if (code.length() > 0 && existsConnectionOrAlertUser()) {
            // Hiding the panel first keeps the previous event from staying on screen while
            // checkedCode already holds a new, unchecked code.
            eventFoundView.setVisibility(View.GONE);
            // Stored before the answer arrives, so later edits to the field don't change what
            // redeemCode sends.
            checkedCode = code;
            apiTaskFragment.checkRedeemEvent(code);
        }
    }

    public void redeemCode(View view) {
        if (existsConnectionOrAlertUser()) {
            // Sends checkedCode, not the field's current text.
            apiTaskFragment.redeemEvent(checkedCode);
        }
    }

    private void showEvent(AppEvent event) {
        ((TextView) findViewById(R.id.name)).setText(event.name);
        ((TextView) findViewById(R.id.description)).setText(event.description);
        eventFoundView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void processTaskFinish(Integer taskId, Object result) {
        if (taskId == ApiTaskFragment.ACTION_EVENT_CHECK_REDEEM_CODE) {
            showEvent((AppEvent) result);
        } else if (taskId == ApiTaskFragment.ACTION_EVENT_REDEEM_CODE) {
            AppEvent event = (AppEvent) result;
            // An event already on the device opens without another download and without the device
            // registration that openInstalledEvent adds.
            if (event.downloaded) {
                AllEventsActivity.openEvent(this, event);
            } else {
                // The sync's result comes back as ACTION_SYNC below.
                apiTaskFragment.sync(event);
            }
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
        // No up arrow, since this is the entry screen.
        return false;
    }
}
