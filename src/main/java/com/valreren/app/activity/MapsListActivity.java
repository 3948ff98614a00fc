package com.valreren.app.activity;

import com.valreren.app.activity.base.SectionListActivity;
import com.valreren.app.model.Map;

import java.util.List;

/**
 * Screen of the "maps" section.
 */
public class MapsListActivity extends SectionListActivity<Map> {

    @Override
    protected List<Map> getItems() {
        return eventItems(Map.class);
    }

    @Override
    protected String getItemTitle(Map item) {
        return item.name;
    }

    @Override
    protected String getItemSubtitle(Map item) {
        return item.description;
    }

    @Override
    protected String getItemTags(Map item) {
        return item.tags;
    }
}
