/*
 * Binds each points record to a list row: the decoded description, the date, and the amount with a
 * sign and colour set by whether the record is an increase. Row clicks on click_item reach
 * whatever child-click listener the owning screen sets on the adapter.
 */
package cn.dordanor.publicside.adapter;

import android.app.Activity;
import android.net.Uri;
import android.widget.TextView;

import cn.dordanor.publicside.R;
import cn.dordanor.publicside.myretrofit.bean.IntegralRecordBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class IntegralAdapter extends BaseQuickAdapter<IntegralRecordBean.DataBean, BaseViewHolder> {

    private Activity activity;
    public IntegralAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegralRecordBean.DataBean item) {
        helper.setText(R.id.item_name, Uri.decode(item.content))
                .setText(R.id.item_time,item.date);
        TextView tvNum = helper.getView(R.id.integral_num);
        // Only the exact string "1" counts as an increase; e.g. integral 20 with isIncrease "1"
        // shows "+20" in red, and any other value shows "-20".
        if (item.isIncrease.equals("1")){
            //加
            tvNum.setText("+" + item.integral);
            tvNum.setTextColor(activity.getResources().getColor(R.color.red));
        }else {
            //减
            tvNum.setText("-" + item.integral);
            tvNum.setTextColor(activity.getResources().getColor(R.color.text_two));
        }
        helper.addOnClickListener(R.id.click_item);
    }
}
