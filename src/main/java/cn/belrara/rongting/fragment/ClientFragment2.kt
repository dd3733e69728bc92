/*
 * Shows a paged, pull-to-refresh list of business-process records, requested with state "1", and
 * opens a detail screen when a row's item_click view is tapped. requestData builds the query from
 * the user id, login timestamp, the base class's currentPage and the optional key and pId
 * arguments, then hands it to MyPresenter. The presenter reports back through onSuccess or
 * onFailed. On refresh, onSuccess replaces the rows; on load-more, it appends them. It advances
 * currentPage only when a page comes back non-empty.
 */
package cn.belrara.rongting.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.dordanor.publicside.R
import cn.dordanor.publicside.activity.LoginActivity
import cn.dordanor.publicside.activity.ProgressDetialActivity
import cn.dordanor.publicside.adapter.Client2Adapter
import cn.dordanor.publicside.base.BaseRecyclerFragment
import cn.dordanor.publicside.myretrofit.bean.BrokerBusinessProcessBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

class ClientFragment2<T> : BaseRecyclerFragment(), BaseView<T> {
    var dataList = ArrayList<BrokerBusinessProcessBean.DataBean>()
    /**
     * The presenter receives this fragment as its view, so its results come back to onSuccess and
     * onFailed below.
     */
    var myPresenter = MyPresenter(this)
    override fun setLayoutId(): Int = R.layout.layout_base_recycler
    // Kept in the arguments, so a fragment the system recreates keeps them.
    val key get() = arguments?.getString("key") ?: ""
    val pId get() = arguments?.getString("pId") ?: ""

    /**
     * Called on an existing instance, this returns a new fragment with its own arguments. The
     * receiver is left unchanged.
     */
    fun getInstance(key: String, pId: String): ClientFragment2<T> {
        val fragment = ClientFragment2<T>()
        fragment.arguments = Bundle().apply { putString("key", key); putString("pId", pId) }
        return fragment
    }


    override fun requestData() {
        val map: MutableMap<String, Any> = HashMap()
        map["uid"] = Constants.USER_ID
        // An empty key is left out of the query instead of being sent as an empty value.
        if (!TextUtils.isEmpty(key))
            map["key"] = key
        map["state"] = "1"
        map["page"] = currentPage
        map["loginTimestamp"] = Constants.LoginTimestamp
        if (pId.isNotEmpty()) {
            map["peopleId"] = pId
        }
        myPresenter.BusinessProcessList(map)
    }

    override fun getOrderAdapter(): BaseQuickAdapter<*, *> {
        return Client2Adapter(R.layout.client_item02, activity)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view!!.id) {

            // The id comes from dataList by adapter position, so dataList must hold the same rows,
            // in the same order, as the adapter shows.
            R.id.item_click -> {
                startActivity(
                    Intent(
                        context!!,
                        ProgressDetialActivity::class.java
                    ).also { it.putExtra("id", dataList[position].id) }
                )
            }
        }

    }


    override fun onSuccess(model: T) {
        this.cancelProgressDialog()
        if (model is BrokerBusinessProcessBean) {
            refreshLayout.isRefreshing = false
            // A non-200 reply only marks the footer as failed when it answers a load-more request.
            // For a refresh, clearing the indicator above is all that happens.
            if (model.code != "200" && refreshState == Constants.RefreshState.STATE_LOADMORE) mAdapter.loadMoreFail()
            if (model.code.equals("200")) {
                if (refreshState == Constants.RefreshState.STATE_REFRESH) {
                    dataList = java.util.ArrayList()
                    dataList.addAll(model.data)
                    mAdapter.setNewData(dataList)
                } else {
                    (mAdapter as Client2Adapter).addData(model.data)
                }
                // For example, with currentPage at 1, a page of 10 rows completes the load and
                // moves to page 2. An empty page ends paging and leaves currentPage at 1.
                if (model.data.size > 0) {
                    mAdapter.loadMoreComplete()
                    currentPage++
                } else {
                    mAdapter.loadMoreEnd()
                }
            } else if (model.code.equals("0") && model.message.equals("请登录用户")) {
                startActivity(Intent(getActivity(), LoginActivity::class.java))
            } else if (model.code.equals("450")) {
                ToolUtil.toLoginAgain(getActivity())
            }
        }
    }


    override fun onFailed(msg: String?) {
        this.cancelProgressDialog()
        refreshLayout.isRefreshing = false
        // Matches the load-more handling of a non-200 reply, then shows the message as a long
        // toast.
        if (refreshState == Constants.RefreshState.STATE_LOADMORE) mAdapter.loadMoreFail()
        ToastUtils.showLong(msg)
    }

    /**
     * Left empty because the progress dialog is cancelled directly in onSuccess and onFailed.
     */
    override fun hideLoading() {

    }

    override fun showLoading() {

    }


}
