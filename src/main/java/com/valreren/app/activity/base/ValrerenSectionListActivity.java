/*
 * Shows a drawer section screen with a ListView of two-line rows. onCreate wires the list, its
 * empty view and an inner RowsAdapter. Subclasses push data with showRows, and RowsAdapter asks
 * the subclass's getRowTitle, getRowText and isRowUnread for each row. Taps reach onItemClick,
 * which does nothing unless a subclass overrides it.
 */
package com.valreren.app.activity.base;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.adapter.base.BaseListAdapter;

import java.util.List;

/**
 * Section screen with the drawer that lists rows of two lines (title in bold while unread, text);
 * subclasses give the rows' items and what a tap does.
 */
public abstract class ValrerenSectionListActivity extends ValrerenDrawerActivity implements AdapterView.OnItemClickListener {

    protected ListView listView;
    protected RowsAdapter adapter;

    protected abstract String getRowTitle(Object item);

    protected abstract String getRowText(Object item);

    /**
     * By default every title stays in normal weight; override to bold the unread rows.
     */
    protected boolean isRowUnread(Object item) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (section != null) {
            setTitle(section.name);
        }
        listView = (ListView) findViewById(R.id.list);
        // The empty view shows while the adapter has no items, which is the case until the first
        // showRows, since BaseListAdapter starts with an empty list.
        listView.setEmptyView(findViewById(R.id.empty));
        adapter = new RowsAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Hands items to the adapter as given (setItems keeps the reference) and asks the list to
     * redraw.
     */
    protected void showRows(List<?> items) {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_section_list;
    }

    protected class RowsAdapter extends BaseListAdapter {

        RowsAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when the list passes one; otherwise inflates the platform's
            // two-line item.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            Object item = getItem(position);
            TextView title = (TextView) convertView.findViewById(android.R.id.text1);
            title.setText(getRowTitle(item));
            // The typeface is set in both cases so that a recycled row that was bold goes back to
            // normal for a read item.
            title.setTypeface(null, isRowUnread(item) ? Typeface.BOLD : Typeface.NORMAL);
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(getRowText(item));
            return convertView;
        }
    }
}
