/*
 * Fragment version of the paged list base, with no pull-to-refresh and with whole-item clicks
 * reported to onItemClick. onCreateView inflates setLayoutId into the public view field. After the
 * host activity is created, initView sets up the RecyclerView and the adapter from
 * getOrderAdapter, and initData then calls requestData once. Load-more switches refreshState to
 * STATE_LOADMORE and calls requestData again, which reads refreshState and currentPage to choose
 * what to fetch.
 */
package cn.dordanor.publicside.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dordanor.publicside.util.Constants;
import cn.dordanor.publicside.util.ToolUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.R;

public abstract class BaseRecycler01Fragment extends Fragment implements BaseQuickAdapter.OnItemClickListener{


    public View view;
    public RecyclerView recyclerView;
    public BaseQuickAdapter mAdapter;

    /**
     * The starting values STATE_REFRESH and page 1 describe the first load, made from initData.
     */
    public int refreshState = Constants.RefreshState.STATE_REFRESH;
    public int currentPage = 1;
    public LinearLayoutManager layoutManager;
    public ProgressDialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = View.inflate(getActivity(),setLayoutId(),null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    public abstract int setLayoutId();

    public void initView() {
        initRecycView();
        initAdapter();
    }

    public void initData() {
        requestData();
    }

    private void initRecycView() {
        // The view field is set in onCreateView, so this lookup works only from onActivityCreated
        // onwards.
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void initAdapter(){
        mAdapter = getOrderAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.openLoadAnimation();
        // This local view hides the field of the same name; here it is only the empty view shown
        // while the adapter has no data.
        View view = View.inflate(getActivity(), cn.dordanor.publicside.R.layout.item_empty,null);
        mAdapter.setEmptyView(view);
        mAdapter.setOnItemClickListener(this);

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Nothing in this class changes currentPage, so requestData has to advance it for
                // load-more and reset it for any reload.
                refreshState = Constants.RefreshState.STATE_LOADMORE;
                requestData();
            }
        },recyclerView);
    }

    @NonNull
    public abstract BaseQuickAdapter getOrderAdapter();

    @Override
    public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    protected abstract void requestData();

    public void showProgressDialog() {
        // getActivity() must be non-null here, so call this only while the fragment is attached.
        dialog = ToolUtil.getDialog("正在获取数据...", getActivity());
        dialog.show();
    }

    public void cancelProgressDialog() {
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
