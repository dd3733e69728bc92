/*
 * Renders rows like SimpleText02Adapter but with no selected state. getView inflates a
 * FilterCheckedTextView row once, pads it 15dp top and bottom, runs the initCheckedTextView hook
 * and caches the holder as the view tag. On each call it sets the decoded provideText string and a
 * click listener that forwards the position.
 */
package com.demo.filter.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.demo.R;
import com.demo.filter.util.DpUtils;
import com.demo.filter.view.FilterCheckedTextView;

import java.util.List;

public abstract class SimpleTextAdapter<T> extends BaseBaseAdapter<T> {
    private final LayoutInflater inflater;
    private  onItemClickListener listener;
    public interface onItemClickListener
    {
        void onClick(int position);
    }

    public SimpleTextAdapter(List<T> list, Context context) {
        super(list, context);
        inflater = LayoutInflater.from(context);
    }


    public void setListener(onItemClickListener listener){
        this.listener = listener;
    }

    public static class FilterItemHolder {
        FilterCheckedTextView checkedTextView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FilterItemHolder holder;
        // The inflated root is cast straight to FilterCheckedTextView, so lv_item_filter must have
        // that view as its root.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_item_filter, parent, false);
            holder = new FilterItemHolder();
            holder.checkedTextView = (FilterCheckedTextView) convertView;
            holder.checkedTextView.setPadding(0, DpUtils.dpToPx(context,15), 0, DpUtils.dpToPx(context,15));
            initCheckedTextView(holder.checkedTextView);
            convertView.setTag(holder);
        } else {
            holder = (FilterItemHolder) convertView.getTag();
        }
        T item = list.get(position);
        // No background or colour is set per item, so styling applied in initCheckedTextView stays
        // on recycled rows.
        holder.checkedTextView.setText(Uri.decode(provideText(item)));
        // Replaced on every call so the captured position follows the item the recycled row now
        // shows. Clicks are ignored while no listener is set.
        holder.checkedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onClick(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Empty hook that subclasses can use to style the text view once for each new row.
     */
    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
    }

    /**
     * Subclasses supply the text, which passes through Uri.decode before it is shown.
     */
    public abstract String provideText(T item);
}
