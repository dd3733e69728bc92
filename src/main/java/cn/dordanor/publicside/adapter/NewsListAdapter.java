/*
 * Binds records of the same bean type used for points history to a title-and-date row, with the
 * msg field decoded for the title. Clicks on click_item are passed on as child clicks to the
 * listener set on the adapter.
 */
package cn.dordanor.publicside.adapter;

import android.app.Activity;
import android.net.Uri;

import cn.dordanor.publicside.R;
import cn.dordanor.publicside.myretrofit.bean.IntegralRecordBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class NewsListAdapter extends BaseQuickAdapter<IntegralRecordBean.DataBean, BaseViewHolder> {

    private Activity activity;
    public NewsListAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegralRecordBean.DataBean item) {
        helper.setText(R.id.tv_title, Uri.decode(item.msg))
                .setText(R.id.tv_publishtime, item.date);

        helper.addOnClickListener(R.id.click_item);
    }
}
