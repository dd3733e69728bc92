/*
 * Binds each followed-estate row with image, name, address, area, average price, sale state and
 * type, plus a delete action. The delete view carries its row position as a tag. Its clicks, like
 * those on click_item, go to the adapter's child-click listener, where a handler can identify the
 * row. The badge colour is picked from the decoded sale-state text.
 */
package cn.dordanor.publicside.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import cn.dordanor.publicside.R;
import cn.dordanor.publicside.myretrofit.bean.RealEstateBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/*
 * House resource homepage / house follow-up UI adapter
 * */
public class AttentionHomeAdapter extends BaseQuickAdapter<RealEstateBean.DataBean, BaseViewHolder> {
    private Activity activity;

    public AttentionHomeAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, RealEstateBean.DataBean item) {
        View content = helper.getView(R.id.tv_delete);
        // The tag is rewritten on every bind, so after recycling it always holds the position of
        // the row now shown.
        content.setTag(helper.getPosition());
        // Registration is skipped once the view already has a click listener, so a recycled row is
        // not registered twice.
        if(!content.hasOnClickListeners()){
            helper.addOnClickListener(R.id.tv_delete);
        }
        ImageView im = helper.getView(R.id.item_img);
        // Uses the adapter's own mContext for Glide rather than the stored activity.
        Glide.with(mContext).load(item.firstImg).apply(new RequestOptions().error(R.mipmap.placeholder)).into(im);
        helper.setText(R.id.tv_name, Uri.decode(item.name))
                .setText(R.id.address, Uri.decode(item.districtStreet))     //Address
                .setText(R.id.area, item.houseTypeCoveredArea)  //面积
                .setText(R.id.tv_presentprice,item.averagePrice) //均价
                .setText(R.id.buy_state, Uri.decode(item.saleStateName))
                .setText(R.id.tv_tag, Uri.decode(item.estateTypeName))
        ;
        // The badge drawable follows the decoded sale state. Other states get the layout's own
        // (no background), so a recycled row never keeps the previous colour.
        if (Uri.decode(item.saleStateName).equals("在售")) {
            helper.getView(R.id.buy_state).setBackgroundResource(R.drawable.shape_rect_blue);

        } else if (Uri.decode(item.saleStateName).equals("售罄")) {
            helper.getView(R.id.buy_state).setBackgroundResource(R.drawable.shape_rect_org);

        } else if (Uri.decode(item.saleStateName).equals("待售")) {
            helper.getView(R.id.buy_state).setBackgroundResource(R.drawable.shape_rect_green);

        } else if (Uri.decode(item.saleStateName).equals("尾盘")) {
            helper.getView(R.id.buy_state).setBackgroundResource(R.drawable.shape_rect_gry);

        } else {
            helper.getView(R.id.buy_state).setBackgroundResource(0);
        }
        helper.addOnClickListener(R.id.click_item);
    }

}
