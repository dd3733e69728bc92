/*
 * A white filter panel that shows area, property type and sale state choices as one sectioned
 * RecyclerView grid, with reset and confirm buttons. setFilterBean must run before build, because
 * build hands the three lists to a new MultiGridAdapter and wires the buttons. The adapter's item
 * callback stores the latest area range, property type id and sale state id in fields. Confirm
 * passes those three values to the OnMultiGridViewCallbackListener. Reset clears every select
 * flag, reloads the adapter and empties the stored values.
 */
package com.demo.filter.typeview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.demo.R;
import com.demo.demobean.CoveredAreaBean;
import com.demo.demobean.FilterBean;
import com.demo.demobean.PropertyTypeBean;
import com.demo.demobean.SaleStateBean;
import com.demo.filter.FocusGridLayoutManager;
import com.demo.filter.adapter.MultiGridAdapter;
import com.demo.filter.interfaces.OnFilterDoneListener;

import java.util.ArrayList;
import java.util.List;

public class MultiGridView<FirstBean,SeconBean,ThirdBean>  extends LinearLayout implements View.OnClickListener {
	private Context mcontext;
	RecyclerView recyclerView;
	private MultiGridAdapter	multiGridAdapter;
	TextView bt_reset;
	TextView bt_confirm;
	private List<CoveredAreaBean.DataBean> area_list = new ArrayList<>();
	private List<PropertyTypeBean.DataBean> property_list = new ArrayList<>();
	private List<SaleStateBean.DataBean> state_list = new ArrayList<>();
	private FilterBean filterBean;
	private OnFilterDoneListener mOnFilterDoneListener;
	private String areaInterval;
	private String propertyId;
	private String stateId;


	public MultiGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mcontext = context;
		init(context);
	}
	public MultiGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mcontext = context;
		init(context);
	}
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public MultiGridView(Context context, AttributeSet attrs, int defStyleAttr,
                         int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.mcontext = context;
		init(context);
	}

	
	/**
	 * Chaining to the two-argument constructor runs init, so the layout is inflated here too.
	 */
	public MultiGridView(Context context) {
		this(context, null);
		this.mcontext = context;
	}
	private void init(Context context) {
		setBackgroundColor(Color.WHITE);
		View view = inflate(context, R.layout.act_filter_double_grid, this);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		bt_reset = (TextView) view.findViewById(R.id.bt_reset);
		bt_confirm = (TextView) view.findViewById(R.id.bt_confirm);
	}
	public MultiGridView<FirstBean,SeconBean,ThirdBean> setOnFilterDoneListener(OnFilterDoneListener listener){
		this.mOnFilterDoneListener = listener;
		return this;
	}

	private OnMultiGridViewCallbackListener onMultiGridViewCallbackListener;
	public MultiGridView<FirstBean,SeconBean,ThirdBean> setOnMultiGridViewClick(OnMultiGridViewCallbackListener listener){
		this.onMultiGridViewCallbackListener = listener;
		return this;
	}

	/**
	 * Only stores references to the three lists; nothing is drawn until build is called.
	 */
	public MultiGridView<FirstBean,SeconBean,ThirdBean> setFilterBean(FilterBean filterBean){
		this.filterBean = filterBean;
		area_list = this.filterBean.getProportion();
		property_list = this.filterBean.getType();
		state_list = this.filterBean.getState();
		return this;
	}
	/**
	 * Creates the adapter and attaches the button listeners, so reset and confirm do nothing
	 * before this runs; calling it before setFilterBean gives the adapter the empty starting
	 * lists.
	 */
	public MultiGridView<FirstBean,SeconBean,ThirdBean> build(){
		// The grid is 20 spans wide, so a header spans 20 (a full row) and an item spans 5,
		// fitting four items per row.
		FocusGridLayoutManager manager = new FocusGridLayoutManager(getContext(), 20);
		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Each section starts with a full-width header. The headers sit at 0, area+1 and
				// area+1+property+1. For example, with 3 and 2 items the headers are at 0, 4 and 7.
				if(position==0||position==(area_list.size()+1)|| position==(area_list.size()+1+(property_list.size()+1)))
				{
					return 20;
				}else if(position>0&&position<area_list.size()+1){
					return 5;
				}else {
					return 5;
				}
			}
		});
		multiGridAdapter = new MultiGridAdapter(getContext());
		multiGridAdapter.setState_list(state_list,-1);
		multiGridAdapter.setArea_list( area_list,-1);
		multiGridAdapter.setProperty_list(property_list,-1);
		recyclerView.setLayoutManager(manager);
		recyclerView.setAdapter(multiGridAdapter);
		multiGridAdapter.setAdpaterCallback(new MultiGridAdapter.OnAdpaterCallbackListener() {
			@Override
			public void onItemClickListener(String areaRange, String propertyTypeId, String saleStateId) {
				// These fields stay null until an item is clicked or reset runs, and confirm
				// passes them on as they are.
				areaInterval = areaRange;
				propertyId = propertyTypeId;
				stateId = saleStateId;
			}
		});
		bt_confirm.setOnClickListener(this);
		bt_reset.setOnClickListener(this);
		return this;
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.bt_confirm) {
			// With no callback listener set, confirm is ignored.
			if (onMultiGridViewCallbackListener == null) {
				return;
			}
			onMultiGridViewCallbackListener.onSureClickListener(areaInterval, propertyId, stateId);

		} else if (i == R.id.bt_reset) {
			// Reset works on the same list objects the adapter shows, so clearing the flags here
			// is what lets the grid redraw with nothing selected.
			for (SaleStateBean.DataBean dataBean : state_list) {

				if (dataBean.isSelect())
					dataBean.setSelect(false);
			}
			for (PropertyTypeBean.DataBean dataBean : property_list) {

				if (dataBean.isSelect())
					dataBean.setSelect(false);
			}
			for (CoveredAreaBean.DataBean dataBean : area_list) {

				if (dataBean.isSelect())
					dataBean.setSelect(false);
			}
			// The lists go back to the adapter with -1, the same argument build uses, followed by
			// setResetData and a full notifyDataSetChanged.
			multiGridAdapter.setState_list(state_list, -1);
			multiGridAdapter.setArea_list(area_list, -1);
			multiGridAdapter.setProperty_list(property_list, -1);
			multiGridAdapter.setResetData();
			// After a reset, confirm reports empty strings rather than the earlier choice.
			areaInterval = "";
			propertyId = "";
			stateId = "";
			multiGridAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * Receives the three values as they were last set by an item click or a reset.
	 */
	public interface OnMultiGridViewCallbackListener {
		void onSureClickListener(String areaInterval, String propertyId, String stateId);
	}
}
