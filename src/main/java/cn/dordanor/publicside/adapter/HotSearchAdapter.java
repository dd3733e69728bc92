/*
 * Shows hot-search entries from the home data by their URL-decoded name. Tapping tv_text raises
 * the adapter's child-click event, and the host reads the entry from the position. Unlike
 * HotSearch02Adapter, the items are beans rather than raw strings.
 */
package cn.dordanor.publicside.adapter;

import android.app.Activity;
import android.net.Uri;

import cn.dordanor.publicside.R;
import cn.dordanor.publicside.myretrofit.bean.HomeDataBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HotSearchAdapter extends BaseQuickAdapter<HomeDataBean.DataBean.HotSearchBean, BaseViewHolder> {

    private Activity activity;

    public HotSearchAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeDataBean.DataBean.HotSearchBean bean) {
        holder.setText(R.id.tv_text, Uri.decode(bean.name));
        holder.addOnClickListener(R.id.tv_text);
    }
}
