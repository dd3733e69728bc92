/*
 * Keeps the latest data lists and the current area and sort choices in fields. The menu calls
 * getView for each tab position, and each view reads those fields when it is built. A view's click
 * handlers write the choice back into the fields, call that tab's optional callback, and then
 * report the tab position, tab text and value through done. Positions 0 to 3 map to area, price,
 * house type and more, and every other position gets the sort view. When a choice means no limit,
 * the tab text falls back to that tab's title; chosen names pass through Uri.decode first.
 */
package com.demo;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.demo.demobean.FilterBean;
import com.demo.demobean.FilterTypeBean;
import com.demo.demobean.HouseTypeBean;
import com.demo.demobean.PriceBean;
import com.demo.demobean.PriceRangeBean;
import com.demo.filter.adapter.SimpleText02Adapter;
import com.demo.filter.adapter.SimpleTextAdapter;
import com.demo.filter.interfaces.OnFilterDoneListener;
import com.demo.filter.typeview.MoreChooseView;
import com.demo.filter.typeview.MultiGridView;
import com.demo.filter.typeview.PriceDoubleListView;
import com.demo.filter.util.DpUtils;

import java.util.ArrayList;
import java.util.List;

import cn.dordanor.publicside.widget.DropDownMenu;

/**
 * Builds the views of the building list's filter menu: area (district, street), price, house
 * types, more (area, property type, sale state) and sort. Each choice goes to its listener, then
 * to OnFilterDoneListener with the text for the tab. Views are built from the data set so far, so
 * the menu can be set before the data arrives.
 */
public class DropMenuAdapter implements DropDownMenu.MenuAdapter {

    private final Context mContext;
    /**
     * Titles give the tab count and the fallback tab text for positions 0 to 3, so the array needs
     * at least four entries once those fallbacks are reached.
     */
    private final String[] titles;
    private final OnFilterDoneListener onFilterDoneListener;

    private List<FilterTypeBean.DataBean> urbanstreet = new ArrayList<>();
    private List<PriceBean> priceList = new ArrayList<>();
    private List<HouseTypeBean.DataBean> houseList = new ArrayList<>();
    /**
     * Stays null until setFilterBean is called; createMoreView builds without it in that case.
     */
    private FilterBean filterBean;
    private List<String> sortBeans = new ArrayList<>();

    // Current choices, so a rebuilt view shows them.
    private int districtPosition = 0;
    /**
     * Starts as "", which highlights a street whose id is ""; a district click sets it to null, so
     * no street is highlighted until a street is picked.
     */
    private String streetId = "";
    /**
     * Stays "" until setSortBeans picks the first label, so no sort entry is highlighted before
     * then.
     */
    private String sortLabel = "";

    private OnPlaceCallbackListener onPlaceCallbackListener;
    private OnPriceCallbackListener onPriceCallbackListener;
    private OnMultiFilterCallbackListener onMultiFilterCallbackListener;
    private OnHouseTypebackListener onHouseTypebackListener;
    private OnSortCallbackListener onSortCallbackListener;

    public DropMenuAdapter(Context context, String[] titles, OnFilterDoneListener onFilterDoneListener) {
        this.mContext = context;
        this.titles = titles;
        this.onFilterDoneListener = onFilterDoneListener;
    }

    public void setUrbanstreet(List<FilterTypeBean.DataBean> urbanstreet) {
        this.urbanstreet = urbanstreet;
        // Resets the choices to the first district and the empty street id, since positions and
        // ids in the new list need not match the old ones.
        districtPosition = 0;
        streetId = "";
    }

    public void setPriceList(List<PriceBean> priceList) {
        this.priceList = priceList;
    }

    public void setHouseList(List<HouseTypeBean.DataBean> houseList) {
        this.houseList = houseList;
    }

    public void setFilterBean(FilterBean filterBean) {
        this.filterBean = filterBean;
    }

    public void setSortBeans(ArrayList<String> sortBeans) {
        this.sortBeans = sortBeans;
        // The first label becomes the default choice; an empty list leaves "", which matches no
        // entry.
        sortLabel = sortBeans.isEmpty() ? "" : sortBeans.get(0);
    }

