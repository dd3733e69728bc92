/*
 * Builds a grouped city picker in which each row shows an initial letter and a nested
 * non-scrolling list of the cities under that letter. Every getView creates a fresh
 * CityList02Adapter for its group. Item clicks from that adapter are relayed to the
 * onSelectCityListener given at construction, so the host gets the chosen name and code through
 * one callback.
 */
package cn.dordanor.publicside.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dordanor.publicside.R;
import cn.dordanor.publicside.myretrofit.bean.OpenCityBean;
import cn.dordanor.publicside.widget.NoScrollListView;

import java.util.List;

/*
 * City Adapter
 * */
public class CityAdapter extends BaseAdapter {
    
    Context mContext;
    List<OpenCityBean.DataBean.openCityBean> cities;
    
    private onSelectCityListener listener;
    
    public CityAdapter(Context mContext, List<OpenCityBean.DataBean.openCityBean> cities, onSelectCityListener onSelectCityListener) {
        super();
        this.mContext = mContext;
        this.cities = cities;
        this.listener = onSelectCityListener;
    }
    
    public interface onSelectCityListener {
        void onSelect(String cityname, String cityCode);
    }
    
    @Override
    public int getCount() {
        // A null city list counts as empty, so the list asks for no rows.
        return cities == null ? 0 : cities.size();
    }
    
    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // A ViewHolder is made once per inflated row and kept as the view's tag, then fetched
        // again when the row is recycled.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OpenCityBean.DataBean.openCityBean city = cities.get(position);
        holder.letter.setText(city.getInitial());
        // A new inner adapter is set on every bind, which also replaces whatever group a recycled
        // row showed before. The listener given at construction is called without a null check, so
        // it must be non-null.
        holder.list.setAdapter(new CityList02Adapter(city.getCity(), mContext, new CityList02Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(String cityname, String cityCode) {
                listener.onSelect(cityname, cityCode);
            }
        }));
        return convertView;
    }
    
    class ViewHolder {
        TextView letter;
        NoScrollListView list;
        
        public ViewHolder(View view) {
            letter = view.findViewById(R.id.cityLetter);
            list = view.findViewById(R.id.cityList);
        }
    }
    
}
