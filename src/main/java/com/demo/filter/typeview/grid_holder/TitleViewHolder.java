/*
 * Inflates a title row for a RecyclerView, looks its text view up once and sets the title on each
 * bind.
 */
package com.demo.filter.typeview.grid_holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.demo.R;

/**
 * Full-width group title of the "more" filter grid.
 */
public class TitleViewHolder extends RecyclerView.ViewHolder {

    private final TextView textView;

    public TitleViewHolder(Context context, ViewGroup parent) {
        // Passing the parent with false takes its layout params without adding the row, which
        // RecyclerView does itself.
        super(LayoutInflater.from(context).inflate(R.layout.holder_filter_title, parent, false));
        textView = (TextView) itemView.findViewById(R.id.tv_title);
    }

    public void bind(String title) {
        textView.setText(title);
    }
}
