package com.valreren.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.activity.otherservices.OtherServiceActivity;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Section;
import com.valreren.app.utils.UITools;

/**
 * Screen of the "login" section: e-mail and password (ApiLoginTask), LinkedIn when the app has
 * it (OtherServiceActivity) and, when the app validates new accounts by e-mail, the activation
 * e-mail sent again. Once logged in it goes on to the section that asked for the login
 * ("from_section"), else to the dashboard.
 */
public class LoginActivity extends ValrerenDrawerActivity {

    private static final int REQUEST_OTHER_SERVICE = 1;

    private EditText email;
    private EditText password;

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (section != null) {
            setTitle(section.name);
        }
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        findViewById(R.id.login_linkedin).setVisibility(valrerenContext.getApp().hasLinkedinIntegration ? View.VISIBLE : View.GONE);
        findViewById(R.id.resend_activation).setVisibility(valrerenContext.getApp().registrationNeedsEmailValidation ? View.VISIBLE : View.GONE);
    }

    public void login(View view) {
        boolean valid = true;
        for (EditText field : new EditText[]{email, password}) {
            if (field.getText().toString().trim().isEmpty()) {
                field.setError(getString(R.string.required));
                valid = false;
            }
        }
        if (valid && existsConnectionOrAlertUser()) {
            apiTaskFragment.login(email.getText().toString().trim(), password.getText().toString());
        }
    }

    public void loginLinkedin(View view) {
        if (existsConnectionOrAlertUser()) {
            Intent intent = new Intent(this, OtherServiceActivity.class);
            intent.putExtra(OtherServiceActivity.ARG_TYPE, OtherServiceActivity.TYPE_LINKEDIN);
            startActivityForResult(intent, REQUEST_OTHER_SERVICE);
        }
    }

    public void resendActivation(View view) {
        if (email.getText().toString().trim().isEmpty()) {
            email.setError(getString(R.string.required));
        } else if (existsConnectionOrAlertUser()) {
            apiTaskFragment.resendActivation(email.getText().toString().trim());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OTHER_SERVICE && resultCode == RESULT_OK) {
            openAfterLogin(this);
        }
    }

    @Override
    protected void processTaskFinish(Integer taskId, Object result) {
        if (taskId == ApiTaskFragment.ACTION_LOGIN) {
            openAfterLogin(this);
        } else if (taskId == ApiTaskFragment.ACTION_RESEND_ACTIVATION) {
            Toast.makeText(this, R.string.activation_email_sent, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void processTaskFinishError(Integer taskId, Object result, ApiException exception) {
        if (exception.mustAlertUser()) {
            UITools.alertUser(this, exception.getMessage(), true, null, null);
        }
    }

    /**
     * After a login or a registration: the section that asked for the login, or the dashboard
     * (which also asks for a required password change).
     */
    static void openAfterLogin(Activity activity) {
        ValrerenContext valrerenContext = ValrerenContext.getInstance();
        String fromId = activity.getIntent().getStringExtra(ValrerenActionBarActivity.FROM_SECTION);
        Section from = fromId != null && !valrerenContext.isForceChangePassword()
                ? (Section) valrerenContext.getDatabaseManager().getSectionRepository().findOneById(fromId) : null;
        Intent intent = new Intent(activity, from != null ? from.getActivityByType() : HomeActivity.class);
        if (from != null) {
            intent.putExtra("section_id", from.id);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
