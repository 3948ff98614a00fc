package com.valreren.app.activity;

import com.valreren.app.activity.base.SectionListActivity;
import com.valreren.app.model.Exhibitor;

import java.util.List;

/**
 * Screen of the "exhibitor" section: each exhibitor with its stand.
 */
public class ExhibitorsListActivity extends SectionListActivity<Exhibitor> {

    @Override
    protected List<Exhibitor> getItems() {
        return eventItems(Exhibitor.class);
    }

    @Override
    protected String getItemTitle(Exhibitor item) {
        return item.name;
    }

    @Override
    protected String getItemSubtitle(Exhibitor item) {
        return item.stand;
    }

    @Override
    protected String getItemTags(Exhibitor item) {
        return item.tags;
    }

    @Override
    protected String getItemCategoryId(Exhibitor item) {
        return item.categoryId;
    }
}
