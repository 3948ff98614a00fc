/*
 * Lists the current event's sponsors by name and description, with no image, no tags, no day and
 * no tap action.
 */
package com.valreren.app.activity;

import com.valreren.app.activity.base.SectionListActivity;
import com.valreren.app.model.Sponsor;

import java.util.List;

/**
 * Screen of the "sponsors" section.
 */
public class SponsorsListActivity extends SectionListActivity<Sponsor> {

    @Override
    protected List<Sponsor> getItems() {
        // Reads from the sponsor repository instead of eventItems, so ordering and filtering are
        // whatever getAllForHome returns.
        return valrerenContext.getDatabaseManager().getSponsorRepository().getAllForHome(valrerenContext.getCurrentAppEvent().id, true);
    }

    @Override
    protected String getItemTitle(Sponsor item) {
        return item.name;
    }

    @Override
    protected String getItemSubtitle(Sponsor item) {
        return item.description;
    }
}
