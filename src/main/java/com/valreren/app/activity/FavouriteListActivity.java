package com.valreren.app.activity;

import com.valreren.app.activity.base.SectionListActivity;
import com.valreren.app.manager.FavouriteManager;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.Section;
import com.valreren.app.model.Speaker;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen of the "my_favourites" section: the agenda items, then the speakers, marked as
 * favourites in their lists.
 */
public class FavouriteListActivity extends SectionListActivity<Object> {

    @Override
    protected List<Object> getItems() {
        FavouriteManager favouriteManager = valrerenContext.getFavouriteManager();
        List<Object> items = new ArrayList<>();
        for (AgendaItem agendaItem : eventItems(AgendaItem.class)) {
            if (favouriteManager.isFavourite(Section.TYPE_AGENDA, agendaItem.id)) {
                items.add(agendaItem);
            }
        }
        for (Speaker speaker : eventItems(Speaker.class)) {
            if (favouriteManager.isFavourite(Section.TYPE_SPEAKERS, speaker.id)) {
                items.add(speaker);
            }
        }
        return items;
    }

    @Override
    protected String getItemTitle(Object item) {
        return item instanceof AgendaItem ? ((AgendaItem) item).title : ((Speaker) item).name;
    }
}
