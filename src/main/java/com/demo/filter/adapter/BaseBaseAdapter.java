/*
 * Feeds a ListView from one list, leaving row views to subclasses; count, items and ids all come
 * from that list. A null list, given at construction or to setList, is replaced by a new empty
 * one, so getCount has a list to size.
 */
package com.demo.filter.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list of items; a null list is kept as an empty one.
 */
public abstract class BaseBaseAdapter<T> extends BaseAdapter {

    public List<T> list;
    protected Context context;

    public BaseBaseAdapter(List<T> list, Context context) {
        this.list = list == null ? new ArrayList<T>() : list;
        this.context = context;
    }

    public void setList(List<T> list) {
        this.list = list == null ? new ArrayList<T>() : list;
        // Tells the attached ListView to redraw with the new list.
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
