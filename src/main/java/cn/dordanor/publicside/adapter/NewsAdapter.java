/*
 * Binds news items to rows with a decoded title, a date and up to three images loaded through
 * Glide. The size of the image list picks the layout: one image uses the single item_img view, two
 * or three fill the img_l strip, and any other count hides both. Each row reports clicks on
 * click_item as child clicks to the listener set on the adapter.
 */
package cn.dordanor.publicside.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import cn.dordanor.publicside.R;
import cn.dordanor.publicside.myretrofit.bean.NewsListBean;
import cn.dordanor.publicside.widget.ImageViewPlus;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class NewsAdapter extends BaseQuickAdapter<NewsListBean.DataBean,BaseViewHolder> {

    private Activity activity;
    public NewsAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsListBean.DataBean item) {
        helper.setText(R.id.item_title, Uri.decode(item.title))
                .setText(R.id.item_time, item.date);

        // Every branch sets both item_img and img_l, because recycled rows keep the visibility
        // left by the item they showed before.
        if (item.imgList.size() == 1){
            helper.getView(R.id.item_img).setVisibility(View.VISIBLE);
            helper.getView(R.id.img_l).setVisibility(View.GONE);
            // A failed load shows the placeholder instead; the cast assumes item_img is an
            // ImageViewPlus in the row layout.
            Glide.with(activity).load(item.imgList.get(0)).apply(new RequestOptions().error(R.mipmap.placeholder)).into((ImageViewPlus) helper.getView(R.id.item_img));
        }else if (item.imgList.size() == 2){
            helper.getView(R.id.item_img).setVisibility(View.GONE);
            helper.getView(R.id.img_l).setVisibility(View.VISIBLE);
            helper.getView(R.id.item_img1).setVisibility(View.VISIBLE);
            helper.getView(R.id.item_img2).setVisibility(View.VISIBLE);
            // With two images the third slot is hidden, so a row recycled from a three-image item
            // does not keep its old third picture.
            helper.getView(R.id.item_img3).setVisibility(View.GONE);
            Glide.with(activity).load(item.imgList.get(0)).apply(new RequestOptions().error(R.mipmap.placeholder)).into((ImageViewPlus) helper.getView(R.id.item_img1));
            Glide.with(activity).load(item.imgList.get(1)).apply(new RequestOptions().error(R.mipmap.placeholder)).into((ImageViewPlus) helper.getView(R.id.item_img2));
        }else if (item.imgList.size() == 3){
            helper.getView(R.id.item_img).setVisibility(View.GONE);
            helper.getView(R.id.img_l).setVisibility(View.VISIBLE);
            helper.getView(R.id.item_img1).setVisibility(View.VISIBLE);
            helper.getView(R.id.item_img2).setVisibility(View.VISIBLE);
            helper.getView(R.id.item_img3).setVisibility(View.VISIBLE);
            Glide.with(activity).load(item.imgList.get(0)).apply(new RequestOptions().error(R.mipmap.placeholder)).into((ImageViewPlus) helper.getView(R.id.item_img1));
            Glide.with(activity).load(item.imgList.get(1)).apply(new RequestOptions().error(R.mipmap.placeholder)).into((ImageViewPlus) helper.getView(R.id.item_img2));
            Glide.with(activity).load(item.imgList.get(2)).apply(new RequestOptions().error(R.mipmap.placeholder)).into((ImageViewPlus) helper.getView(R.id.item_img3));
        }else {
            helper.getView(R.id.item_img).setVisibility(View.GONE);
            helper.getView(R.id.img_l).setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.click_item);
    }
}
