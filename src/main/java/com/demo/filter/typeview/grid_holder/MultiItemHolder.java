package com.demo.filter.typeview.grid_holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.demo.R;

/**
 * One choice of the "more" filter grid; it is drawn chosen while selected, and its tag is the bean.
 */
public class MultiItemHolder extends RecyclerView.ViewHolder {

    public TextView textView;

    public MultiItemHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.holder_filter_item, parent, false));
        textView = (TextView) itemView.findViewById(R.id.tv_item);
    }

    public void bind(String text, Object tag) {
        textView.setText(text);
        textView.setTag(tag);
    }
}
