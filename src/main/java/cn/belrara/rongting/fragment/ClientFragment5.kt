/*
 * Shows a paged, pull-to-refresh list of business-process records with state "4", optionally
 * narrowed by a search key and a person id read from the fragment's arguments. requestData builds
 * the query for the current page and passes it to MyPresenter. The presenter was built with this
 * fragment as its BaseView, so results come back through onSuccess or onFailed. On success a
 * refresh replaces the rows and a load-more appends them, and currentPage advances only after a
 * page that had rows. Tapping a row's item_click view opens ProgressDetialActivity with that row's
 * id.
 */
package cn.belrara.rongting.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.dordanor.publicside.R
import cn.dordanor.publicside.activity.LoginActivity
import cn.dordanor.publicside.activity.ProgressDetialActivity
import cn.dordanor.publicside.adapter.Client5Adapter
import cn.dordanor.publicside.base.BaseRecyclerFragment
import cn.dordanor.publicside.myretrofit.bean.BrokerBusinessProcessBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

class ClientFragment5<T> : BaseRecyclerFragment(), BaseView<T> {
    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun setLayoutId(): Int {
        return R.layout.layout_base_recycler
    }

    override fun initView() {
        super.initView()
    }


    /**
     * Holds the rows from the last refresh; onItemChildClick reads a row's id from it by adapter
     * position.
     */
    var dataList = ArrayList<BrokerBusinessProcessBean.DataBean>()
    var myPresenter: MyPresenter = MyPresenter(this)

    // Kept in the arguments, so a fragment the system recreates keeps them.
    val key get() = arguments?.getString("key") ?: ""
    val pId get() = arguments?.getString("pId") ?: ""
    /**
     * Creates a new fragment rather than changing this one; key and pId are stored in its
     * arguments, where an empty string later means no filter.
     */
    fun getInstance(key: String, pId: String): ClientFragment5<T> {
        val fragment = ClientFragment5<T>()
        fragment.arguments = Bundle().apply { putString("key", key); putString("pId", pId) }
        return fragment
    }

    override fun requestData() {
        val map = HashMap<String, Any>()
        map["uid"] = Constants.USER_ID
        // The key and peopleId fields are sent only when non-empty, so a blank filter leaves them
        // out of the query entirely.
        if (!TextUtils.isEmpty(key))
            map["key"] = key
        map["state"] = "4"
        // Sends the page number the base class tracks; onSuccess moves it forward after a
        // non-empty page.
        map["page"] = currentPage
        map["loginTimestamp"] = Constants.LoginTimestamp
        if(pId.isNotEmpty())
            map["peopleId"] = pId

        myPresenter.BusinessProcessList(map)
    }

    override fun getOrderAdapter(): BaseQuickAdapter<*, *> {
        return Client5Adapter(R.layout.client_item05, activity)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view!!.id) {
            R.id.item_click -> {
                startActivity(
                    Intent(context!!, ProgressDetialActivity::class.java)
                        .putExtra(
                            "id",
                            dataList[position].id
                        )
                )
            }
        }
    }


    override fun onSuccess(model: T) {
        cancelProgressDialog()
        if (model is BrokerBusinessProcessBean) {
            refreshLayout.isRefreshing = false
            // A non-200 reply during load-more marks that load as failed, whichever of the
            // branches below then runs.
            if (model.code != "200" && refreshState == Constants.RefreshState.STATE_LOADMORE) mAdapter.loadMoreFail()
            if (model.code == "200") {

                // On refresh the list is rebuilt from scratch and handed to the adapter, so rows
                // from earlier pages are dropped.
                if (refreshState == Constants.RefreshState.STATE_REFRESH) {
                    dataList = ArrayList()
                    dataList.addAll(model.data)
                    mAdapter.setNewData(dataList)
                } else {
                    (mAdapter as Client5Adapter).addData(model.data)
                }

                // Example: a page returning 10 rows calls loadMoreComplete and moves currentPage
                // from n to n+1; an empty page calls loadMoreEnd and leaves it at n.
                if (model.data.size > 0) {
                    mAdapter.loadMoreComplete()
                    currentPage++
                } else {
                    mAdapter.loadMoreEnd()
                }
            } else if (model.code == "0" && model.message == "请登录用户") {
                startActivity(Intent(activity, LoginActivity::class.java))
            }else if(model.code=="450"){
                ToolUtil.toLoginAgain(activity)
                return
            }
        }
    }

    /**
     * On failure the spinner stops, a running load-more is marked failed, and the message is shown
     * as a long toast.
     */
    override fun onFailed(msg: String?) {
        cancelProgressDialog()
        refreshLayout.isRefreshing = false
        if (refreshState == Constants.RefreshState.STATE_LOADMORE) mAdapter.loadMoreFail()
        ToastUtils.showLong(msg)
    }
}
