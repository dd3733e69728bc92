/*
 * Shows a list of commission entries from a real-estate detail response in a dialog, with a
 * confirm button that closes it. The constructor only keeps the context and the list. onCreate
 * inflates the layout, sets the cancel rules, then binds the list to a BrokerageAdapter inside a
 * vertical RecyclerView.
 */
package cn.dordanor.publicside.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.dordanor.publicside.R;
import cn.dordanor.publicside.adapter.BrokerageAdapter;
import cn.dordanor.publicside.myretrofit.bean.RealEstateDetailBean;

import java.util.List;

/**
 *  佣金规格弹窗
 */

public class CommissionSpecificationsDialog extends Dialog {

    private Context mContext;
    private RecyclerView tv_content;
    /**
     * Kept by reference and handed to the adapter only when onCreate runs, so changes made to this
     * list before the dialog is first shown appear in it.
     */
    private List<RealEstateDetailBean.DataBean.CommissionListBean> data;

    public CommissionSpecificationsDialog(@NonNull Context context, List<RealEstateDetailBean.DataBean.CommissionListBean> data, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commissionspecifications);
        initData();
        initView();
    }

    private void initData() {
        // The back key still cancels the dialog, but touches outside its window are ignored, so a
        // stray tap cannot close it.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
    }

    private void initView() {
        tv_content = findViewById(R.id.tv_content);
        tv_content.setLayoutManager(new LinearLayoutManager(mContext));
        // The cast requires the constructor's context to be an Activity; any other Context type
        // makes this line throw ClassCastException when the dialog is created.
        BrokerageAdapter brokerageAdapter = new BrokerageAdapter(R.layout.text_item03, (Activity) mContext);
        tv_content.setAdapter(brokerageAdapter);
        brokerageAdapter.setNewData(data);
        findViewById(R.id.click_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
