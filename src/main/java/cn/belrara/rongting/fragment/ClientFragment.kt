/*
 * Shows a paged list of business-process records in the shared recycler layout, optionally
 * filtered by key and by people id. requestData sends the current page to the presenter, and its
 * replies are handled by onSuccess or onFailed. On success, a refresh replaces the list, while a
 * load-more appends to the adapter. currentPage advances only when a page comes back with items.
 * Tapping an item opens its detail screen by id.
 */
package cn.belrara.rongting.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.dordanor.publicside.R
import cn.dordanor.publicside.activity.LoginActivity
import cn.dordanor.publicside.activity.ProgressDetialActivity
import cn.dordanor.publicside.adapter.ClientAdapter
import cn.dordanor.publicside.base.BaseRecyclerFragment
import cn.dordanor.publicside.myretrofit.bean.BrokerBusinessProcessBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

class ClientFragment<T>() : BaseRecyclerFragment(), BaseView<T> {

    var dataList = arrayListOf<BrokerBusinessProcessBean.DataBean>()
    /**
     * Presenter created with this fragment as its view.
     */
    var myPresenter = MyPresenter(this)
    // Kept in the arguments, so a fragment the system recreates keeps them.
    val key get() = arguments?.getString("key") ?: ""
    val pId get() = arguments?.getString("pId") ?: ""
    /**
     * Returns a new fragment holding both values in its arguments. An empty pId means no people
     * filter, because requestData sends peopleId only when pId is non-empty.
     */
    fun getInstance(key: String, pId: String): ClientFragment<T> {
        var fragment = ClientFragment<T>()
        fragment.arguments = Bundle().apply { putString("key", key); putString("pId", pId) }
        return fragment
    }


    override fun hideLoading() {

    }

    override fun showLoading() {
    }

    override fun setLayoutId(): Int {
        return R.layout.layout_base_recycler
    }

    /**
     * The query always asks for state "0" at currentPage. key and peopleId are added only when
     * non-empty, so an empty string leaves that filter off entirely.
     */
    override fun requestData() {
        var map= hashMapOf<String,Any>()
        map["uid"]=Constants.USER_ID
        if(!TextUtils.isEmpty(key)){ map["key"]=key}
        map["state"] = "0"
        map["page"] = currentPage
        map["loginTimestamp"] = Constants.LoginTimestamp
        if(pId.length > 0){
            map["peopleId"]=pId
        }
        myPresenter.BusinessProcessList(map)
    }

    override fun getOrderAdapter(): BaseQuickAdapter<*, *> {
        return ClientAdapter(R.layout.client_item, activity as Activity)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view!!.id) {
            R.id.item_click -> {
                startActivity(Intent(context!!, ProgressDetialActivity ::class.java).putExtra("id", dataList[position].id))
            }
        }
    }

    override fun onSuccess(model: T) {
        if(model is BrokerBusinessProcessBean){
            refreshLayout.isRefreshing = false
            // A failed load-more marks the footer as failed. A failed refresh only stops the
            // spinner.
            if (model.code != "200" && refreshState == Constants.RefreshState.STATE_LOADMORE) mAdapter.loadMoreFail()
            if (model.code == "200") {
                if (refreshState == Constants.RefreshState.STATE_REFRESH) {
                    // A new list is built on refresh, so records from earlier pages are dropped
                    // before the first page is shown.
                    dataList = arrayListOf();
                    dataList.addAll(model.data)
                    mAdapter.setNewData(dataList);
                } else {
                    (mAdapter as ClientAdapter).addData(model.data)
                }
                // An empty page ends load-more. A page with items moves currentPage from n to n+1,
                // so the next load-more asks for the following page.
                if (model.data.size > 0) {
                    mAdapter.loadMoreComplete()
                    currentPage++
                } else {
                    mAdapter.loadMoreEnd()
                }
            } else if (model.code == "0" && model.message == "请登录用户") {
                startActivity(Intent(activity, LoginActivity::class.java))
            } else if (model.code == "450") {
                ToolUtil.toLoginAgain(activity as Activity)
            }
        }
    }

    /**
     * A network failure stops both the spinner and any pending load-more, then shows the error
     * text.
     */
    override fun onFailed(msg: String?) {
        cancelProgressDialog()
        refreshLayout.isRefreshing = false
        if (refreshState == Constants.RefreshState.STATE_LOADMORE) mAdapter.loadMoreFail()
        ToastUtils.showLong(msg)
    }
}
