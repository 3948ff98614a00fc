/*
 * Feeds the SectionListActivity hooks with Page rows: the current event's pages by position, with
 * the page's title, tags JSON and body text.
 */
package com.valreren.app.activity;

import android.text.Html;

import com.valreren.app.activity.base.SectionListActivity;
import com.valreren.app.model.Page;

import java.util.List;

/**
 * Screen of the "info" section: each page with the text of its body.
 */
public class PageListActivity extends SectionListActivity<Page> {

    @Override
    protected List<Page> getItems() {
        return eventItems(Page.class);
    }

    @Override
    protected String getItemTitle(Page item) {
        return item.title;
    }

    @Override
    protected String getItemSubtitle(Page item) {
        // The body is HTML, so it is rendered to plain trimmed text. A page without a body gets no
        // subtitle, and its row hides that view.
        return item.body != null ? Html.fromHtml(item.body).toString().trim() : null;
    }

    @Override
    protected String getItemTags(Page item) {
        return item.tags;
    }
}