    @Override
    public int getMenuCount() {
        return titles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        // A position outside the titles array throws ArrayIndexOutOfBoundsException.
        return titles[position];
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        // Builds a new view on every call, so each view reflects the fields as they stand at that
        // moment.
        switch (position) {
            case 0:
                return createAreaView();
            case 1:
                return createPriceView();
            case 2:
                return createHouseTypeView();
            case 3:
                return createMoreView();
            default:
                return createSortView();
        }
    }

    /**
     * The value may be null: the more tab always sends null, and the area tab sends the street id
     * as it is.
     */
    private void done(int position, String text, String value) {
        if (onFilterDoneListener != null) {
            onFilterDoneListener.onFilterDone(position, text, value);
        }
    }

    /** District list on the left, the chosen district's streets on the right. */
    private View createAreaView() {
        // Two equal-width lists, each 300 dp tall, with districts on the left and streets on the
        // right.
        LinearLayout layout = new LinearLayout(mContext);
        layout.setBackgroundColor(Color.WHITE);
        int height = DpUtils.dpToPx(mContext, 300);
        final ListView left = new ListView(mContext);
        final ListView right = new ListView(mContext);
        left.setDivider(null);
        right.setDivider(null);
        layout.addView(left, new LinearLayout.LayoutParams(0, height, 1f));
        layout.addView(right, new LinearLayout.LayoutParams(0, height, 1f));
        // Starts with no list; streets come in below for the current district, or on a district
        // click.
        final SimpleText02Adapter<FilterTypeBean.DataBean.UrbanstreerBean> rightAdapter =
                new SimpleText02Adapter<FilterTypeBean.DataBean.UrbanstreerBean>(null, mContext) {
                    @Override
                    public boolean setSelect(FilterTypeBean.DataBean.UrbanstreerBean item) {
                        return item.id != null && item.id.equals(streetId);
                    }

                    @Override
                    public String provideText(FilterTypeBean.DataBean.UrbanstreerBean item) {
                        return item.name;
                    }
                };
        final SimpleText02Adapter<FilterTypeBean.DataBean> leftAdapter =
                new SimpleText02Adapter<FilterTypeBean.DataBean>(urbanstreet, mContext) {
                    @Override
                    public boolean setSelect(FilterTypeBean.DataBean item) {
                        // DataBean defines no equals, so indexOf matches by identity, and the item
                        // stored at districtPosition is the one highlighted.
                        return urbanstreet.indexOf(item) == districtPosition;
                    }

                    @Override
                    public String provideText(FilterTypeBean.DataBean item) {
                        return item.name;
                    }
                };
        leftAdapter.setListener(new SimpleText02Adapter.onItemClickListener() {
            @Override
            public void onClick(int position) {
                // A district click only moves the highlight and swaps in that district's streets;
                // nothing is reported until a street is chosen.
                districtPosition = position;
                streetId = null;
                leftAdapter.notifyDataSetChanged();
                rightAdapter.setList(urbanstreet.get(position).getUrbanstreet());
            }
        });
        rightAdapter.setListener(new SimpleText02Adapter.onItemClickListener() {
            @Override
            public void onClick(int position) {
                // Pairs the chosen street with the district at the last clicked position.
                FilterTypeBean.DataBean district = urbanstreet.get(districtPosition);
                FilterTypeBean.DataBean.UrbanstreerBean street = rightAdapter.getItem(position);
                streetId = street.id;
                rightAdapter.notifyDataSetChanged();
                if (onPlaceCallbackListener != null) {
                    // Null ids reach the callback as "", while done below gets the street id
                    // unchanged, which may be null.
                    onPlaceCallbackListener.onPlaceCallbackListener(district.id == null ? "" : district.id,
                            street.id == null ? "" : street.id);
                }
                // A street with an id gives its own name; otherwise a district with an id gives
                // the district name; otherwise the tab title is used. For example, district "12"
                // with street id "" shows the district's name.
                String text = !TextUtils.isEmpty(street.id) ? street.name
                        : !TextUtils.isEmpty(district.id) ? district.name : titles[0];
                done(0, Uri.decode(text), street.id);
            }
        });
        left.setAdapter(leftAdapter);
        right.setAdapter(rightAdapter);
        // Skips filling the street list when there are no districts or the stored position is past
        // the end of the list.
        if (districtPosition < urbanstreet.size()) {
            rightAdapter.setList(urbanstreet.get(districtPosition).getUrbanstreet());
        }
        return layout;
    }

