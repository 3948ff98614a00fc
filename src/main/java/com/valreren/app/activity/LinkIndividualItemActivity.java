package com.valreren.app.activity;

import com.valreren.app.activity.base.SingleItemActivity;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.Exhibitor;
import com.valreren.app.model.GenericItem;
import com.valreren.app.model.Page;
import com.valreren.app.model.Section;
import com.valreren.app.model.Speaker;
import com.valreren.app.model.Sponsor;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen of the "link_individual_item" section: the item of the kind its data's
 * "section_subtype" names whose id is "object_id".
 */
public class LinkIndividualItemActivity extends SingleItemActivity {

    private static final Map<String, Class<?>> LINKED_MODELS = new HashMap<>();

    static {
        LINKED_MODELS.put("speaker", Speaker.class);
        LINKED_MODELS.put("sponsor", Sponsor.class);
        LINKED_MODELS.put("exhibitor", Exhibitor.class);
        LINKED_MODELS.put("page", Page.class);
        LINKED_MODELS.put("generic_item", GenericItem.class);
        LINKED_MODELS.put("attendee", Attendee.class);
    }

    @Override
    protected Object findItem() {
        Section.LinkItemData link = section.getlinkItemData();
        Class<?> model = LINKED_MODELS.get(link.subtype);
        return model != null ? findItem(model, link.id) : null;
    }
}
