/*
 * Builds a three-section filter grid for a RecyclerView and keeps one selected cell per section.
 * The three setters store the lists and pre-select a default index. getItemViewType and
 * onBindViewHolder map each adapter position to a title or to an index in one list, and restore
 * the selected look from each bean's select flag or from the default index. A click clears the
 * section's previous selection in both the view and the bean, selects the new cell, records that
 * section's filter value and reports all three current values to the callback. For each section,
 * the last selected TextView and its adapter position are shared between binding and click
 * handling.
 */
package com.demo.filter.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.demo.demobean.CoveredAreaBean;
import com.demo.demobean.PropertyTypeBean;
import com.demo.demobean.SaleStateBean;
import com.demo.filter.typeview.grid_holder.MultiItemHolder;
import com.demo.filter.typeview.grid_holder.TitleViewHolder;
import com.demo.filter.util.FilterUtils;

import java.util.List;

/**
 * Shows three filter groups in one flat list, each led by a title row: area (area_list), type
 * (property_list) and state (state_list). With sizes 3, 2 and 4, position 0 is a title, 1-3 are
 * area, 4 is a title, 5-6 are type, 7 is a title and 8-11 are state. All three lists must be set
 * before the adapter is used, because counting and typing read the size of every list.
 */
public class MultiGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;
    private Context mContext;
    /**
     * 上一次点击的TextView
     */
    private TextView multiSelectOne;
    /**
     * Same role as multiSelectOne for the type and state sections: each holds the TextView last
     * marked selected in its section, so the next click there can clear it.
     */
    private TextView multiSelectTwo;
    private TextView multiSelectThree;


    /**
     * 上一个位置
     */
    private int seletpositionOne = -1;
    /**
     * Adapter positions, not list indexes, of the selected cell in the type and state sections. -1
     * means none yet, which skips the clearing step on click.
     */
    private int seletpositionTwo = -1;
    private int seletpositionThree = -1;

    /**
     * The three data sections stay null until their setters run, and getItemCount and
     * getItemViewType read the size of all three.
     */
    private List<CoveredAreaBean.DataBean>  area_list;
    private List<PropertyTypeBean.DataBean> property_list;
    private List<SaleStateBean.DataBean> state_list;

    /**
     * List indexes given to the setters. A cell whose index matches is drawn selected even when
     * its bean flag is false, until a click in that section sets the value to -1.
     */
    private int default_area_position;
    private int default_property_position;
    private int default_state_position;

    public MultiGridAdapter(Context context){
        this.mContext=context;
    }

    /**
     * Stores the area list and marks the bean at position as selected. An out-of-range position
     * such as -1 still becomes the default but marks nothing. Only the list reference is stored,
     * so select flags are written on the caller's beans.
     */
    public void setArea_list(List<CoveredAreaBean.DataBean> areaList,int position){
        this.area_list=areaList;
        this.default_area_position=position;
        if(position>=0&&position<areaList.size()){
            area_list.get(position).setSelect(true);
        }

    }

    /**
     * Same contract as setArea_list, applied to the type section.
     */
    public void setProperty_list(List<PropertyTypeBean.DataBean> property_list,int position) {
        this.property_list = property_list;
        this.default_property_position=position;
        if(position>=0&&position<property_list.size()){
            this.property_list.get(position).setSelect(true);
        }
    }

    /**
     * Same contract as setArea_list, applied to the state section.
     */
    public  void setState_list(List<SaleStateBean.DataBean> state_list,int  position){
        this.state_list = state_list;
        this.default_state_position=position;
        if(position>=0&&position<state_list.size()){
            this.state_list.get(position).setSelect(true);
        }
    }



    /**
     * Current filter values passed to the callback. areaInterval is startInterval and
     * closeInterval joined by a comma, and the other two are bean ids. Each stays null until
     * setResetData runs or a cell in its section is clicked.
     */
    private String areaInterval;
    private String propertyId;
    private String stateId;

    /**
     * Sets all three values to empty strings. It changes neither the select flags nor the views,
     * so the grid keeps its selected look until it is rebound.
     */
    public void setResetData(){
        areaInterval = "";
        propertyId = "";
        stateId = "";
    }

    /**
     * Receives the three current filter values, in area, type, state order, after a click on an
     * item cell.
     */
    public interface OnAdpaterCallbackListener{
        public void onItemClickListener(String area,String property,String state);
    }

    private OnAdpaterCallbackListener onAdpaterCallbackListener;

    /**
     * The click handler calls this listener without checking it, so it has to be registered before
     * any cell is clicked.
     */
    public void setAdpaterCallback(OnAdpaterCallbackListener onAdpaterCallbackListener){
        this.onAdpaterCallbackListener = onAdpaterCallbackListener;
    }

    /**
    *@Description 判断holder的类型
    *@Param [position]
    *@return int
    */
    @Override
    public int getItemViewType(int position) {
       int i = 0;
        // Titles sit at 0, area_list.size()+1 and area_list.size()+property_list.size()+2. With
        // sizes 3 and 2, those are 0, 4 and 7.
        if (position == 0 || position == area_list.size() + 1 || position == area_list.size() + 1 + (property_list.size() + 1)) {
            // 头部分类标题的Holder
            i = TYPE_TITLE;
        } else {
            // 正常的Item
            i = TYPE_ITEM;
        }
        return i;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A viewType other than the two codes would leave holder null, but getItemViewType only
        // returns those two.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_TITLE:
                holder = new TitleViewHolder(mContext, parent);
                break;
            case TYPE_ITEM:
                holder = new MultiItemHolder(mContext, parent);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_TITLE:
                // The cast matches onCreateViewHolder, which creates a TitleViewHolder for
                // TYPE_TITLE and a MultiItemHolder for TYPE_ITEM.
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                //分别对可变的position进行标题的设置
                if (position == 0) {
                    // The three branches test the same title positions as getItemViewType, so each
                    // title row gets exactly one label.
                    titleViewHolder.bind("面积(m²)");
                } else if (position == area_list.size() + 1) {
                    titleViewHolder.bind("类型");
                } else if (position == area_list.size() + 1 + (property_list.size() + 1)) {
                    titleViewHolder.bind("状态");
                }
                break;
            case TYPE_ITEM:
                MultiItemHolder itemViewHolder = (MultiItemHolder) holder;
                // These range checks mirror getItemViewType. Each subtracts the title rows before
                // it, so the list index is position-1, position-area_list.size()-2 or
                // position-area_list.size()-property_list.size()-3.
                if (position > 0 && position < area_list.size() + 1) {
                    //对第一行的Item进行设置
                    int pos=position-1;
                    // Uri.decode turns any %XX escapes in the bean name back into characters
                    // before display.
                    CoveredAreaBean.DataBean model=area_list.get(pos);
                    itemViewHolder.bind(Uri.decode(area_list.get(pos).getName()),model);
                    //因为复用的问题，所以要在绑定数据的时候也要对holder的状态就行更新
                    if(model.isSelect()){
                        // A recycled holder may still show another cell's state, so every branch
                        // sets setSelected explicitly. A selected cell also becomes multiSelectOne
                        // and seletpositionOne, so the next click in this section clears it.
                        itemViewHolder.textView.setSelected(true);
                        multiSelectOne = itemViewHolder.textView;
                        seletpositionOne=position;
                    }
                    else{
                        // Falls back to the setter's default index while default_area_position is
                        // not -1. With a default of 1, list index 1 at adapter position 2 shows
                        // selected even if its flag is false.
                        if(pos==default_area_position){
                            itemViewHolder.textView.setSelected(true);
                            multiSelectOne = itemViewHolder.textView;
                            seletpositionOne=position;
                        }else{
                            itemViewHolder.textView.setSelected(false);
                        }
                    }
                    // Each bind attaches a new click listener that captures this position.
                    onItemClick(holder, position);
                } else if (position > area_list.size() + 1 && position < area_list.size() + 1 + (property_list.size() + 1)) {
                    //对第二行Item的设置
                    int pos=position - area_list.size() - 2;
                    // Type section index: with an area size of 3, adapter position 5 gives 5-3-2 =
                    // 0.
                    PropertyTypeBean.DataBean model=property_list.get(position - area_list.size() - 2);
                    itemViewHolder.bind(Uri.decode(property_list.get(position - area_list.size() - 2).getName()),model);
                    //因为复用的问题，所以要在绑定数据的时候也要对holder的状态就行更新
                    if(model.isSelect()){
                        itemViewHolder.textView.setSelected(true);
                        multiSelectTwo = itemViewHolder.textView;
                        seletpositionTwo=position;
                    }
                    else{
                        if(pos==default_property_position){
                            itemViewHolder.textView.setSelected(true);
                            multiSelectTwo = itemViewHolder.textView;
                            seletpositionTwo=position;
                        }else{
                            itemViewHolder.textView.setSelected(false);
                        }
                    }
                    onItemClick(holder, position);
                } else if (position > area_list.size() + 1 + (property_list.size() + 1) && position < area_list.size() + 1 + (property_list.size() + 1) + (state_list.size()+1)) {
                    //对第三行的Item的设置
                    int pos=position - area_list.size() - property_list.size() - 3;
                    // State section index: with sizes 3 and 2, adapter position 8 gives 8-3-2-3 =
                    // 0.
                    SaleStateBean.DataBean model=state_list.get(position - area_list.size() - property_list.size() - 3);
                    itemViewHolder.bind(Uri.decode(state_list.get(position - area_list.size() - property_list.size() - 3).getName()),model);
                    //因为复用的问题，所以要在绑定数据的时候也要对holder的状态就行更新
                    if(model.isSelect()){
                        itemViewHolder.textView.setSelected(true);
                        multiSelectThree = itemViewHolder.textView;
                        seletpositionThree=position;
                    }
                    else{
                        if(pos==default_state_position){
                            itemViewHolder.textView.setSelected(true);
                            multiSelectThree = itemViewHolder.textView;
                            seletpositionThree=position;
                        }else{
                            itemViewHolder.textView.setSelected(false);
                        }
                    }
                    onItemClick(holder, position);
                }
                break;
        }
    }

    /**
        * @Description: 设置点击事件，当点击某个Item的时候，同一分类中前面点击的Item就会进行还原，核心一点是使用了multiSelect和seletposition
        * @Param: holder
        * @Param: position
        * @return: void
    */
    private void onItemClick(RecyclerView.ViewHolder holder, final int position) {
        // The listener captures the position it was bound with and works out the section again on
        // click, using the same ranges as onBindViewHolder.
        MultiItemHolder itemViewHolder = (MultiItemHolder) holder;
        itemViewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position > 0 && position < area_list.size() + 1) {
                    //判断当前点击第一个分类
                    //其中multiSelectOne会存储上次点击的TextView, seletpositionOne==-1不存在则不恢复
                    if (multiSelectOne != null && seletpositionOne != -1) {
                        //这里对上次选中的TextView恢复成原来的颜色
                        multiSelectOne.setSelected(false);
                        //这里还要对数据源进行还原、
                        CoveredAreaBean.DataBean modelPostion=area_list.get(seletpositionOne - 1);
                        modelPostion.setSelect(false);
                    }
                    //这里用来保存上次点击的筛选条件
                   FilterUtils.instance().multiGirdOne = multiSelectOne != null ? (CoveredAreaBean.DataBean) multiSelectOne.getTag() : null;

                    //存储本次点击的TextView
                    itemViewHolder.textView.setSelected(true);
                    //记录位置
                   seletpositionOne = position;
                    //存储当前的textView，以便下次点击的时候，对此次数据进行还原
                    multiSelectOne = itemViewHolder.textView;
                    // Flags the clicked bean so a later rebind draws it selected. Setting the
                    // default to -1 stops the old default index from forcing a selected look.
                    CoveredAreaBean.DataBean modelPostion=area_list.get(position- 1);
                    modelPostion.setSelect(true);
                    default_area_position=-1;
                    // For example, startInterval 50 and closeInterval 90 give "50,90".
                    areaInterval = area_list.get(position - 1).startInterval+","+area_list.get(position - 1).closeInterval;
                } else if (position > area_list.size() + 1 && position < area_list.size() + 1 + (property_list.size() + 1)) {
                    //判断当前点击第二个分类
                    //其中multiSelectTwo会存储上次点击的TextView, seletpositionTwo==-1不存在则不恢复
                    if (multiSelectTwo != null && seletpositionTwo != -1) {
                        //这里对上次选中的TextView恢复成原来的颜色
                        multiSelectTwo.setSelected(false);
                        // Converts the stored adapter position back to a property_list index with
                        // the same formula used in binding.
                        PropertyTypeBean.DataBean modelPostion=property_list.get(seletpositionTwo-area_list.size()-2);
                        modelPostion.setSelect(false);
                    }
                    //这里用来保存上次点击的筛选条件
                   FilterUtils.instance().multiGirdTwo = multiSelectTwo != null ? (PropertyTypeBean.DataBean) multiSelectTwo.getTag() : null;
                    //存储本次点击的TextView
                    itemViewHolder.textView.setSelected(true);
                    //记录位置
                    seletpositionTwo=position;
                    //存储当前的textView，以便下次点击的时候，对此次数据进行还原
                    multiSelectTwo = itemViewHolder.textView;
                    PropertyTypeBean.DataBean modelPostion=property_list.get(position-area_list.size()-2);
                    modelPostion.setSelect(true);
                    default_property_position=-1;
                    // propertyId takes the id of the clicked type bean.
                    propertyId = property_list.get(position - area_list.size() - 2).getId();
                } else if (position > area_list.size() + 1 + (property_list.size() + 1) && position < area_list.size() + 1 + (property_list.size() + 1) + (state_list.size()+1)) {
                    //判断当前点击第三个分类
                    //其中multiSelectThree会存储上次点击的TextView, seletpositionThree==-1不存在则不恢复
                    if (multiSelectThree != null && seletpositionThree != -1) {
                        //这里对上次选中的TextView恢复成原来的颜色
                        multiSelectThree.setSelected(false);
                        // Converts the stored adapter position back to a state_list index.
                        SaleStateBean.DataBean modelPostion=state_list.get(seletpositionThree - area_list.size() - property_list.size() - 3);
                        modelPostion.setSelect(false);
                    }
                    //这里用来保存上次点击的筛选条件
                    FilterUtils.instance().multiGirdThree = multiSelectThree != null ? (SaleStateBean.DataBean) multiSelectThree.getTag() : null;
                    //存储本次点击的TextView
                    itemViewHolder.textView.setSelected(true);
                    //记录位置
                    seletpositionThree= position;
                    //存储当前的textView，以便下次点击的时候，对此次数据进行还原
                    multiSelectThree = itemViewHolder.textView;
                    SaleStateBean.DataBean modelPostion=state_list.get(position - area_list.size() - property_list.size() - 3);
                    modelPostion.setSelect(true);
                    default_state_position=-1;
                    // Only the clicked section's value changes, and the other two keep whatever
                    // they held before.
                    stateId = state_list.get(position - area_list.size() - property_list.size() - 3).getId();
                }
                // Fires after any click in an item section and passes all three values, some of
                // which may still be null or empty.
                onAdpaterCallbackListener.onItemClickListener(areaInterval,propertyId,stateId);
          }
        });
    }

    /**
        * @Description 三个分类标题各占一个position，所以对item进行+3
        * @return int
    */
    @Override
    public int getItemCount() {
        // With sizes 3, 2 and 4 this gives 3+2+4+3 = 12 rows, at positions 0 to 11.
        return area_list.size() + property_list.size() + state_list.size() + 3;
    }


}
