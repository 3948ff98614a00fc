package com.valreren.app.activity;

import com.valreren.app.activity.base.SingleItemActivity;
import com.valreren.app.model.GenericItem;

/**
 * Screen of the "generic_section_single" section: the generic item its data names.
 */
public class GenericItemSingleActivity extends SingleItemActivity {

    @Override
    protected Object findItem() {
        return findItem(GenericItem.class, section.getGenericItemData().id);
    }
}
