package com.valreren.app.utils;

import android.app.Activity;
import android.content.Intent;

import com.valreren.app.activity.AppPasswordActivity;
import com.valreren.app.activity.LoginActivity;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Section;

/**
 * Checks, when a screen is created, that the user may see it.
 */
public class Bootstrap {

    /**
     * Every screen of a password-protected app needs a logged-in user: otherwise the app password
     * screen is opened instead, the screen is finished and false is returned.
     * <p>
     * A screen of a private section (isPublic false) needs a logged-in user. Otherwise the login
     * screen is opened (with the denied section as "from_section", so it can go there after
     * login), the screen is finished and false is returned.
     */
    public static Boolean init(Activity activity) {
        if (!(activity instanceof ValrerenActionBarActivity)) {
            return true;
        }
        Section section = ((ValrerenActionBarActivity) activity).getSection();
        ValrerenContext valrerenContext = ValrerenContext.getInstance();

        if (valrerenContext.getApp().hasAppPassword && !(activity instanceof AppPasswordActivity)
                && !valrerenContext.getUserManager().getUser().getLogged()) {
            activity.startActivity(new Intent(activity, AppPasswordActivity.class));
            activity.finish();
            return false;
        }
        if (section != null && Boolean.FALSE.equals(section.isPublic)
                && !valrerenContext.getUserManager().getUser().getLogged()) {
            Intent intent = new Intent(activity, LoginActivity.class);
            Section loginSection = valrerenContext.getDatabaseManager().getSectionRepository().findOneByType("login", section.appEventId);
            if (loginSection != null) {
                intent.putExtra("section_id", loginSection.id);
            }
            intent.putExtra(ValrerenActionBarActivity.FROM_SECTION, section.id);
            activity.startActivity(intent);
            activity.finish();
            return false;
        }
        return true;
    }
}
