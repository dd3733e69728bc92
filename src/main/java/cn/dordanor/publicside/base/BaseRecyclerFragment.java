/*
 * Fragment form of the refreshable list base: a title-less vertical list with pull-to-refresh and
 * load-more, where subclasses provide the layout, adapter, child-click handling and data request.
 * The root view is inflated in onCreateView and kept in view, which initRecycView searches.
 * requestData first runs from onActivityCreated. After that, pull-down and load-more call it
 * again, with currentPage and refreshState describing the request.
 */
package cn.dordanor.publicside.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dordanor.publicside.util.Constants;
import cn.dordanor.publicside.util.ToolUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.R;

//recycleview简单的封装
public abstract class BaseRecyclerFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public BaseQuickAdapter mAdapter;
    /**
     * initRecycView looks its views up inside this root, so initView must run only after
     * onCreateView has set it.
     */
    public View view;
    public LinearLayoutManager layoutManager;
    public ProgressDialog dialog;
    public int mark;
    public int refreshState = Constants.RefreshState.STATE_REFRESH;
    public int currentPage = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout id comes from the subclass through setLayoutId.
        view = View.inflate(getActivity(), setLayoutId(), null);
        return view;
    }

    @Override
    public abstract int setLayoutId();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first data request runs once the host activity has been created.
        requestData();
    }

    @Override
    public void initView() {
        initRecycView();
        // initAdapter uses recyclerView and refreshLayout, so initRecycView has to run first.
        initAdapter();
    }


    private void initRecycView() {
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(cn.dordanor.publicside.R.id.refreshLayout);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    public void initAdapter() {
        mAdapter = getOrderAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.openLoadAnimation();  //默认动画为BaseQuickAdapter.ALPHAIN
        View emptyView = View.inflate(getActivity(), cn.dordanor.publicside.R.layout.item_empty, null);
        mAdapter.setEmptyView(emptyView);
        //设置选择监听
        mAdapter.setOnItemChildClickListener(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is switched off nowhere in this class; the response handling must do
                // it.
                refreshLayout.setRefreshing(true);
                // A pull-down always restarts at page 1; load-more keeps the current page.
                currentPage = 1;
                refreshState = Constants.RefreshState.STATE_REFRESH;
                requestData();
            }
        });

        //上拉加载
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                //如果加载下面，就显示正在加载
                refreshState = Constants.RefreshState.STATE_LOADMORE;
                requestData();
            }
        }, recyclerView);
    }

    //抽象adapter
    @NonNull
    public abstract BaseQuickAdapter getOrderAdapter();


    public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);

    //抽象数据
    protected abstract void requestData();


    public void showProgressDialog() {
        dialog = ToolUtil.getDialog("正在获取数据...", getActivity());
        dialog.show();
    }

    public void cancelProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            // dismiss closes the dialog without firing a cancel listener, unlike the cancel call
            // used in the activity form.
            dialog.dismiss();
        }
    }
}
