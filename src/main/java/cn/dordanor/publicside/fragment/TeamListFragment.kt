/*
 * Shows a paged, searchable team list filtered by the status argument. requestData sends the user
 * id, current page, search key, login timestamp and status to MyPresenter, which reports back
 * through this fragment's onSuccess and onFailed. onSuccess replaces the rows on a refresh or
 * appends them on a load-more, and moves to the next page only when rows came back. searchForKey
 * resets paging before it requests. Tapping an entry opens MyRecommendActivity for that person.
 */
package cn.dordanor.publicside.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.dordanor.publicside.R
import cn.dordanor.publicside.activity.LoginActivity
import cn.dordanor.publicside.activity.MyRecommendActivity
import cn.dordanor.publicside.adapter.TeamListAdapter
import cn.dordanor.publicside.base.BaseRecyclerFragment
import cn.dordanor.publicside.myretrofit.bean.MyTeamBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 我的团队列表
 */
class TeamListFragment<T> : BaseRecyclerFragment(), BaseView<T> {
    /**
     * Backs the click handler's position lookup; a refresh result swaps in a new list.
     */
    var dataList = ArrayList<MyTeamBean.DataBean>()
    var myPresenter = MyPresenter(this)
    /**
     * Empty until searchForKey sets it, and sent with every request, so later page loads keep the
     * same search.
     */
    var key = ""
    // Kept in the arguments, so a page the system recreates keeps it.
    val status get() = arguments?.getString("status") ?: ""
    override fun setLayoutId(): Int = R.layout.layout_base_recycler
    /**
     * Returns a new fragment and leaves this one unchanged. status goes into its arguments and is
     * sent as authenticationState.
     */
    fun getInstance(status: String): TeamListFragment<T> {
        val fragment = TeamListFragment<T>()
        fragment.arguments = Bundle().apply { putString("status", status) }
        return fragment
    }
    /**
     * Page and key are read at call time, so callers set currentPage and key before calling this.
     */
    override fun requestData() {
        val map = HashMap<String, Any>()
        map["uid"] = Constants.USER_ID
        map["page"] = currentPage
        map["key"] = key
        map["loginTimestamp"] = Constants.LoginTimestamp
        map["authenticationState"] = status
        myPresenter.getMyTeamList(map)
    }

    /**
     * 搜索
     */
    fun searchForKey(searchKey: String) {
        key = searchKey
        // Page 1 plus STATE_REFRESH makes onSuccess replace the rows instead of appending to the
        // old results.
        currentPage = 1
        refreshLayout.isRefreshing = true
        refreshState = Constants.RefreshState.STATE_REFRESH
        requestData()
    }

    override fun getOrderAdapter(): BaseQuickAdapter<*, *> =
        TeamListAdapter(R.layout.item_my_team, activity)

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view!!.id) {
            //查看推荐关系
            R.id.ll_team_content -> {
                val intent = Intent(activity, MyRecommendActivity::class.java)
                // position indexes dataList, so dataList must hold the same rows, in the same
                // order, as the adapter.
                intent.putExtra("peopleId", dataList[position].id)
                startActivity(intent)
            }
        }
    }

    override fun onSuccess(model: T) {
        if (model is MyTeamBean) {
            val myTeamBean = model
            if (myTeamBean.code == "200") {
                refreshLayout.isRefreshing = false
                // Refresh: a fresh list filled with this page; otherwise the page is appended to
                // the adapter.
                if (refreshState == Constants.RefreshState.STATE_REFRESH) {
                    dataList = ArrayList()
                    dataList.addAll(myTeamBean.data)
                    mAdapter.setNewData(dataList)
                } else {
                    (mAdapter as TeamListAdapter).addData(myTeamBean.data)
                }
                // If page 1 returns 10 rows, load-more completes and currentPage becomes 2; if
                // page 2 then returns 0, loadMoreEnd stops further loads and currentPage stays 2.
                if (myTeamBean.data.size > 0) {//当前条数大于0，显示加载中
                    mAdapter.loadMoreComplete()
                    currentPage++
                } else {//当前条数=0，隐藏加载中
                    mAdapter.loadMoreEnd()
                }
            } else if (myTeamBean.code == "0" && myTeamBean.message == "请登录用户") {
                startActivity(Intent(activity, LoginActivity::class.java))
            } else if (myTeamBean.code=="450"){
                ToolUtil.toLoginAgain(activity)
            }
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Stops the spinner and marks load-more as failed, so the next load-more can try the same page
     * again.
     */
    override fun onFailed(msg: String?) {
        cancelProgressDialog()
        refreshLayout.isRefreshing = false
        mAdapter.loadMoreFail()
        ToastUtils.showLong(msg)
    }

}
