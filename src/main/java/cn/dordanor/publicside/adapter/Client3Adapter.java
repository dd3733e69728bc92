/*
 * Binds a customer-progress row for the visit-scheduling stage, showing name, phone, estate,
 * report time, expected visit time and visit-protection time.
 */
package cn.dordanor.publicside.adapter;

import android.app.Activity;
import android.net.Uri;

import cn.dordanor.publicside.R;
import cn.dordanor.publicside.myretrofit.bean.BrokerBusinessProcessBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/*代带看待预约 客户分组*/
public class Client3Adapter extends BaseQuickAdapter<BrokerBusinessProcessBean.DataBean, BaseViewHolder> {
    private Activity activity;
    private String type;

    public Client3Adapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
        this.type = type;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final BrokerBusinessProcessBean.DataBean item) {
        // Name and estate are URL-decoded; the phone and the three time fields are shown as
        // received.
        helper.setText(R.id.item_name, Uri.decode(item.username))
                .setText(R.id.item_phone, item.mobile)
                .setText(R.id.item_build, Uri.decode(item.realEstateName))
                .setText(R.id.item_time, item.reportTime)
                .setText(R.id.item_time1, item.expectedVisitTime)
                .setText(R.id.item_time2, item.takeLookProtectionTime);

        // Taps on item_click reach the adapter's child-click listener along with this row's
        // position.
        helper.addOnClickListener(R.id.item_click);
    }
}
