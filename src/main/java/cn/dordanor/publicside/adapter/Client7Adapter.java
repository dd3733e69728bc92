/*
 * Binds a customer row for closed deals, adding the commission text and a second time to the usual
 * name, phone, estate and report time.
 */
package cn.dordanor.publicside.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import cn.dordanor.publicside.R;
import cn.dordanor.publicside.myretrofit.bean.BrokerBusinessProcessBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/*已成交*/
public class Client7Adapter extends BaseQuickAdapter<BrokerBusinessProcessBean.DataBean, BaseViewHolder> {
    private Activity activity;
    private String type;

    public Client7Adapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
        this.type = type;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final BrokerBusinessProcessBean.DataBean item) {
        helper.setText(R.id.item_name, Uri.decode(item.username))
                .setText(R.id.item_phone, item.mobile)
                .setText(R.id.item_build, Uri.decode(item.realEstateName))
                .setText(R.id.item_time, item.reportTime)
                .setText(R.id.commission, item.commission);
        // item_time02 prefers commissionTime. When that is null or empty, reachDealTime is shown
        // instead, so a row without a commission time still shows its deal time.
        if (!TextUtils.isEmpty(item.commissionTime)) {
            helper.setText(R.id.item_time02, item.commissionTime);
        } else {
            helper.setText(R.id.item_time02, item.reachDealTime);
        }

        // Taps on item_click reach the adapter's child-click listener along with this row's
        // position.
        helper.addOnClickListener(R.id.item_click);
    }
}
