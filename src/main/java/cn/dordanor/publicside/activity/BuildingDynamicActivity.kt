/*
 * Shows a property's news as a paged list, with the inherited base class deciding when a page is
 * requested. requestData sends the page number, the "realEstateId" extra and the login timestamp
 * through MyPresenter. The presenter answers through onSuccess or onFailed. A refresh replaces the
 * list contents and a load-more appends to them, and currentPage moves forward only after a
 * non-empty page. Reply code "0" with a login message, or code "450", sends the user to sign in
 * again.
 */
package cn.dordanor.publicside.activity

import android.content.Intent
import android.view.View

import cn.dordanor.publicside.R
import cn.dordanor.publicside.adapter.DynamicAdapter
import cn.dordanor.publicside.base.BaseRecyclerActivity
import cn.dordanor.publicside.myretrofit.bean.RealEstateNewsBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * T is left open, so onSuccess checks the model's type at run time and ignores anything but
 * RealEstateNewsBean.
 */
class BuildingDynamicActivity<T> : BaseRecyclerActivity(), BaseView<T> {
    /**
     * Passing this as the view routes the presenter's replies back to onSuccess and onFailed.
     */
    private val myPresenter: MyPresenter = MyPresenter(this)

    /**
     * Kept in step with the adapter: reset on refresh, appended on load-more.
     */
    var dataList = ArrayList<RealEstateNewsBean.DataBean>()
    override fun getContent(): String {
        return "楼盘动态"
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_building_dynamic
    }

    override fun getMineOrderAdapter(): BaseQuickAdapter<*, *> {
        return DynamicAdapter(R.layout.dynamic_item, this)
    }

    override fun requestData() {
        val map: MutableMap<String, Any> = HashMap()
        // currentPage comes from the base class and is advanced here only by a successful,
        // non-empty reply.
        map["page"] = currentPage
        map["realEstateId"] = intent.getStringExtra("realEstateId")
        map["loginTimestamp"] = Constants.LoginTimestamp

        myPresenter.RealEstateNews(map)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun onSuccess(model: T) {
        cancelProgressDialog()
        if (model is RealEstateNewsBean) {
            // Every reply ends the refresh; with any code but 200 the page asked for counts as failed.
            refreshLayout.isRefreshing = false
            if (model.code != "200") mAdapter.loadMoreFail()
            when (model.code) {
                "200" -> {
                    // A refresh replaces both dataList and the adapter's items, while load-more
                    // appends the new page to both.
                    if (refreshState == Constants.RefreshState.STATE_REFRESH) { //刷新
                        dataList = ArrayList()
                        dataList.addAll(model.data)
                        mAdapter.setNewData(model.data as MutableList<Any>)
                    } else {  //加载更多
                        dataList.addAll(model.data)
                        (mAdapter as DynamicAdapter).addData(model.data)
                    }
                    // For example, if currentPage is 3 and the reply holds 10 items, the next
                    // request asks for page 4. An empty reply leaves it at 3 and ends load-more.
                    if (model.data.size > 0) {
                        mAdapter.loadMoreComplete()
                        currentPage++
                    } else {
                        mAdapter.loadMoreEnd()
                    }
                }
                "0" -> {
                    // Only this exact message opens the login screen; other "0" replies end with
                    // just the load-more failure above.
                    if (model.message == "请登录用户") {
                        val intent = Intent(this, LoginActivity::class.java)
                        this.startActivity(intent)
                    }
                }
                "450" -> {
                    ToolUtil.toLoginAgain(this)
                }
            }
        }
    }

    /**
     * currentPage is left unchanged, so a retried load-more asks for the same page again.
     */
    override fun onFailed(msg: String?) {
        ToastUtils.showLong(msg)
        cancelProgressDialog()
        refreshLayout.isRefreshing = false
        mAdapter.loadMoreFail()
    }
}
