/*
 * Shows an estate's main house types in a RecyclerView, each with its first image, its decoded
 * name and its decoded covered area plus "㎡". The constructor flattens every type's imgList into
 * one gallery of image URLs with a parallel list of captions. It also records on each type the
 * gallery index of that type's first image. Tapping a type's picture opens AllImageActivity02 with
 * the whole gallery, starting at that index, so the viewer can page across all types.
 */
package cn.dordanor.publicside.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordanor.publicside.R;
import cn.dordanor.publicside.activity.AllImageActivity02;
import cn.dordanor.publicside.myretrofit.bean.RealEstateDetailBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class HouseDetails_MainUnitAdapter extends RecyclerView.Adapter<HouseDetails_MainUnitAdapter.ViewHolder> {
    /**
     * Must be non-null at construction, because the constructor iterates it; getItemCount still
     * guards against null.
     */
    private List<RealEstateDetailBean.DataBean.HouseTypeList> data;
    private Context mContext;

    /**
     * Holds every house-type image in list order. houseTypeIntro holds the matching caption at the
     * same index, and the constructor adds to both together, so they always have equal length.
     */
    private ArrayList<String> houseTypeImg = new ArrayList<>();
    private ArrayList<String> houseTypeIntro = new ArrayList<>();

    public HouseDetails_MainUnitAdapter(List<RealEstateDetailBean.DataBean.HouseTypeList> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;

        //楼盘详情-主力户型
        houseTypeImg = new ArrayList<>();
        houseTypeIntro = new ArrayList<>();
        int imgindex = 0;
        for (int i = 0; i < data.size(); i++) {
            // imgIndex is the gallery index of this type's first picture. For example, types with
            // 2, 0 and 3 images get 0, 2 and 2, so the empty type points at where the next type's
            // pictures begin. Each imgList must be non-null.
            data.get(i).imgIndex = imgindex;
            for (int j = 0; j < data.get(i).imgList.size(); j++) {
                houseTypeImg.add(data.get(i).imgList.get(j));
                // The caption is the type's decoded name, repeated once for each of its images.
                houseTypeIntro.add(Uri.decode(data.get(i).name));
                imgindex++;
            }

        }

    }

    /*设置ViewHolder继承RecyclerView.ViewHolder*/
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_presentprice;

        ViewHolder(View view) {
            super(view);
            iv_head = view.findViewById(R.id.iv_head);
            tv_name = view.findViewById(R.id.tv_name);
            tv_presentprice = view.findViewById(R.id.tv_presentprice);
        }
    }

    @NonNull
    @Override
    public HouseDetails_MainUnitAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建view作为item的根布局
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_housedetails_mianunit, parent, false);
        return new HouseDetails_MainUnitAdapter.ViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(HouseDetails_MainUnitAdapter.ViewHolder holder, final int position) {
        Glide.with(mContext)
                .load(data.get(position).getFirstImg())
                .apply(new RequestOptions()
                        .error(R.mipmap.placeholder))
                .into(holder.iv_head);
        holder.tv_name.setText(Uri.decode(data.get(position).getName()));
        // The area is decoded and "㎡" is appended, so "89" shows as "89㎡".
        holder.tv_presentprice.setText(Uri.decode(data.get(position).getCoveredArea()) + "㎡");
        // A new listener is set on every bind, capturing this position so it reads that type's
        // imgIndex.
        holder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AllImageActivity02.class);
                // The viewer gets the full gallery and its captions, not just this type's images.
                intent.putExtra("imageList", houseTypeImg);
                intent.putExtra("intro", houseTypeIntro);
                // The start index inside the gallery, computed in the constructor.
                intent.putExtra("position", data.get(position).imgIndex);
                intent.putExtra("title", "");
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        //条目个数
        return data == null ? 0 : data.size();
    }

}
