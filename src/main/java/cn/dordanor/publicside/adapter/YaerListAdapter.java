/*
 * Lists year entries by decoded name, with the selected one in the theme colour and the rest in
 * black. A tap anywhere on click_item reports the row position to the onSelectClickListener given
 * at construction. The adapter never changes isSelect itself, so the highlight moves only after
 * the caller updates the items and the rows are bound again.
 */
package cn.dordanor.publicside.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import cn.dordanor.publicside.R;
import cn.dordanor.publicside.myretrofit.bean.YearDateBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class YaerListAdapter extends BaseQuickAdapter<YearDateBean.DataBean, BaseViewHolder> {

    private Activity activity;
    private onSelectClickListener listener;
    public YaerListAdapter(int layoutResId, Activity activity, onSelectClickListener listener) {
        super(layoutResId);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, YearDateBean.DataBean item) {
        TextView shopName = helper.getView(R.id.shop_name);
        shopName.setText(Uri.decode(item.getName()));

        // Both branches set the colour, because recycled rows would otherwise keep the previous
        // item's highlight.
        if (item.isSelect()){
            shopName.setTextColor(activity.getResources().getColor(R.color.theme));
        }else{
            shopName.setTextColor(activity.getResources().getColor(R.color.black));
        }

        helper.setOnClickListener(R.id.click_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelect(helper.getPosition());
            }
        });
    }

    public interface onSelectClickListener{
        void onSelect(int position);
    }
}
