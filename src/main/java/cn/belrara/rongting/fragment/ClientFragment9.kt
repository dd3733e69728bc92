/*
 * Lists business-process entries page by page, fetched through MyPresenter with state "8" and
 * narrowed by key and pId when they are set. BaseRecyclerFragment calls requestData. The presenter
 * answers in onSuccess or onFailed, which end the dialog and spinner, then replace or append the
 * adapter's rows and advance currentPage. Item clicks look up dataList at the clicked position to
 * pass that entry's id to ProgressDetialActivity, so dataList must match what the adapter shows.
 */
package cn.belrara.rongting.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.dordanor.publicside.R
import cn.dordanor.publicside.activity.LoginActivity
import cn.dordanor.publicside.activity.ProgressDetialActivity
import cn.dordanor.publicside.adapter.Client9Adapter
import cn.dordanor.publicside.base.BaseRecyclerFragment
import cn.dordanor.publicside.myretrofit.bean.BrokerBusinessProcessBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Only a BrokerBusinessProcessBean reply is acted on. Any other T only dismisses the progress
 * dialog.
 */
class ClientFragment9<T> : BaseRecyclerFragment(), BaseView<T> {
    var dataList=ArrayList<BrokerBusinessProcessBean.DataBean>()
    var myPresenter=MyPresenter(this)
    // Kept in the arguments, so a fragment the system recreates keeps them.
    val key get() = arguments?.getString("key") ?: ""
    val pId get() = arguments?.getString("pId") ?: ""
    /**
     * Returns a new fragment with key and pId set in its arguments, so a recreated fragment
     * keeps both.
     */
    fun getInstance(key: String,pId:String):ClientFragment9<T> {
        val fragment = ClientFragment9<T>()
        fragment.arguments = Bundle().apply { putString("key", key); putString("pId", pId) }
        return fragment
    }
    /**
     * Adds nothing to the base setup.
     */
    override fun initView() {
        super.initView()
    }
    /**
     * An empty key or pId is omitted from the request instead of being sent blank. page carries
     * currentPage, so a load-more asks for the page after the last non-empty one received.
     */
    override fun requestData() {
        val doMap= HashMap<String,Any>()
        doMap["uid"]=Constants.USER_ID
        if(!TextUtils.isEmpty(key)){
            doMap["key"]=key
        }
        doMap["state"]="8"
        doMap["page"]=currentPage
        doMap["loginTimestamp"]= Constants.LoginTimestamp
        if(pId.length>0){
            doMap["peopleId"]=pId
        }
        myPresenter.BusinessProcessList(doMap)
    }

    override fun getOrderAdapter(): BaseQuickAdapter<*, *> {
        return Client9Adapter(R.layout.client_item09, activity)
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
                // A reply with a code other than "200" fails the load-more footer, which allows a
                // retry. On refresh it only ends the spinner.
                if(model.code!="200"&&refreshState==Constants.RefreshState.STATE_LOADMORE) mAdapter.loadMoreFail()
                if(model.code=="200"){
                    // A refresh replaces dataList and hands it to the adapter, while load-more
                    // appends through the adapter alone. Clicks therefore index correctly only if
                    // the adapter grows the same list it received.
                    if(refreshState== Constants.RefreshState.STATE_REFRESH){
                        dataList= ArrayList()
                        dataList.addAll(model.data)
                        mAdapter.setNewData(dataList)
                    }else{
                        (mAdapter as Client9Adapter).addData(model.data)
                    }
                    // Example: with currentPage at 3, a reply of 5 items calls loadMoreComplete
                    // and sets currentPage to 4. A reply of 0 items calls loadMoreEnd and keeps it
                    // at 3.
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
     * currentPage is left alone on failure, so the next load-more repeats the same page.
     */
    override fun onFailed(msg: String?) {
        cancelProgressDialog()
        refreshLayout.isRefreshing=false
        if(refreshState==Constants.RefreshState.STATE_LOADMORE) mAdapter.loadMoreFail()
        ToastUtils.showLong(msg)
    }
}
