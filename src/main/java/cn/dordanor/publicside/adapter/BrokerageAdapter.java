/*
 * Lists the commission tiers of an estate's detail page: each row shows its interval text in text1
 * and its commission text in text2, both as received with no URL-decoding.
 */
package cn.dordanor.publicside.adapter;

import android.app.Activity;

import cn.dordanor.publicside.R;
import cn.dordanor.publicside.myretrofit.bean.RealEstateDetailBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/*
* House resource details / commission UI adapter
* */
public class BrokerageAdapter extends BaseQuickAdapter<RealEstateDetailBean.DataBean.CommissionListBean, BaseViewHolder> {
    private Activity activity;

    public BrokerageAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, RealEstateDetailBean.DataBean.CommissionListBean item) {

        // No click handler is registered, so these rows are display-only.
        helper.setText(R.id.text1, item.interval);
        helper.setText(R.id.text2, item.commission);

    }

}
