/*
 * Feeds the news section of an estate detail screen through the ListView-style BaseAdapter. Each
 * row shows the entry's first image, its decoded title and its decoded date, and a tap opens the
 * entry's url in WebViewActivity. Rows are recycled through convertView with a tagged ViewHolder,
 * so each inflated row runs findViewById only once. The list passed to the constructor is stored
 * by reference, not copied.
 */
package cn.dordanor.publicside.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordanor.publicside.R;
import cn.dordanor.publicside.activity.WebViewActivity;
import cn.dordanor.publicside.myretrofit.bean.RealEstateDetailBean;
import cn.dordanor.publicside.widget.ImageViewPlus;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * describe:  楼盘详情
 */

public class HouseDetails_DynamicAdapter extends BaseAdapter {
    /**
     * May be null. getCount then reports 0 and no row is built.
     */
    private List<RealEstateDetailBean.DataBean.NewsListBean> data;
    private Context mContext;

    public HouseDetails_DynamicAdapter(List<RealEstateDetailBean.DataBean.NewsListBean> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this has no null guard. The list only asks for positions below
        // getCount.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when entries move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so one is inflated and its views
        // are cached in the tag. Otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_housedetails_dynamic, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //楼盘详情
        Glide.with(mContext)
                .load(data.get(position).getFirstImg())
                .apply(new RequestOptions()
                        .error(R.mipmap.placeholder))
                .into(viewHolder.img);
        viewHolder.tv_title.setText(Uri.decode(data.get(position).getTitle()));
        // tv_author is filled with the decoded date.
        viewHolder.tv_author.setText(Uri.decode(data.get(position).getDate()));
        // A new listener is set on every bind. It captures this call's position, so a recycled row
        // opens the entry it currently shows.
        viewHolder.click_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, WebViewActivity.class);
                // The url is passed as stored, without the decoding applied to title and date.
                intent.putExtra("url", data.get(position).url);
                intent.putExtra("title", "动态详情");
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Holds the row's views, found once when the row is inflated and reused on every later bind.
     */
    class ViewHolder {
        private TextView tv_title, tv_author;
        private ImageViewPlus img;
        private LinearLayout click_item;

        public ViewHolder(View view) {
            tv_title = view.findViewById(R.id.tv_title);
            tv_author = view.findViewById(R.id.tv_author);
            img = view.findViewById(R.id.img);
            click_item = view.findViewById(R.id.click_item);

        }
    }

}
