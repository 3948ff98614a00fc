/*
 * Feeds the horizontal tags menu. Each item must be a String tag name, shown as the text of a
 * part_menu_item view whose root view is a TextView.
 */
package com.valreren.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.adapter.base.BaseListAdapter;

/**
 * Tags menu of a list screen: one item per tag name.
 */
public class TagMenuAdapter extends BaseListAdapter {

    public TagMenuAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, so only its text changes from tag to tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.part_menu_item, parent, false);
        }
        ((TextView) convertView).setText((String) getItem(position));
        return convertView;
    }
}
