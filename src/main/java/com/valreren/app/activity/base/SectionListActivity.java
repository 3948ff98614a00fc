package com.valreren.app.activity.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.adapter.DayMenuAdapter;
import com.valreren.app.adapter.TagMenuAdapter;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.fragment.SectionListFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.helper.DateHelper;
import com.valreren.app.manager.TagManager;
import com.valreren.app.model.Category;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import it.sephiroth.android.library.widget.HListView;

/**
 * List screen of a section: the items a subclass reads from the local database, one row each
 * (title, subtitle, optional image), narrowed by the days menu (when the items have a day) and by
 * the tags menu (when they have tags); in a section grouped in categories they go by category,
 * named in their rows. An empty list shows the section's empty label. When the app
 * allows favourites in listings, a long press on an item that can be a favourite offers to add or
 * remove it.
 */
public abstract class SectionListActivity<T> extends ValrerenListActivity {

    private static final String DAY_PATTERN = "yyyyMMdd";

    private DayMenuAdapter daysAdapter;
    private TagMenuAdapter tagAdapter;
    private Date selectedDay;
    private String selectedTag;
    private List<Category> categories;
    private List<String> categoryIds;

    /**
     * The items of the section, from the local database.
     */
    protected abstract List<T> getItems();

    protected abstract String getItemTitle(T item);

    protected String getItemSubtitle(T item) {
        return null;
    }

    /**
     * JSON of the item's tags ([{"id", "name"}]), or null when it has none.
     */
    protected String getItemTags(T item) {
        return null;
    }

    /**
     * Day of the item for the days menu, or null when the items are not by day.
     */
    protected Date getItemDay(T item) {
        return null;
    }

    /**
     * Id under which the item is a favourite of this section's type, or null when it can't be one.
     */
    protected String getFavouriteId(T item) {
        return null;
    }

    /**
     * Id of the item's category, or null when it has none.
     */
    protected String getItemCategoryId(T item) {
        return null;
    }

    protected void bindImage(T item, ImageView image) {
        image.setVisibility(View.GONE);
    }

    protected void onItemClick(T item) {
    }

    /**
     * Adapter of the list: by default one plain row per item.
     */
    public BaseListAdapter createAdapter() {
        return new RowAdapter();
    }

