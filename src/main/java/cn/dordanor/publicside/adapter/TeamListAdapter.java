/*
 * Binds team members to rows showing the decoded username and the mobile number. Clicks on
 * ll_team_content reach the owning screen as child clicks through the adapter's child-click
 * listener.
 */
package cn.dordanor.publicside.adapter;

import android.app.Activity;
import android.net.Uri;

import cn.dordanor.publicside.R;
import cn.dordanor.publicside.myretrofit.bean.MyTeamBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class TeamListAdapter extends BaseQuickAdapter<MyTeamBean.DataBean, BaseViewHolder> {

    private Activity activity;
    public TeamListAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyTeamBean.DataBean item) {
        // Only the name is URL-decoded; the mobile number is shown as received.
        helper.setText(R.id.tv_name, Uri.decode(item.username));
        helper.setText(R.id.tv_phone, item.mobile);

        helper.addOnClickListener(R.id.ll_team_content);

    }
}
