/*
 * Base for list screens: a RecyclerView with a vertical LinearLayoutManager, a BaseQuickAdapter
 * from getMineOrderAdapter, pull-to-refresh and load-more. Through BaseActivty.onCreate, initView
 * wires up the list and the adapter, and initData then calls requestData once. Refresh and
 * load-more both call the same requestData, which tells them apart by refreshState and pages by
 * currentPage. Row child clicks go to onItemChildClick, and a progress dialog can be shown while
 * data loads.
 */
package cn.dordanor.publicside.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.dordanor.publicside.util.Constants;
import cn.dordanor.publicside.util.ToolUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.R;

public abstract class BaseRecycler01Activity extends BaseActivty  implements BaseQuickAdapter.OnItemChildClickListener{


    public RecyclerView recyclerView;
    public BaseQuickAdapter mAdapter;

    /**
     * Starting at STATE_REFRESH and page 1 makes the first requestData call from initData a
     * refresh of page one.
     */
    public int refreshState = Constants.RefreshState.STATE_REFRESH;
    public int currentPage = 1;
    public SwipeRefreshLayout refreshLayout;
    public LinearLayoutManager layoutManager;
    public ProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    protected abstract int setLayoutId();

    @Override
    protected void initView(){
        super.initView();
        initRecycView();
        initAdapter();
    }

    @Override
    protected void initData() {
        requestData();
    }

    private void initRecycView() {
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(cn.dordanor.publicside.R.id.refresh_layout);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void initAdapter(){
        mAdapter = getMineOrderAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.openLoadAnimation();
        // The empty view is shown while the adapter holds no data.
        View view = View.inflate(this, cn.dordanor.publicside.R.layout.item_empty,null);
        mAdapter.setEmptyView(view);
        mAdapter.setOnItemChildClickListener(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets to page 1; nothing here calls setRefreshing(false), so
                // the spinner stays until the subclass clears it.
                refreshLayout.setRefreshing(true);
                currentPage = 1;
                refreshState = Constants.RefreshState.STATE_REFRESH;
                requestData();
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // currentPage is not advanced here, so requestData has to move it to the next page
                // when refreshState is STATE_LOADMORE.
                refreshState = Constants.RefreshState.STATE_LOADMORE;
                requestData();
            }
        },recyclerView);
    }

    @NonNull
    public abstract BaseQuickAdapter getMineOrderAdapter();

    @Override
    public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);

    protected abstract void requestData();

    public void showProgressDialog() {
        // Each call builds a new dialog and keeps it in the dialog field, which
        // cancelProgressDialog closes later if it is still showing.
        dialog = ToolUtil.getDialog("正在获取数据...", mContext);
        dialog.show();
    }

    public void cancelProgressDialog() {
        if (dialog != null && dialog.isShowing()){
            dialog.cancel();
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
    }
}
