/*
 * Shows the cities of one initial-letter group inside CityAdapter's nested list, one decoded name
 * per row. A tap on the name text passes that city's name and id to the OnItemClickListener that
 * CityAdapter supplies. Rows reuse a ViewHolder kept in the view tag.
 */
package cn.dordanor.publicside.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dordanor.publicside.R;
import cn.dordanor.publicside.myretrofit.bean.OpenCityBean;

import java.util.List;

/*
* Open City Adapter
* */
public class CityList02Adapter extends BaseAdapter {    public interface OnItemClickListener {
    void onItemClick(String cityname, String cityCode);
}
    
    private List<OpenCityBean.DataBean.CityBean> data;
    private Context mContext;
    private OnItemClickListener mItemClickListener;
    
    public CityList02Adapter(List<OpenCityBean.DataBean.CityBean> data, Context mContext, OnItemClickListener itemClickListener) {
        super();
        this.data = data;
        this.mContext = mContext;
        this.mItemClickListener = itemClickListener;
    }
    
    @Override
    public int getCount() {
        // A null city list yields zero rows.
        return data == null ? 0 : data.size();
    }
    
    @Override
    public Object getItem(int position) {
        return data.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.text_item02, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The name is URL-decoded for display, but the click callback below receives the name as
        // stored, undecoded.
        holder.text1.setText(Uri.decode(data.get(position).name));
        // A new listener is attached on every bind, replacing the one from a recycled row, so the
        // position it captures always matches the row on screen.
        holder.text1.setOnClickListener(new View.OnClickListener() {

            
            @Override
            public void onClick(View v) {
                mItemClickListener.onItemClick(data.get(position).name,data.get(position).id);
            }
        });
        return convertView;
    }
    
    class ViewHolder {
        private TextView text1;
        
        public ViewHolder(View view) {
            text1 = view.findViewById(R.id.text1);
        }
    }
    
}
