/*
 * Lists property types by decoded name, with the selected one in the theme colour and the rest in
 * black. The adapter never changes selection itself: a tap on the title only reports the row
 * position to the onSelectListener given at construction. The colours therefore change only after
 * isSelect is updated on the items and the rows are bound again.
 */
package cn.dordanor.publicside.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import cn.dordanor.publicside.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.demo.demobean.PropertyTypeBean;

public class PropertyTypeAdapter extends BaseQuickAdapter<PropertyTypeBean.DataBean,BaseViewHolder> {

    private Activity activity;
    private onSelectListener listener;
    public PropertyTypeAdapter(int layoutResId, Activity activity, onSelectListener listener) {
        super(layoutResId);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, PropertyTypeBean.DataBean item) {
        helper.setText(R.id.item_title, Uri.decode(item.name));

        TextView tv = helper.getView(R.id.item_title);
        // Both branches set a colour so that a recycled row does not keep the highlight of the
        // item it showed before.
        if (item.isSelect){
            tv.setTextColor(activity.getResources().getColor(R.color.theme));
        }else{
            tv.setTextColor(activity.getResources().getColor(R.color.black));
        }

        helper.getView(R.id.item_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the title is tapped, not when the row was bound.
                listener.onSelect(helper.getPosition());
            }
        });
    }

    public interface onSelectListener{
        void onSelect(int position);
    }
}