    /** Price kind (unit or total) on the left, its ranges on the right, and a typed range. */
    private View createPriceView() {
        if (priceList.isEmpty()) {
            // No price kinds yet: PriceDoubleListView would fail on a typed range.
            return new View(mContext);
        }
        PriceDoubleListView<PriceBean, PriceRangeBean.DataBen> view = new PriceDoubleListView<>(mContext);
        view.leftAdapter(new SimpleTextAdapter<PriceBean>(null, mContext) {
            @Override
            public String provideText(PriceBean item) {
                return item.getName();
            }
        }).rightAdapter(new SimpleTextAdapter<PriceRangeBean.DataBen>(null, mContext) {
            @Override
            public String provideText(PriceRangeBean.DataBen item) {
                return item.name;
            }
        }).onLeftItemClickListener(new PriceDoubleListView.OnLeftItemClickListener<PriceBean, PriceRangeBean.DataBen>() {
            @Override
            public List<PriceRangeBean.DataBen> provideRightList(PriceBean left, int position) {
                return left.getDataList();
            }
        }).onRightItemClickListener(new PriceDoubleListView.OnRightItemClickListener<PriceBean, PriceRangeBean.DataBen>() {
            @Override
            public void onRightItemClick(PriceBean left, PriceRangeBean.DataBen right) {
                if (onPriceCallbackListener != null) {
                    onPriceCallbackListener.onPriceCallbackListener(left.getName(), right);
                }
                // A range with both bounds empty means no limit and shows the tab title: start ""
                // and close "" give titles[1], while start "0" and close "" show the range's name.
                boolean any = TextUtils.isEmpty(right.startInterval) && TextUtils.isEmpty(right.closeInterval);
                done(1, any ? titles[1] : Uri.decode(right.name), right.id);
            }
        });
        view.setLeftList(priceList, 0);
        // The isEmpty check above is what makes get(0) valid here; the first kind's ranges fill
        // the right list.
        view.setRightList(priceList.get(0).getDataList(), -1);
        return view;
    }

    /** House types, several at once; "不限" (first, empty id) clears the others. */
    private View createHouseTypeView() {
        MoreChooseView<HouseTypeBean.DataBean> view = new MoreChooseView<>(mContext);
        view.setSingleListAdapter(new SimpleText02Adapter<HouseTypeBean.DataBean>(null, mContext) {
            @Override
            public boolean setSelect(HouseTypeBean.DataBean item) {
                return item.isSelect;
            }

            @Override
            public String provideText(HouseTypeBean.DataBean item) {
                return item.name;
            }
        }).onSingleListClick(new MoreChooseView.OnSingleListClickListener<HouseTypeBean.DataBean>() {
            @Override
            public void onSingleListCallback(ArrayList<String> houseTypeId) {
                if (onHouseTypebackListener != null) {
                    onHouseTypebackListener.onHouseTypeCallbackListener(houseTypeId);
                }
                // The tab text comes from the isSelect flags on houseList's beans and skips any
                // bean with an empty id. No names gives titles[2], one name shows that name, and
                // two or more show "多选".
                List<String> names = new ArrayList<>();
                for (HouseTypeBean.DataBean bean : houseList) {
                    if (bean.isSelect && !TextUtils.isEmpty(bean.id)) {
                        names.add(Uri.decode(bean.name));
                    }
                }
                // The value joins the ids from the callback with commas, so ids 3 and 5 give
                // "3,5".
                done(2, names.isEmpty() ? titles[2] : names.size() == 1 ? names.get(0) : "多选",
                        TextUtils.join(",", houseTypeId));
            }
        });
        view.setList(houseList);
        return view;
    }

