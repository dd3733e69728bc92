/*
 * Shows a paged list of business-process entries fetched through MyPresenter with state "7",
 * optionally filtered by key and pId. The base fragment calls requestData, and the presenter
 * replies through onSuccess or onFailed. Those replies close the dialog, stop the refresh spinner,
 * fill or extend the adapter and move currentPage on. dataList has to stay in step with the
 * adapter's rows, because an item click reads dataList at the clicked position to open
 * ProgressDetialActivity with that entry's id.
 */
package cn.belrara.rongting.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.dordanor.publicside.R
import cn.dordanor.publicside.activity.LoginActivity
import cn.dordanor.publicside.activity.ProgressDetialActivity
import cn.dordanor.publicside.adapter.Client7Adapter
import cn.dordanor.publicside.base.BaseRecyclerFragment
import cn.dordanor.publicside.myretrofit.bean.BrokerBusinessProcessBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * T is the presenter's reply type. onSuccess acts only on a BrokerBusinessProcessBean, and any
 * other reply just closes the progress dialog.
 */
class ClientFragment8<T> : BaseRecyclerFragment(), BaseView<T> {
    var dataList=ArrayList<BrokerBusinessProcessBean.DataBean>()
    var myPresenter=MyPresenter(this)
    // Kept in the arguments, so a fragment the system recreates keeps them.
    val key get() = arguments?.getString("key") ?: ""
    val pId get() = arguments?.getString("pId") ?: ""
    /**
     * Builds and returns a new fragment and leaves this one unchanged. key and pId go in its
     * arguments, so a fragment the system recreates keeps both.
     */
    fun getInstance(key: String,pId: String):ClientFragment8<T> {
        val fragment = ClientFragment8<T>()
        fragment.arguments = Bundle().apply { putString("key", key); putString("pId", pId) }
        return fragment
    }
    /**
     * Builds a fresh map on each call. An empty key or pId is left out of the map rather than sent
     * empty. The page value is currentPage, which only a non-empty successful page moves on.
     */
    override fun requestData() {
        val doMap= HashMap<String,Any>()
        doMap["uid"]=Constants.USER_ID
        if(!TextUtils.isEmpty(key)){
            doMap["key"]=key
        }
        doMap["state"]="7"
        doMap["page"]=currentPage
        doMap["loginTimestamp"]= Constants.LoginTimestamp
        if(pId.length>0){
            doMap["peopleId"]=pId
        }
        myPresenter.BusinessProcessList(doMap)
    }

    override fun getOrderAdapter(): BaseQuickAdapter<*, *> {
        return Client7Adapter(R.layout.client_item08, activity)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when(view!!.id){
            R.id.item_click->{
                val mIntent=Intent(context!!,ProgressDetialActivity::class.java)
                mIntent.putExtra("id",dataList[position].id)
                startActivity(mIntent)
            }
        }
    }
    override fun setLayoutId(): Int {
        return R.layout.layout_base_recycler
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun onSuccess(model: T) {
        cancelProgressDialog()
        when(model){
            is BrokerBusinessProcessBean->{
                refreshLayout.isRefreshing=false
                // A reply with a code other than "200" during load-more marks the footer as failed
                // so it can be retried. During a refresh it only stops the spinner.
                if(model.code!="200"&&refreshState==Constants.RefreshState.STATE_LOADMORE) mAdapter.loadMoreFail()
                if(model.code=="200"){
                    // A refresh swaps in a new list, and load-more appends through the adapter.
                    // Clicks index dataList, so they stay right only while the adapter adds into
                    // the same list that setNewData was given.
                    if(refreshState== Constants.RefreshState.STATE_REFRESH){
                        dataList= ArrayList()
                        dataList.addAll(model.data)
                        mAdapter.setNewData(dataList)
                    }else{
                        (mAdapter as Client7Adapter).addData(model.data)
                    }
                    // Example: a page of 10 items calls loadMoreComplete and moves currentPage
                    // from 1 to 2. An empty page calls loadMoreEnd and leaves currentPage where it
                    // is.
                    if(model.data.size>0){
                        mAdapter.loadMoreComplete()
                        currentPage++
                    }else{
                        mAdapter.loadMoreEnd()
                    }
                }else if(model.code=="0"&& model.message=="请登录用户"){
                    startActivity(Intent(activity, LoginActivity::class.java))
                }else if(model.code=="450"){
                    ToolUtil.toLoginAgain(activity)
                }

            }
        }
    }

    /**
     * A failed request never moves currentPage, so a retried load-more asks for the same page
     * again.
     */
    override fun onFailed(msg: String?) {
        cancelProgressDialog()
        refreshLayout.isRefreshing=false
        if(refreshState==Constants.RefreshState.STATE_LOADMORE) mAdapter.loadMoreFail()
        ToastUtils.showLong(msg)
    }
}
