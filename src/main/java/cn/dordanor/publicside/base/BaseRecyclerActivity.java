/*
 * Base activity for a screen with a title bar, a pull-to-refresh vertical list and paged loading.
 * Subclasses supply the layout, title text, adapter, child-click handling and the data request.
 * initView sets up the title, then the list views, then the adapter, and initData makes the first
 * request. Pull-down and load-more both end in requestData, which reads currentPage and
 * refreshState to tell a fresh load from an appended page.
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
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordanor.publicside.R;
import cn.dordanor.publicside.util.Constants;
import cn.dordanor.publicside.util.ToolUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

//recycleview简单的封装
public abstract class   BaseRecyclerActivity extends BaseActivty implements BaseQuickAdapter.OnItemChildClickListener {
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public BaseQuickAdapter mAdapter;
    public LinearLayoutManager layoutManager;
    public ProgressDialog dialog;
    /**
     * Tells requestData which gesture started the request; it starts as refresh so the first load
     * from initData counts as a refresh.
     */
    public int refreshState = Constants.RefreshState.STATE_REFRESH;
    /**
     * This class only sets currentPage to 1, at start and on pull-down, and never advances it, so
     * moving to the next page is up to requestData's implementation.
     */
    public int currentPage = 1;
    private ImageView titleLeft;
    private TextView titleContent;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected abstract int setLayoutId();

    @Override
    protected void initView() {
        super.initView();
        // The order matters: initAdapter uses recyclerView and refreshLayout, which initRecycView
        // looks up first.
        initTitle();
        initRecycView();
        initAdapter();
    }

    @Override
    protected void initData() {
        requestData();
    }


    //初始化标题栏
    public void initTitle() {
        titleContent = findViewById(R.id.titleContent);
        titleLeft = findViewById(R.id.titleLeft);
        // getContent is called during initView, so a subclass must be able to return its title by
        // then.
        titleContent.setText(getContent());

        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    //抽象标题栏显示
    protected abstract String getContent();


    private void initRecycView() {
        // The layout from setLayoutId must contain these ids, or the lookups return null and
        // setLayoutManager fails.
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void initAdapter() {
        mAdapter = getMineOrderAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.openLoadAnimation();  //默认动画为BaseQuickAdapter.ALPHAIN
        // Inflated without a parent and shown by the adapter while it holds no items.
        View emptyView = View.inflate(this, R.layout.item_empty, null);
        mAdapter.setEmptyView(emptyView);
        //设置选择监听
        mAdapter.setOnItemChildClickListener(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Nothing here turns the spinner off again, so the code that handles the response
                // must call setRefreshing(false).
                refreshLayout.setRefreshing(true);
                currentPage = 1;
                refreshState = Constants.RefreshState.STATE_REFRESH;
                // currentPage and refreshState are set before the call so requestData sees a
                // first-page refresh.
                requestData();
            }
        });

        //上拉加载
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                //如果加载下面，就显示正在加载
                refreshState = Constants.RefreshState.STATE_LOADMORE;
                // currentPage is left unchanged here; only refreshState marks this as a load-more
                // request.
                requestData();
            }
        }, recyclerView);
    }


    //抽象adapter
    @NonNull
    public abstract BaseQuickAdapter getMineOrderAdapter();


    public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);

    //抽象数据
    protected abstract void requestData();

    public void showProgressDialog() {
        // Each call builds a new dialog and overwrites the field, so cancelProgressDialog reaches
        // only the latest one.
        dialog = ToolUtil.getDialog("正在获取数据...", mContext);
        dialog.show();
    }

    public void cancelProgressDialog() {
        // The checks make this a no-op when no dialog was shown or it is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Binds the immersion bar to R.id.toolbar, which the layout must therefore contain.
        mImmersionBar.titleBar(R.id.toolbar).init();
    }
}
