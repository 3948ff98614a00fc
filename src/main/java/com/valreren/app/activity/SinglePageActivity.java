package com.valreren.app.activity;

import com.valreren.app.activity.base.SingleItemActivity;
import com.valreren.app.model.Page;

/**
 * Screen of the "page" section: the page its data names.
 */
public class SinglePageActivity extends SingleItemActivity {

    @Override
    protected Object findItem() {
        return findItem(Page.class, section.getPageData().getPageId());
    }
}
