/*
 * Fills a row with a broker business-process entry's decoded user name, its mobile, its decoded
 * estate name and its date. Unlike Client9Adapter it sets no time title or expire time. Taps on
 * item_click are reported as child clicks to whatever listener the host registers on the adapter.
 */
package cn.dordanor.publicside.adapter;

import android.app.Activity;
import android.net.Uri;

import cn.dordanor.publicside.R;
import cn.dordanor.publicside.myretrofit.bean.BrokerBusinessProcessBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ClientAdapter extends BaseQuickAdapter<BrokerBusinessProcessBean.DataBean, BaseViewHolder> {

    private Activity activity;
    private String type;

    public ClientAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder holder, BrokerBusinessProcessBean.DataBean bean) {
        holder.setText(R.id.item_name, Uri.decode(bean.username))
                .setText(R.id.item_phone, bean.mobile)
                .setText(R.id.item_build, Uri.decode(bean.realEstateName))
                .setText(R.id.item_time, bean.date);
        holder.addOnClickListener(R.id.item_click);


    }
}
