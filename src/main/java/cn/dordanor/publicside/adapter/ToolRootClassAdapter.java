/*
 * Grid adapter that draws each TabEntity as a centred text cell. The cell shows the title with an
 * icon above it, selected or unselected according to the entity's isSelect flag. A tap reports the
 * cell's position to the listener, and the caller decides what to do with the selection.
 */
package cn.dordanor.publicside.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.dordanor.publicside.R;
import cn.dordanor.publicside.myretrofit.bean.TabEntity;

/**
 * 周边分类格子: 图标(选中/未选中) + 标题, 点击回调位置
 */
public class ToolRootClassAdapter extends BaseAdapter {

    private List<TabEntity> list;
    private Context mContext;
    private onClickBtnListener listener;

    public ToolRootClassAdapter(List<TabEntity> list, Context context, onClickBtnListener listener) {
        this.list = list;
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is, and styling is applied only when a new TextView is
        // built. Text, icon and click handler are reset on every call, so a reused cell never
        // keeps another row's data.
        TextView item = (TextView) convertView;
        if (item == null) {
            item = new TextView(mContext);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(mContext.getResources().getColor(R.color.text_two));
            item.setPadding(0, 16, 0, 16);
        }
        TabEntity entity = list.get(position);
        item.setText(entity.title);
        item.setCompoundDrawablesWithIntrinsicBounds(0,
                entity.isSelect ? entity.selectedIcon : entity.unSelectedIcon, 0, 0);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is final and captured at bind time, so a click reports the row this
                    // view was last bound to.
                    listener.onClick(position);
                }
            }
        });
        return item;
    }

    public interface onClickBtnListener {
        void onClick(int position);
    }
}
