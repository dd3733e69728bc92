/*
 * Fetches a bank list through MyPresenter, shows it in the inherited recycler adapter, and hands
 * the tapped bank back to the calling screen as the activity result. requestData starts the
 * request, and onSuccess replaces dataList with the reply. onItemChildClick then reads dataList by
 * adapter position, so it only works after a successful load.
 */
package cn.dordanor.publicside.activity

import android.app.Activity
import android.content.Intent
import android.view.View

import cn.dordanor.publicside.R
import cn.dordanor.publicside.adapter.BankListAdapter
import cn.dordanor.publicside.base.BaseRecyclerActivity
import cn.dordanor.publicside.myretrofit.bean.ChannelCodeCityBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

class BankListActivity<T>:BaseRecyclerActivity(), BaseView<T>{
    override fun hideLoading() {}

    override fun showLoading() {}


    override fun setLayoutId(): Int {
        return R.layout.activity_bank_list
    }

    override fun getContent(): String {
        return "银行列表"
    }

    /**
     * The presenter reports back through this activity's BaseView callbacks, onSuccess and
     * onFailed.
     */
    private val myPresenter = MyPresenter(this)
    /**
     * Replaced as a whole on each successful reply and given to the adapter, so adapter positions
     * and indexes into this list match.
     */
    private var dataList : ArrayList<ChannelCodeCityBean.DataBean> = ArrayList()
    override fun getMineOrderAdapter(): BaseQuickAdapter<*, *> {
        return BankListAdapter(R.layout.bank_item, this)
    }

    override fun requestData() {
        val map: MutableMap<String, Any> = HashMap()
        // Needs Constants.LoginTimestamp to be set already; the !! throws if it is null.
        map["loginTimestamp"]=Constants.LoginTimestamp!!
        myPresenter.BankList(map)
    }
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when(view!!.id){
            R.id.item_name ->{
                val intent=Intent()
                // The caller receives bankName and bankId as extras along with RESULT_OK, and this
                // screen closes.
                intent.putExtra("bankName",dataList[position].name)
                intent.putExtra("bankId",dataList[position].id)
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
        }
    }

    override fun onSuccess(model: T) {
        cancelProgressDialog()
        if (model is ChannelCodeCityBean){
            // Code 200 delivers the whole list at once, so loadMoreEnd marks that there are no
            // further pages.
            if (model.code=="200"){
                dataList = model.data as ArrayList<ChannelCodeCityBean.DataBean>
                refreshLayout.isRefreshing = false
                mAdapter.setNewData(dataList)
                mAdapter.loadMoreEnd()
            }else if (model.code=="0"&&model.message=="请登录用户"){
                startActivity(Intent(this,LoginActivity::class.java))
            }else if (model.code == "450"){
                ToolUtil.toLoginAgain(this)
                return
            }
        }
    }
    override fun onFailed(msg: String?) {
        cancelProgressDialog()
        // Stops the pull-to-refresh spinner so the user can retry.
        refreshLayout.isRefreshing = false
        ToastUtils.showLong(msg)
    }
}
