/*
 * Lists business-process records requested with state "3", bound through Client4Adapter and the
 * client_item04 layout, with paging and pull-to-refresh driven by the base fragment. Each request
 * combines the user id, login timestamp, current page and the optional key and pId arguments, and
 * MyPresenter sends it. onSuccess and onFailed handle the reply. A successful refresh replaces the
 * list, a successful load-more appends to it, and currentPage only advances when rows came back. A
 * tap on item_click opens the detail screen for the row's id.
 */
package cn.belrara.rongting.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.dordanor.publicside.R
import cn.dordanor.publicside.activity.LoginActivity
import cn.dordanor.publicside.activity.ProgressDetialActivity
import cn.dordanor.publicside.adapter.Client4Adapter
import cn.dordanor.publicside.base.BaseRecyclerFragment
import cn.dordanor.publicside.myretrofit.bean.BrokerBusinessProcessBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

class ClientFragment4<T> : BaseRecyclerFragment(), BaseView<T> {
    var dataList = ArrayList<BrokerBusinessProcessBean.DataBean>()
    /**
     * This fragment is passed to the presenter as its view, so replies land in the callbacks
     * below.
     */
    var myPresenter = MyPresenter(this)
    override fun setLayoutId(): Int = R.layout.layout_base_recycler
    // Kept in the arguments, so a fragment the system recreates keeps them.
    val key get() = arguments?.getString("key") ?: ""
    val pId get() = arguments?.getString("pId") ?: ""

    /**
     * Returns a new fragment that carries key and pId in its arguments. The fragment it is called
     * on keeps its own arguments.
     */
    fun getInstance(key: String, pId: String): ClientFragment4<T> {
        val fragment = ClientFragment4<T>()
        fragment.arguments = Bundle().apply { putString("key", key); putString("pId", pId) }
        return fragment
    }

    /**
     * Calls only the base implementation and adds nothing.
     */
    override fun initView() {
        super.initView()
    }

    override fun requestData() {
        val map: MutableMap<String, Any> = HashMap()
        map["uid"] = Constants.USER_ID
        // Leaves the key field out when the argument is empty, including when no arguments were
        // set.
        if (!TextUtils.isEmpty(key))
            map["key"] = key
        // Only the state value and the adapter differ from the other Client fragments' requests.
        map["state"] = "3"
        map["page"] = currentPage
        map["loginTimestamp"] = Constants.LoginTimestamp
        if (pId.isNotEmpty()) {
            map["peopleId"] = pId
        }
        myPresenter.BusinessProcessList(map)
    }

    override fun getOrderAdapter(): BaseQuickAdapter<*, *> {
        return Client4Adapter(R.layout.client_item04, activity)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view!!.id) {

            // Opens the detail screen for the row at this position, read from dataList, so the
            // list and the adapter must hold the same rows in the same order.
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


    /**
     * Other model types are ignored; any list reply clears the refresh indicator here.
     */
    override fun onSuccess(model: T) {
        this.cancelProgressDialog()
        if (model is BrokerBusinessProcessBean) {
            refreshLayout.isRefreshing = false
            // When a load-more gets a non-200 reply, the footer shows failure. Refresh replies
            // skip this step.
            if (model.code != "200" && refreshState == Constants.RefreshState.STATE_LOADMORE) mAdapter.loadMoreFail()
            if (model.code.equals("200")) {
                if (refreshState == Constants.RefreshState.STATE_REFRESH) {
                    // Replaced on refresh, so any rows from earlier pages are gone once the new
                    // page is set.
                    dataList = java.util.ArrayList()
                    dataList.addAll(model.data)
                    mAdapter.setNewData(dataList)
                } else {
                    (mAdapter as Client4Adapter).addData(model.data)
                }
                // For example, at currentPage 2, a page of 8 rows completes loading and moves to
                // page 3. An empty page calls loadMoreEnd and stays on page 2.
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
        // Treats a failed load-more the same way as a non-200 reply, then shows the message in a
        // long toast.
        if (refreshState == Constants.RefreshState.STATE_LOADMORE) mAdapter.loadMoreFail()
        ToastUtils.showLong(msg)
    }

    /**
     * Nothing to do here; the callbacks cancel the progress dialog themselves.
     */
    override fun hideLoading() {

    }

    override fun showLoading() {

    }


}
