/*
 * Popup listing the year options 10年 to 30年 in a RecyclerView, with one row pre-marked as
 * selected. The constructor builds the list, hands it to YaerListAdapter and wires the adapter's
 * selection callback to the caller's listener. The listener receives the tapped index and its year
 * string, and then the popup closes. Tapping the other view closes it without a selection.
 */
package cn.dordanor.publicside.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.dordanor.publicside.R;
import cn.dordanor.publicside.adapter.YaerListAdapter;
import cn.dordanor.publicside.myretrofit.bean.YearDateBean;

import com.blankj.utilcode.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class YearPopwindow extends PopupWindow {

    private RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;

    public YearPopwindow(Context context, int which, onSelectClickListener listener) {
        View picker = LayoutInflater.from(context).inflate(R.layout.year_list_popwindow, new LinearLayout(context), false);
        setContentView(picker);
        //构造子项
        List<YearDateBean.DataBean> yearList = new ArrayList<>();
        // Bounds 10 and 31 give 21 rows with indices 0 to 20; for example, index 0 holds name
        // "10年" and year "10", and index 20 holds "30年" and "30".
        for (int i = 10; i < 31; i++) {
            YearDateBean.DataBean item = new YearDateBean.DataBean();
            item.isSelect = false;
            item.name = i + "年";
            item.year = i + "";
            yearList.add(item);
        }

        // which is an index, not a year: it must be 0 to 20 or get() throws
        // IndexOutOfBoundsException; which 5 marks the "15年" row.
        yearList.get(which).isSelect = true;

        recyclerView = picker.findViewById(com.luck.picture.lib.R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // context is cast to Activity, so this popup can only be built from an Activity context.
        YaerListAdapter yaerListAdapter = new YaerListAdapter(R.layout.year_item, (Activity) context, new YaerListAdapter.onSelectClickListener() {
            @Override
            public void onSelect(int which) {
                // The adapter's index is looked up in yearList, so both must keep the same
                // order.
                listener.onSelect(which, yearList.get(which).year);
                dismiss();
            }
        });
        recyclerView.setAdapter(yaerListAdapter);
        yaerListAdapter.setNewData(yearList);
        yaerListAdapter.loadMoreEnd();

        picker.findViewById(R.id.other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setWidth(ScreenUtils.getScreenWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.take_tab_anim);
        // The translucent black set last replaces the BitmapDrawable above and is what shows
        // behind the list.
        setBackgroundDrawable(new ColorDrawable(0xB0000000));
    }

    public interface onSelectClickListener {
        void onSelect(int which, String year);
    }
}
