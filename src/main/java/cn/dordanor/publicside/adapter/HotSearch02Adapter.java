/*
 * Shows plain search strings in rows, as given and without decoding. tv_text is registered as a
 * child click target, so the host receives taps through the adapter's child-click listener.
 */
package cn.dordanor.publicside.adapter;

import android.app.Activity;

import cn.dordanor.publicside.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HotSearch02Adapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Activity activity;

    public HotSearch02Adapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, String s) {
        holder.setText(R.id.tv_text, s);
        holder.addOnClickListener(R.id.tv_text);
    }
}
