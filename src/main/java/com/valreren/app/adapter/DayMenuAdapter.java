/*
 * Feeds the horizontal days menu. Each item must be a Date and is shown in the user's short date
 * format, in a part_menu_item view whose root is a TextView, reused when the list passes one back.
 */
package com.valreren.app.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.adapter.base.BaseListAdapter;

import java.util.Date;

/**
 * Days menu of a list screen: one item per day (a Date), shown as a date.
 */
public class DayMenuAdapter extends BaseListAdapter {

    public DayMenuAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused, so only its text changes per day.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.part_menu_item, parent, false);
        }
        ((TextView) convertView).setText(DateFormat.getDateFormat(context).format((Date) getItem(position)));
        return convertView;
    }
}
