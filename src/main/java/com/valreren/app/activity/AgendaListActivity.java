/*
 * Fills in the list hooks that SectionListActivity calls, for agenda items taken from eventItems.
 * Each row shows the item's title, a subtitle of its hours and location, and its tags. The start
 * date decides which day the row belongs to, and the id is the favourite key. A tap does nothing
 * unless the item takes questions.
 */
package com.valreren.app.activity;

import android.content.Intent;

import com.valreren.app.activity.base.SectionListActivity;
import com.valreren.app.helper.DateHelper;
import com.valreren.app.model.AgendaItem;

import java.util.Date;
import java.util.List;

/**
 * Screen of the "agenda" section: the agenda items of the selected day; an item with questions
 * leads to its questions.
 */
public class AgendaListActivity extends SectionListActivity<AgendaItem> {

    @Override
    protected List<AgendaItem> getItems() {
        return eventItems(AgendaItem.class);
    }

    @Override
    protected String getItemTitle(AgendaItem item) {
        return item.title;
    }

    /**
     * Its hours in the event's time zone, and its location.
     */
    @Override
    protected String getItemSubtitle(AgendaItem item) {
        String timezone = valrerenContext.getCurrentAppEvent().timezone;
        // Both ends are formatted as HH:mm in the event's time zone rather than the device's, e.g.
        // 09:00 - 10:30.
        String hours = DateHelper.formatDate2(this, item.dateFrom, "HH:mm", timezone) + " - "
                + DateHelper.formatDate2(this, item.dateTo, "HH:mm", timezone);
        // A null location leaves the hours alone; otherwise it follows a middle dot, e.g. 09:00 -
        // 10:30 · Hall B.
        return item.location != null ? hours + " · " + item.location : hours;
    }

    @Override
    protected String getItemTags(AgendaItem item) {
        return item.tags;
    }

    @Override
    protected Date getItemDay(AgendaItem item) {
        return item.dateFrom;
    }

    @Override
    protected String getFavouriteId(AgendaItem item) {
        return item.id;
    }

    @Override
    protected void onItemClick(AgendaItem item) {
        // hasQuestions is a Boolean object, so comparing through Boolean.TRUE treats null as false
        // instead of failing on unboxing.
        if (Boolean.TRUE.equals(item.hasQuestions)) {
            // The whole item travels as the extra, and AgendaQuestionsActivity reads it back under
            // its own key.
            startActivity(new Intent(this, AgendaQuestionsActivity.class).putExtra(AgendaQuestionsActivity.ARG_AGENDA_ITEM, item));
        }
    }
}
