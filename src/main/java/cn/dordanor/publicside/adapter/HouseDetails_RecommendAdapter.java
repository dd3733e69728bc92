/*
 * Lists recommended estates on an estate detail screen through a ListView-style BaseAdapter. Each
 * row shows the first image and the decoded name, district, area, average price, sale state and
 * estate type. The sale-state badge is coloured by its text. Tapping the row opens
 * HouseDetailsActivity for that estate's id. Rows reuse convertView and a tagged ViewHolder, so
 * each inflated row looks up its views once.
 */
package cn.dordanor.publicside.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordanor.publicside.R;
import cn.dordanor.publicside.activity.HouseDetailsActivity;
import cn.dordanor.publicside.myretrofit.bean.RealEstateDetailBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * describe:  楼盘详情
 */

public class HouseDetails_RecommendAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount returns 0. It is stored by reference, not copied.
     */
    private List<RealEstateDetailBean.DataBean.RecRealEstateBean> data;
    private Context mContext;

    public HouseDetails_RecommendAdapter(List<RealEstateDetailBean.DataBean.RecRealEstateBean> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Not null-guarded. The list only asks for positions below getCount.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable when entries move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated and its views cached only when no recycled row is given. Otherwise the
        // holder stored in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_houseinfolist_two, parent, false);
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
                .into(viewHolder.iv_head);
        viewHolder.tv_name.setText(Uri.decode(data.get(position).name));

        viewHolder.address.setText(Uri.decode(data.get(position).districtStreet));
        // Unlike HomeAdapter, area and average price are URL-decoded here too.
        viewHolder.area.setText(Uri.decode(data.get(position).houseTypeCoveredArea));
        viewHolder.tv_presentprice.setText(Uri.decode(data.get(position).averagePrice));

        viewHolder.buy_state.setText(Uri.decode(data.get(position).saleStateName));
        // The badge background follows the decoded state: 在售 blue, 售罄 org, 待售 green, 尾盘 gry. Any
        // other state gets the layout's own grey, not the colour the recycled view had.
        if (Uri.decode(data.get(position).saleStateName).equals("在售")) {
            viewHolder.buy_state.setBackgroundResource(R.drawable.shape_rect_blue);
        } else if (Uri.decode(data.get(position).saleStateName).equals("售罄")) {
            viewHolder.buy_state.setBackgroundResource(R.drawable.shape_rect_org);
        } else if (Uri.decode(data.get(position).saleStateName).equals("待售")) {
            viewHolder.buy_state.setBackgroundResource(R.drawable.shape_rect_green);
        } else if (Uri.decode(data.get(position).saleStateName).equals("尾盘")) {
            viewHolder.buy_state.setBackgroundResource(R.drawable.shape_rect_gry);
        } else {
            viewHolder.buy_state.setBackgroundResource(R.drawable.shape_rect_gry);
        }
        viewHolder.house_type.setText(Uri.decode(data.get(position).estateTypeName));
        // A new listener is set on every bind. It captures this call's position, so a recycled row
        // opens the estate it currently shows.
        viewHolder.click_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HouseDetailsActivity.class);
                // The estate is passed only by its id under "id"; the intent carries no other data
                // from this row.
                intent.putExtra("id",data.get(position).id);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Holds the row's views, found once in the constructor and reused on every bind.
     */
    class ViewHolder {
        private TextView tv_name;
        private TextView address;
        private TextView area;
        private TextView tv_presentprice;
        private LinearLayout click_item;
        private ImageView iv_head;
        private TextView buy_state;
        private TextView house_type;

        public ViewHolder(View view) {
            iv_head = view.findViewById(R.id.iv_head);
            tv_name = view.findViewById(R.id.tv_name);
            address = view.findViewById(R.id.address);
            area = view.findViewById(R.id.area);
            tv_presentprice = view.findViewById(R.id.tv_presentprice);
            click_item = view.findViewById(R.id.click_item);
            buy_state = view.findViewById(R.id.buy_state);
            house_type = view.findViewById(R.id.house_type);
        }
    }

}
