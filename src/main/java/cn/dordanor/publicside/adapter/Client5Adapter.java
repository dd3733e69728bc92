/*
 * Binds a customer-progress row for the deposit stage, showing name, phone, estate and report time
 * plus one second time chosen from two fields.
 */
package cn.dordanor.publicside.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import cn.dordanor.publicside.R;
import cn.dordanor.publicside.myretrofit.bean.BrokerBusinessProcessBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/*已下定待签约 / 已下定待成交*/
public class Client5Adapter extends BaseQuickAdapter<BrokerBusinessProcessBean.DataBean, BaseViewHolder> {
    private Activity activity;
    private String type;

    public Client5Adapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
        this.type = type;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final BrokerBusinessProcessBean.DataBean item) {
        helper.setText(R.id.item_name, Uri.decode(item.username))
                .setText(R.id.item_phone, item.mobile)
                .setText(R.id.item_build, Uri.decode(item.realEstateName))
                .setText(R.id.item_time, item.reportTime);
        // item_time02 shows reachDealTime when it is non-empty and otherwise subscribeTime, so a
        // null or empty reachDealTime falls back to the subscription time.
        if (!TextUtils.isEmpty(item.reachDealTime)) {
            helper.setText(R.id.item_time02, item.reachDealTime);
        } else {
            helper.setText(R.id.item_time02, item.subscribeTime);
        }
        // Taps on item_click reach the adapter's child-click listener along with this row's
        // position.
        helper.addOnClickListener(R.id.item_click);
    }
}
