/*
 * Lists filter options by their URL-decoded name. A tap on the title goes to the onSelectListener
 * given at construction, which receives only the row position, not the bean.
 */
package cn.dordanor.publicside.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import cn.dordanor.publicside.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.demo.demobean.FilterTypeBean;

public class DistrictAdapter extends BaseQuickAdapter<FilterTypeBean.DataBean, BaseViewHolder> {

    private onSelectListener listener;
    private Activity activity;

    public DistrictAdapter(int layoutResId, Activity activity,onSelectListener listener) {
        super(layoutResId);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterTypeBean.DataBean bean) {
        helper.setText(R.id.item_title, Uri.decode(bean.name));
        helper.getView(R.id.item_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the holder when the tap happens, so a recycled row
                // reports the slot it currently holds. listener is called without a check, so it
                // must be non-null.
                listener.onSelect(helper.getPosition());
            }
        });
    }

    /**
     * Callback for a tapped option, given the holder's position in the list.
     */
    public interface onSelectListener{
        void onSelect(int position);
    }
}
