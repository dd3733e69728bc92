/*
 * Binds broker business-process entries into list rows. User name and estate name are URL-decoded
 * before display, while mobile, date and expire time are shown as given, and the time title is
 * fixed text. item_click is registered as a child click target, so the hosting screen handles taps
 * through the adapter's child-click listener.
 */
package cn.dordanor.publicside.adapter;

import android.app.Activity;
import android.net.Uri;

import cn.dordanor.publicside.R;
import cn.dordanor.publicside.myretrofit.bean.BrokerBusinessProcessBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class Client9Adapter extends BaseQuickAdapter<BrokerBusinessProcessBean.DataBean, BaseViewHolder> {

    private Activity activity;

    public Client9Adapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, BrokerBusinessProcessBean.DataBean bean) {
        holder.setText(R.id.item_name, Uri.decode(bean.username))
                .setText(R.id.item_phone, bean.mobile)
                .setText(R.id.item_build, Uri.decode(bean.realEstateName))
                .setText(R.id.item_time_title, "提交时间")
                .setText(R.id.item_time, bean.date)
                .setText(R.id.item_time02, bean.expireTime);
        holder.addOnClickListener(R.id.item_click);


    }
}
