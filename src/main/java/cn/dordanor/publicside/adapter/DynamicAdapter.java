/*
 * Renders real-estate news entries: decoded title and date, pictures laid out by how many image
 * URLs the entry has, and a tap that opens the entry's url in WebViewActivity with a fixed title.
 * One image fills the large item_img. Two or more fill item_img1 to item_img3, and img_l is shown
 * only in that case. Rows are recycled, so each branch hides the views it does not use, or an
 * earlier binding's pictures would remain.
 */
package cn.dordanor.publicside.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import cn.dordanor.publicside.R;
import cn.dordanor.publicside.activity.WebViewActivity;
import cn.dordanor.publicside.myretrofit.bean.RealEstateNewsBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class DynamicAdapter extends BaseQuickAdapter<RealEstateNewsBean.DataBean, BaseViewHolder> {

    /**
     * The Activity used as the Intent context and to start WebViewActivity.
     */
    private Activity activity;

    public DynamicAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, RealEstateNewsBean.DataBean item) {

        holder.setText(R.id.item_title, Uri.decode(item.title))
                .setText(R.id.item_time, Uri.decode(item.date));
        // A null list is treated like an empty one: the large image and img_l are hidden, leaving
        // a text-only row.
        if (item.imgList == null || item.imgList.size() == 0) {
            holder.getView(R.id.item_img).setVisibility(View.GONE);
            holder.getView(R.id.img_l).setVisibility(View.GONE);
        } else {
            // img_l is made visible here and hidden again in the one-image branch, so it ends up
            // shown only for two or more images.
            holder.setVisible(R.id.img_l,true);
            if (item.imgList.size() == 1) {
                // One image goes into the large item_img. A failed load shows the placeholder
                // mipmap instead.
                Glide.with(mContext)
                        .load(item.imgList.get(0))
                        .apply(new RequestOptions()
                                .error(R.mipmap.placeholder))
                        .into((ImageView) holder.getView(R.id.item_img));
                holder.setVisible(R.id.item_img, true);
                holder.getView(R.id.img_l).setVisibility(View.GONE);
                holder.getView(R.id.item_img3).setVisibility(View.GONE);
            } else if (item.imgList.size() == 2) {
                // Two images fill item_img1 and item_img2 and the large image is hidden. item_img3
                // is hidden so a recycled row does not keep a third picture from an earlier
                // binding.
                Glide.with(mContext)
                        .load(item.imgList.get(0))
                        .apply(new RequestOptions()
                                .error(R.mipmap.placeholder))
                        .into(((ImageView) holder.getView(R.id.item_img1)));
                Glide.with(mContext)
                        .load(item.imgList.get(1))
                        .apply(new RequestOptions()
                                .error(R.mipmap.placeholder))
                        .into(((ImageView) holder.getView(R.id.item_img2)));
                holder.getView(R.id.item_img).setVisibility(View.GONE);
                holder.setVisible(R.id.item_img1, true);
                holder.setVisible(R.id.item_img2, true);


                holder.getView(R.id.item_img3).setVisibility(View.GONE);
            } else if (item.imgList.size() >= 3) {

                // Only the first three URLs are shown and any further entries are ignored. For
                // example, a list of 5 fills item_img1 to item_img3 with indices 0, 1 and 2.
                Glide.with(mContext)
                        .load(item.imgList.get(0))
                        .apply(new RequestOptions()
                                .error(R.mipmap.placeholder))
                        .into(((ImageView) holder.getView(R.id.item_img1)));
                Glide.with(mContext)
                        .load(item.imgList.get(1))
                        .apply(new RequestOptions()
                                .error(R.mipmap.placeholder))
                        .into(((ImageView) holder.getView(R.id.item_img2)));
                Glide.with(mContext)
                        .load(item.imgList.get(2))
                        .apply(new RequestOptions()
                                .error(R.mipmap.placeholder))
                        .into(((ImageView) holder.getView(R.id.item_img3)));
                holder.getView(R.id.item_img).setVisibility(View.GONE);
                holder.setVisible(R.id.item_img1, true);
                holder.setVisible(R.id.item_img2, true);
                holder.setVisible(R.id.item_img3, true);

            } else {
                holder.getView(R.id.img_l).setVisibility(View.GONE);
            }
        }

        // A new listener is set on every bind. It replaces the one from the recycled view's
        // previous item, so the tap opens the current item's url.
        holder.setOnClickListener(R.id.click_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebViewActivity gets the page address under "url" and the screen title under
                // "title". The url is passed as stored, without decoding.
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", item.url);
                intent.putExtra("title", "动态详情");
                activity.startActivity(intent);
            }
        });
    }
}
