/*
 * Binds each row of a balance income-and-expense record: its decoded description and date, a
 * signed amount, and an icon and text colour that show the direction.
 */
package cn.dordanor.publicside.adapter;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordanor.publicside.myretrofit.bean.BalanceRecordBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.demo.R;

/**
 * 余额收支
 */
public class BalanceRecordAdapter extends BaseQuickAdapter<BalanceRecordBean.DataBean, BaseViewHolder> {
    private Activity activity;

    public BalanceRecordAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, BalanceRecordBean.DataBean item) {

        // Here R is com.demo.R, so the time id resolves there; the other ids name
        // cn.dordanor.publicside.R explicitly.
        helper.setText(cn.dordanor.publicside.R.id.title, Uri.decode(item.content))
                .setText(R.id.time, Uri.decode(item.date));
        TextView itemMoney = helper.getView(cn.dordanor.publicside.R.id.item_money);
        ImageView imageView = helper.getView(cn.dordanor.publicside.R.id.record_icon);
        // Only an isIncrease of exactly "0" is treated as outgoing, giving a minus sign, the minus
        // icon and text_two colour. Every other value, including "1" or an empty string, is shown
        // as income with a plus sign in red. For example money "50" with isIncrease "0" shows
        // -¥50.
        if (item.isIncrease.equals("0")) {
            imageView.setImageResource(cn.dordanor.publicside.R.mipmap.balance_jian);
            itemMoney.setText("-¥" + item.money);
            itemMoney.setTextColor(activity.getResources().getColor(cn.dordanor.publicside.R.color.text_two));
        } else {
            imageView.setImageResource(cn.dordanor.publicside.R.mipmap.balance_j);
            itemMoney.setText("+¥" + item.money);
            itemMoney.setTextColor(activity.getResources().getColor(cn.dordanor.publicside.R.color.red));
        }
    }
}