    /**
     * The events' rows of the table, by position.
     */
    protected <I> List<I> eventItems(Class<I> table) {
        try {
            return valrerenContext.getDatabaseManager().getHelper().getDao(table).queryBuilder()
                    .orderBy("position", true).where().eq("appEventId", valrerenContext.getCurrentAppEvent().id).query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The section's empty label, or a default text naming the section.
     */
    public String getEmptyLabel() {
        if (section != null && section.empty_label != null && section.empty_label.length() > 0) {
            return section.empty_label;
        }
        return getString(R.string.no_items_info, section != null ? section.name : "");
    }

    /**
     * Puts the items of the selected day and tag into the adapter.
     */
    @SuppressWarnings("unchecked")
    public void updateList(BaseListAdapter adapter) {
        List<T> shown = new ArrayList<>();
        for (T item : getItems()) {
            if ((selectedDay == null || dayKey(selectedDay).equals(dayKey(getItemDay(item))))
                    && (selectedTag == null || getTagManager().getTagNames(getItemTags(item)).contains(selectedTag))) {
                shown.add(item);
            }
        }
        adapter.setItems(shown);
        if (section != null && Boolean.TRUE.equals(section.groupInCategories)) {
            adapter.sort();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((HListView) findViewById(R.id.days_menu)).setOnItemClickListener(new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> parent, View view, int position, long id) {
                selectedDay = (Date) daysAdapter.getItem(position);
                listFragment.updateList();
            }
        });
        ((HListView) findViewById(R.id.tags_menu)).setOnItemClickListener(new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> parent, View view, int position, long id) {
                String tag = (String) tagAdapter.getItem(position);
                selectedTag = tag.equals(selectedTag) ? null : tag;
                listFragment.updateList();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        listFragment.updateList();
    }

    @Override
    public boolean isDaysEnabled() {
        return !getDaysAdapter().isEmpty();
    }

    @Override
    public boolean isTagsEnabled() {
        return !getTagAdapter().isEmpty();
    }

    /**
     * The days of the items, in the event's time zone; the first one is selected.
     */
    @Override
    protected DayMenuAdapter getDaysAdapter() {
        if (daysAdapter == null) {
            List<Date> days = new ArrayList<>();
            List<String> keys = new ArrayList<>();
            for (T item : getItems()) {
                Date day = getItemDay(item);
                if (day != null && !keys.contains(dayKey(day))) {
                    keys.add(dayKey(day));
                    days.add(day);
                }
            }
            selectedDay = days.isEmpty() ? null : days.get(0);
            daysAdapter = new DayMenuAdapter(this);
            daysAdapter.setItems(days);
        }
        return daysAdapter;
    }

    /**
     * The tag names of the items, in their order of appearance.
     */
    @Override
    protected ListAdapter getTagAdapter() {
        if (tagAdapter == null) {
            List<String> tags = new ArrayList<>();
            for (T item : getItems()) {
                for (String tag : getTagManager().getTagNames(getItemTags(item))) {
                    if (!tags.contains(tag)) {
                        tags.add(tag);
                    }
                }
            }
            tagAdapter = new TagMenuAdapter(this);
            tagAdapter.setItems(tags);
        }
        return tagAdapter;
    }

    /**
     * Index of the item's category among the event's categories (by position), or -1.
     */
    private int getCategoryIndex(T item) {
        if (categoryIds == null) {
            categories = eventItems(Category.class);
            categoryIds = new ArrayList<>();
            for (Category category : categories) {
                categoryIds.add(category.id);
            }
        }
        return categoryIds.indexOf(getItemCategoryId(item));
    }

    private TagManager getTagManager() {
        return valrerenContext.getTagManager();
    }

    private String dayKey(Date date) {
        return DateHelper.formatDate2(this, date, DAY_PATTERN, valrerenContext.getCurrentAppEvent().timezone);
    }

    @Override
    protected Fragment getListFragment() {
        return new SectionListFragment();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initIntent(AdapterView<?> parent, View view, int position, long id) {
        onItemClick((T) parent.getAdapter().getItem(position));
    }

    /**
     * No layout of these screens has a detail pane.
     */
    @Override
    protected void populateArguments(Bundle arguments, AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        return null;
    }

    /**
     * Offers to add or remove the item as a favourite; true when the item can be one.
     */
    @SuppressWarnings("unchecked")
    public boolean onListItemLongClick(View view, Object item) {
        final String id = getFavouriteId((T) item);
        if (id == null || !Boolean.TRUE.equals(valrerenContext.getApp().add_favorite_in_listings)) {
            return false;
        }
        PopupMenu popupMenu = new PopupMenu(this, view);
        toogleFavourite(popupMenu.getMenu().add(R.string.favorite_add), id, section.type);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                valrerenContext.getFavouriteManager().toggleFavourite(section.type, id);
                return true;
            }
        });
        popupMenu.show();
        return true;
    }

    /**
     * Opens the url with the app that shows it.
     */
    protected void openUrl(String url) {
        if (url != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    private class RowAdapter extends BaseListAdapter {

        RowAdapter() {
            super(SectionListActivity.this);
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.part_detail_list_item_type_1, parent, false);
            }
            T item = (T) getItem(position);
            ((TextView) convertView.findViewById(R.id.title)).setText(getItemTitle(item));
            String subtitle = getItemSubtitle(item);
            int category = Boolean.TRUE.equals(section.groupInCategories) ? getCategoryIndex(item) : -1;
            if (category >= 0) {
                String name = categories.get(category).name;
                subtitle = subtitle != null ? name + " · " + subtitle : name;
            }
            TextView subtitleView = convertView.findViewById(R.id.subtitle);
            subtitleView.setText(subtitle);
            subtitleView.setVisibility(subtitle != null && subtitle.length() > 0 ? View.VISIBLE : View.GONE);
            ImageView image = convertView.findViewById(R.id.image);
            image.setVisibility(View.VISIBLE);
            bindImage(item, image);
            return convertView;
        }

        /**
         * Grouped in categories: by the position of their category, those without one last.
         */
        @Override
        @SuppressWarnings("unchecked")
        protected int executeCompare(Object o1, Object o2) {
            return rank((T) o1) - rank((T) o2);
        }

        private int rank(T item) {
            int category = getCategoryIndex(item);
            return category >= 0 ? category : categoryIds.size();
        }
    }
}
