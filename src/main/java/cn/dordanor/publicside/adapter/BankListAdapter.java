/*
 * Shows one decoded name per row from a channel-code city list and sends taps on that name to the
 * adapter's child-click listener, so the click callback can look up the row's item by position.
 */
package cn.dordanor.publicside.adapter;

import android.app.Activity;
import android.net.Uri;

import cn.dordanor.publicside.R;
import cn.dordanor.publicside.myretrofit.bean.ChannelCodeCityBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/*
* City Adapter
* */
public class BankListAdapter extends BaseQuickAdapter<ChannelCodeCityBean.DataBean, BaseViewHolder> {
    private Activity activity;

    public BankListAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChannelCodeCityBean.DataBean item) {
        helper.setText(R.id.item_name, Uri.decode(item.name));
        // The listener sits on the name view itself, not on the whole row.
        helper.addOnClickListener(R.id.item_name);

    }

}
