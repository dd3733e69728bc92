/*
 * Renders each item of the inherited list as a FilterCheckedTextView row and colours it by whether
 * the subclass reports it as selected. getView inflates and pads a row once and caches it in a
 * FilterItemHolder tag. On every call it then sets the decoded text from provideText, the checked
 * or unchecked background and text colour from setSelect, and a click listener that forwards the
 * row position to the registered listener.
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

public abstract class SimpleText02Adapter<T> extends BaseBaseAdapter<T> {
    private final LayoutInflater inflater;
    private  onItemClickListener listener;
    /**
     * Used for colour lookups when styling rows, while the padding uses the context field from the
     * superclass.
     */
    private Context mContext;
    public interface onItemClickListener
    {
        void onClick(int position);
    }

    public SimpleText02Adapter(List<T> list, Context context) {
        super(list, context);
        inflater = LayoutInflater.from(context);
        this.mContext = context;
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
        // Work that does not depend on the item, namely 15dp top and bottom padding and the
        // initCheckedTextView hook, runs only when a row is inflated. Recycled rows reuse the
        // holder stored in the tag.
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
        holder.checkedTextView.setText(Uri.decode(provideText(item)));
        // Both branches set the background and the text colour, so a recycled row never keeps the
        // previous item's look.
        if (setSelect(item)){
            holder.checkedTextView.setBackgroundResource(R.drawable.layer_filter_checked);
            holder.checkedTextView.setTextColor(mContext.getResources().getColor(R.color.commonColor));
        }else {
            holder. checkedTextView.setBackgroundResource(R.drawable.layer_filter_unchecked);
            holder.checkedTextView.setTextColor(mContext.getResources().getColor(R.color.text_gry));
        }
        // A new listener is set on each call so the captured position matches the item now shown.
        // While no listener is registered, clicks do nothing.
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
     * Hook for subclasses, called once for each newly inflated row.
     */
    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
    }

    /**
     * Returns true when the item should get the checked background and commonColor text.
     */
    public  abstract boolean setSelect(T item);

    public abstract String provideText(T item);
}
