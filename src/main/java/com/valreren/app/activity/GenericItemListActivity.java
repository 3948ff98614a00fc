package com.valreren.app.activity;

import com.valreren.app.activity.base.SectionListActivity;
import com.valreren.app.adapter.GenericItemListAdapter;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.model.GenericItem;

import java.util.List;

/**
 * Screen of the "generic_section" section: its generic items, in the rows of
 * GenericItemListAdapter.
 */
public class GenericItemListActivity extends SectionListActivity<GenericItem> {

    @Override
    protected List<GenericItem> getItems() {
        return eventItems(GenericItem.class);
    }

    @Override
    protected String getItemTitle(GenericItem item) {
        return item.title;
    }

    @Override
    protected String getItemTags(GenericItem item) {
        return item.tags;
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new GenericItemListAdapter(this);
    }
}
