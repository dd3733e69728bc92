/*
 * Binds recommended estates into list rows. It loads firstImg, shows the decoded name, district,
 * sale state and estate type, and shows area and average price as given. The sale-state badge is
 * coloured by its decoded text. A commission block appears only for authenticated users when the
 * entry has a commission. Taps on click_item go to the host through the adapter's child-click
 * listener.
 */
package cn.dordanor.publicside.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import cn.dordanor.publicside.R;
import cn.dordanor.publicside.myretrofit.bean.HomeDataBean;
import cn.dordanor.publicside.util.Constants;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HomeAdapter extends BaseQuickAdapter<HomeDataBean.DataBean.RecRealEstateBean, BaseViewHolder> {

    /**
     * Used as the lifecycle owner for Glide image loads.
     */
    private Activity activity;

    public HomeAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeDataBean.DataBean.RecRealEstateBean bean) {
        // A failed load shows the placeholder mipmap.
        Glide.with(activity)
                .load(bean.firstImg)
                .apply(new RequestOptions()
                        .error(R.mipmap.placeholder))
                .into((ImageView) holder.getView(R.id.item_img));

        holder.setText(R.id.tv_name, Uri.decode(bean.name))
                .setText(R.id.address, Uri.decode(bean.districtStreet))
                .setText(R.id.area, bean.houseTypeCoveredArea)
                .setText(R.id.tv_presentprice, bean.averagePrice)
                .setText(R.id.buy_state, Uri.decode(bean.saleStateName))
                .setText(R.id.house_type, Uri.decode(bean.estateTypeName));
        // The badge background follows the decoded sale state. Any other value gets the layout's
        // own grey.
        if (Uri.decode(bean.saleStateName).equals("在售")) {
            holder.getView(R.id.buy_state).setBackgroundResource(R.drawable.shape_rect_blue);
        } else if (Uri.decode(bean.saleStateName).equals("售罄")) {
            holder.getView(R.id.buy_state).setBackgroundResource(R.drawable.shape_rect_org);
        } else if (Uri.decode(bean.saleStateName).equals("待售")) {
            holder.getView(R.id.buy_state).setBackgroundResource(R.drawable.shape_rect_green);
        } else if (Uri.decode(bean.saleStateName).equals("尾盘")) {
            holder.getView(R.id.buy_state).setBackgroundResource(R.drawable.shape_rect_gry);
        } else {
            holder.getView(R.id.buy_state).setBackgroundResource(R.drawable.shape_rect_gry);
        }
        // The adapter does not open anything itself; the host's child-click listener decides what
        // a tap on click_item does.
        holder.addOnClickListener(R.id.click_item);

        // The block is shown only when Constants.AUTHENTICATION equals "1" and commission is
        // non-empty; otherwise it is GONE, so the row collapses. Visibility is set on every bind,
        // so a recycled row never keeps a previous entry's state. Both values must be non-null
        // here, because equals and isEmpty are called on them.
        holder.getView(R.id.ll_yong).setVisibility(Constants.AUTHENTICATION.equals("1")&&!bean.commission.isEmpty() ? View.VISIBLE : View.GONE);
        // The commission text is set even when the block is hidden.
        holder.setText(R.id.cj_num, bean.commission);
    }
}
