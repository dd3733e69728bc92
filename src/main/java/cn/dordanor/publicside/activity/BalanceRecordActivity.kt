/*
 * Shows the wallet balance history as a paged list built on BaseRecyclerActivity, which supplies
 * refreshLayout, mAdapter, currentPage and refreshState. requestData sends the uid, the current
 * page and the login timestamp to WalletBalanceRecord. onSuccess then either replaces the list on
 * a refresh or appends to it on load-more.
 */
package cn.dordanor.publicside.activity

import android.content.Intent
import android.view.View

import cn.dordanor.publicside.R
import cn.dordanor.publicside.adapter.BalanceRecordAdapter
import cn.dordanor.publicside.base.BaseRecyclerActivity
import cn.dordanor.publicside.myretrofit.bean.BalanceRecordBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

import java.util.HashMap

class BalanceRecordActivity<T> : BaseRecyclerActivity(), BaseView<T>{
    override fun getContent(): String {
        return "余额记录"
    }

    override fun getMineOrderAdapter(): BaseQuickAdapter<*, *> {
        return  BalanceRecordAdapter(R.layout.balance_record_item,this)
    }
    override fun setLayoutId(): Int {
        return R.layout.activity_balance_record
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }
    /**
     * The list backs the adapter after a refresh; each refresh swaps in a new list instead of
     * clearing the old one.
     */
    var  dataList=ArrayList<BalanceRecordBean.DataBean>()
    override fun requestData() {
        val map = HashMap<String, Any>()
        map.put("uid", Constants.USER_ID)
        map.put("page", currentPage)
        map.put("loginTimestamp", Constants.LoginTimestamp)
        myPresenter.WalletBalanceRecord(map)
    }
    private val myPresenter = MyPresenter(this)
    override fun onSuccess(model: T?) {
        if (model is BalanceRecordBean) {
            if (model.code == "200") {
                refreshLayout.isRefreshing = false
                // A refresh replaces all rows with this page, while load-more appends the page to
                // the rows already in the adapter.
                if (refreshState == Constants.RefreshState.STATE_REFRESH) {
                    dataList = ArrayList()
                    dataList.addAll(model.data)
                    mAdapter.setNewData(dataList)
                } else {
                    (mAdapter as BalanceRecordAdapter).addData(model.data)
                }
                // After a page with items, currentPage goes up by one so the next requestData asks
                // for the following page. An empty page ends load-more and leaves the page number
                // as it was.
                if (model.data.size > 0) {
                    mAdapter.loadMoreComplete()
                    currentPage++
                } else {
                    mAdapter.loadMoreEnd()
                }
            } else if (model.code == "0" && model.message == "请登录用户") {
                startActivity(Intent(this, LoginActivity::class.java))
            } else if (model.code == "450") {
                ToolUtil.toLoginAgain(this)
            }
        }
    }
    /**
     * Failure stops the refresh spinner and marks load-more as failed, so the same page can be
     * requested again.
     */
    override fun onFailed(msg: String?) {
        cancelProgressDialog()
        refreshLayout.isRefreshing = false
        mAdapter.loadMoreFail()
        ToastUtils.showLong(msg)
    }
}
