/*
 * Binds each housing-estate list row. It loads the first image with Glide, with a placeholder on
 * error, and fills name, address, area, average price, sale state and type tag, URL-decoding the
 * text fields that may arrive encoded. The sale-state badge is coloured by the decoded state text.
 * Taps on click_item reach the adapter's child-click listener, and a commission block appears only
 * for some items.
 */
package cn.dordanor.publicside.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import cn.dordanor.publicside.R;
import cn.dordanor.publicside.myretrofit.bean.RealEstateBean;
import cn.dordanor.publicside.util.Constants;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/*
 * House resource homepage /all house resources refresh UI adapter
 * */
public class AllHomeAdapter extends BaseQuickAdapter<RealEstateBean.DataBean, BaseViewHolder> {
    private Activity activity;

    public AllHomeAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, RealEstateBean.DataBean item) {
        ImageView imageView = helper.getView(R.id.item_img);
        // Glide is bound to the stored activity, so the image request follows that activity's
        // lifecycle.
        Glide.with(activity).load(item.firstImg).apply(new RequestOptions().error(R.mipmap.placeholder)).into(imageView);
        helper.setText(R.id.tv_name, Uri.decode(item.name))
                .setText(R.id.address, Uri.decode(item.districtStreet))

                .setText(R.id.area, item.houseTypeCoveredArea)  //面积
                .setText(R.id.tv_presentprice, item.averagePrice)

                .setText(R.id.buy_state, Uri.decode(item.saleStateName))
                .setText(R.id.tv_tag, Uri.decode(item.estateTypeName));

        // The badge drawable depends on the decoded sale state. Any other state gets the layout's
        // own grey, so a recycled row never keeps the previous item's colour.
        if (Uri.decode(item.saleStateName).equals("在售")) {
            helper.getView(R.id.buy_state).setBackgroundResource(R.drawable.shape_rect_blue);

        } else if (Uri.decode(item.saleStateName).equals("售罄")) {
            helper.getView(R.id.buy_state).setBackgroundResource(R.drawable.shape_rect_org);

        } else if (Uri.decode(item.saleStateName).equals("待售")) {
            helper.getView(R.id.buy_state).setBackgroundResource(R.drawable.shape_rect_green);

        } else if (Uri.decode(item.saleStateName).equals("尾盘")) {
            helper.getView(R.id.buy_state).setBackgroundResource(R.drawable.shape_rect_gry);

        } else {
            helper.getView(R.id.buy_state).setBackgroundResource(R.drawable.shape_rect_gry);
        }
        helper.addOnClickListener(R.id.click_item);
        // The commission block shows only when Constants.AUTHENTICATION is exactly "1" and the
        // item's commission text is non-empty. Otherwise it is GONE, which also hides it on a
        // recycled row that showed one before.
        helper.getView(R.id.ll_yong).setVisibility(Constants.AUTHENTICATION.equals("1") && !item.commission.isEmpty() ?
                View.VISIBLE : View.GONE);

        // The commission text is written even when its block is hidden.
        helper.setText(R.id.cj_num, item.commission);

    }

}
