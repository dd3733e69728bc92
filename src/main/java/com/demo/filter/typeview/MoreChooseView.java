/*
 * Shows a multi-select list with reset and confirm buttons, keeping a list of selected ids
 * alongside the select flag on each item. setSingleListAdapter must run before setList, because
 * setList and the click handlers use the adapter it stores. Tapping a row toggles that item and
 * updates the id list, with row 0 acting as an exclusive choice that clears the others. Reset
 * clears every flag and the id list, and confirm hands the current id list to the registered
 * OnSingleListClickListener. Items are cast to HouseTypeBean.DataBean throughout, so the data must
 * be of that type.
 */
package com.demo.filter.typeview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.demo.R;
import com.demo.demobean.HouseTypeBean;
import com.demo.filter.adapter.BaseBaseAdapter;
import com.demo.filter.adapter.SimpleText02Adapter;
import com.demo.filter.interfaces.OnFilterDoneListener;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 多选列表视图，带重置和确定按钮
 *
 */
public class MoreChooseView<DATA> extends LinearLayout implements View.OnClickListener {

    private Context mcontext;
    private ListView listView;
    TextView bt_reset;
    TextView bt_confirm;
    private BaseBaseAdapter<DATA> mAdapter;
    private OnSingleListClickListener<DATA> mOnItemClickListener;
    private OnFilterDoneListener mOnFilterDoneListener;
    /**
     * Ids of the selected rows in tap order. It is replaced by a new list on reset or when row 0
     * is picked, so a caller holding an earlier reference keeps the old contents.
     */
    private ArrayList<String> houseTypeId =new ArrayList<>();
    private List<DATA> datas = new ArrayList<>();

    public MoreChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mcontext = context;
        init(context);
    }


    public MoreChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mcontext = context;
        init(context);
    }



    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MoreChooseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mcontext = context;
        init(context);
    }


    /**
     * Delegating to the two-argument constructor runs init, so the layout is inflated here as
     * well.
     */
    public MoreChooseView(Context context) {
        this(context, null);
        mcontext = context;
    }

    public static interface OnSingleListClickListener<DATA> {
        public void onSingleListCallback(ArrayList<String> houseTypeId);
    }


    private void init(Context context) {
        setBackgroundColor(Color.WHITE);
        View inflate = inflate(context, R.layout.more_choose_list, this);
        listView = (ListView) inflate.findViewById(R.id.listView);

        //重置
        bt_reset = (TextView) inflate.findViewById(R.id.bt_reset);
        bt_reset.setOnClickListener(this);
        bt_confirm = (TextView) inflate.findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(this);


    }


    public MoreChooseView<DATA> setOnFilterDoneListener(OnFilterDoneListener listener) {
        mOnFilterDoneListener = listener;
        return this;
    }

    public MoreChooseView<DATA> onSingleListClick(OnSingleListClickListener<DATA> listener) {
        mOnItemClickListener = listener;
        return this;
    }

    /**
     * Replaces the backing list and pushes it to the adapter; this throws NullPointerException if
     * called before setSingleListAdapter.
     */
    public void setList(List<DATA> list){
        datas=list;
        mAdapter.setList(datas);
    }


    /**
     * The adapter must be a SimpleText02Adapter, or this cast throws ClassCastException.
     */
    public MoreChooseView<DATA> setSingleListAdapter(BaseBaseAdapter<DATA> adapter) {
        ((SimpleText02Adapter)adapter).setListener(new SimpleText02Adapter.onItemClickListener() {
            @Override
            public void onClick(int position) {
                // The toggle happens first, so isSelect below already holds the new state.
                HouseTypeBean.DataBean bean = (HouseTypeBean.DataBean) mAdapter.getItem(position);
                bean.setSelect(!bean.isSelect);
                if(bean.isSelect){
                    // Example: with rows 1 and 2 selected, tapping row 0 leaves houseTypeId
                    // holding only row 0's id, and every row with a non-empty id becomes
                    // unchecked.
                    if(position==0){//如果是不限的id，点击的时候全部不选
                        houseTypeId =new ArrayList<String>();
                        houseTypeId.add(bean.id);
                        for(int i=0;i<datas.size();i++){
                            HouseTypeBean.DataBean data= (HouseTypeBean.DataBean) datas.get(i);
                            if(!TextUtils.isEmpty(data.id)){
                                data.setSelect(false);
                            }
                        }
                        // Restores row 0's flag in case the loop cleared it, which happens when
                        // its id is non-empty.
                        bean.setSelect(true);
                    }else{//如果不是不限得id,将不限的为未选中
                        // Drops an empty-string id, which is what row 0 contributes when its id is
                        // empty, and then unchecks row 0 so the exclusive choice ends.
                        houseTypeId.remove("");
                        ((HouseTypeBean.DataBean) mAdapter.getItem(0)).isSelect=false;
                        houseTypeId.add(bean.id);
                    }

                }else{
                    // Removes only the first matching id, so a single toggle undoes a single add.
                    houseTypeId.remove(bean.id);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        mAdapter = adapter;
        listView.setAdapter(mAdapter);
        return this;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id==R.id.bt_confirm){
            if (mOnItemClickListener != null) {
                // Passes the live list, not a copy, so later taps change what the listener holds.
                mOnItemClickListener.onSingleListCallback(houseTypeId);
            }
        }else if(id==R.id.bt_reset){

            // Starts an empty id list, and the loop below clears every row, row 0 included.
            houseTypeId =new ArrayList<>();
            for(int i=0;i<datas.size();i++){
                HouseTypeBean.DataBean data= (HouseTypeBean.DataBean) datas.get(i);
                data.isSelect = false;
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
