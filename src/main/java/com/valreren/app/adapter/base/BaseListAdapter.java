package com.valreren.app.adapter.base;

import android.content.Context;
import android.widget.BaseAdapter;

import com.valreren.app.application.ValrerenContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Base of the list adapters: holds the items; subclasses implement getView and may order the
 * items by overriding executeCompare.
 */
public abstract class BaseListAdapter extends BaseAdapter {

    protected Context context;
    protected ValrerenContext valrerenContext = ValrerenContext.getInstance();
    /**
     * Raw list: subclasses keep their own item type in it.
     */
    protected List items = new ArrayList();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    /**
     * Orders the items with executeCompare (a stable sort).
     */
    @SuppressWarnings("unchecked")
    public void sort() {
        Collections.sort(items, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                return executeCompare(o1, o2);
            }
        });
    }

    /**
     * Order used by sort; by default every item compares equal, which keeps the order.
     */
    protected int executeCompare(Object o1, Object o2) {
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