    /** Covered area, property type and sale state, one of each. */
    private View createMoreView() {
        MultiGridView<Object, Object, Object> view = new MultiGridView<>(mContext);
        // The view gets filterBean only when all three of its lists are non-null; otherwise it is
        // built without that data.
        if (filterBean != null && filterBean.getProportion() != null && filterBean.getType() != null
                && filterBean.getState() != null) {
            view.setFilterBean(filterBean);
        }
        view.setOnMultiGridViewClick(new MultiGridView.OnMultiGridViewCallbackListener() {
            @Override
            public void onSureClickListener(String areaInterval, String propertyId, String stateId) {
                if (onMultiFilterCallbackListener != null) {
                    onMultiFilterCallbackListener.onMultiFilterCallbackListener(areaInterval, propertyId, stateId);
                }
                // Counts the non-empty choices: area "50-90", property "" and state "2" show the
                // tab title followed by "(2)".
                int count = 0;
                for (String id : new String[]{areaInterval, propertyId, stateId}) {
                    if (!TextUtils.isEmpty(id)) {
                        count++;
                    }
                }
                done(3, count == 0 ? titles[3] : titles[3] + "(" + count + ")", null);
            }
        }).build();
        return view;
    }

    /** The sort orders; the chosen label names the tab. */
    private View createSortView() {
        ListView listView = new ListView(mContext);
        listView.setBackgroundColor(Color.WHITE);
        listView.setDivider(null);
        // Uses the label list as it stands when the view is built.
        final SimpleText02Adapter<String> adapter = new SimpleText02Adapter<String>(sortBeans, mContext) {
            @Override
            public boolean setSelect(String item) {
                return item.equals(sortLabel);
            }

            @Override
            public String provideText(String item) {
                return item;
            }
        };
        adapter.setListener(new SimpleText02Adapter.onItemClickListener() {
            @Override
            public void onClick(int position) {
                // The sort value is the entry's position as a string, so the third entry sends
                // "2".
                sortLabel = adapter.getItem(position);
                adapter.notifyDataSetChanged();
                if (onSortCallbackListener != null) {
                    onSortCallbackListener.onSortCallbackListener(sortLabel);
                }
                done(4, sortLabel, String.valueOf(position));
            }
        });
        listView.setAdapter(adapter);
        return listView;
    }

    /**
     * Every callback is optional; each use checks for null before calling it.
     */
    public void setOnPlaceCallbackListener(OnPlaceCallbackListener listener) {
        this.onPlaceCallbackListener = listener;
    }

    public void setOnPriceCallbackListener(OnPriceCallbackListener listener) {
        this.onPriceCallbackListener = listener;
    }

    public void setOnMultiFilterCallbackListener(OnMultiFilterCallbackListener listener) {
        this.onMultiFilterCallbackListener = listener;
    }

    public void setOnHouseTypeListener(OnHouseTypebackListener listener) {
        this.onHouseTypebackListener = listener;
    }

    public void setOnSortCallbackListener(OnSortCallbackListener listener) {
        this.onSortCallbackListener = listener;
    }

    public interface OnPlaceCallbackListener {
        /**
         * A null district or street id reaches this callback as "".
         */
        void onPlaceCallbackListener(String districtId, String streetId);
    }

    public interface OnPriceCallbackListener {
        /**
         * type is the name of the chosen price kind.
         */
        void onPriceCallbackListener(String type, PriceRangeBean.DataBen item);
    }

    public interface OnMultiFilterCallbackListener {
        void onMultiFilterCallbackListener(String areaInterval, String propertyId, String stateId);
    }

    public interface OnHouseTypebackListener {
        /**
         * The ids are passed exactly as MoreChooseView reports them.
         */
        void onHouseTypeCallbackListener(ArrayList<String> houseTypeIds);
    }

    public interface OnSortCallbackListener {
        void onSortCallbackListener(String sortLabel);
    }
}
