/*
 * Lists the user's points records page by page, on top of BaseRecyclerActivity, which supplies
 * currentPage, refreshState, mAdapter and refreshLayout. requestData sends uid, page and login
 * timestamp. An IntegralRecordBean reply either replaces the list on refresh or is appended on
 * load-more. A non-empty page advances currentPage, while an empty one ends load-more. The points
 * total comes from the "integral" extra.
 */
package cn.dordanor.publicside.activity

import android.content.Intent
import android.view.View

import cn.dordanor.publicside.R
import cn.dordanor.publicside.adapter.IntegralAdapter
import cn.dordanor.publicside.base.BaseRecyclerActivity
import cn.dordanor.publicside.myretrofit.bean.IntegralRecordBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_my_integral.*

/**
 * 我的页面中--我的积分 Activity 页面
 */
class MyIntegralActivity<T> : BaseRecyclerActivity(), BaseView<T> {

    // Each refresh replaces this with a new list before it is handed to the adapter, and load-more
    // appends through the adapter instead.
    private var dataList = ArrayList<IntegralRecordBean.DataBean>()
    private val myPresenter = MyPresenter(this)

    override fun setLayoutId(): Int = R.layout.activity_my_integral

    override fun getContent(): String {
        return "积分"
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun initView() {
        super.initView()

        // The total is shown as the caller passed it and is not refreshed from the server here.
        integral.text = intent.getStringExtra("integral")
    }

    override fun getMineOrderAdapter(): BaseQuickAdapter<*, *> {
        return IntegralAdapter(R.layout.integral_item, this)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    override fun requestData() {
        val map = HashMap<String, Any>()
        map["uid"] = Constants.USER_ID
        map["page"] = currentPage
        // The page asked for moves on only after a non-empty reply: if currentPage is 1 and that
        // page returns items, the next load-more asks for 2, but an empty reply leaves it at 1.
        map["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.IntegralRecord(map)
    }

    override fun onSuccess(model: T) {
        when (model) {
            is IntegralRecordBean -> {
                // The spinner is stopped for every reply, whatever its code.
                refreshLayout.isRefreshing = false
                if ("200" == model.code) {
                    // In refresh state the whole list is rebuilt; in any other state the page is
                    // added after the existing rows.
                    if (refreshState == Constants.RefreshState.STATE_REFRESH) {
                        dataList = ArrayList()
                        dataList.addAll(model.data)
                        mAdapter.setNewData(dataList)
                    } else {
                        (mAdapter as IntegralAdapter).addData(model.data)
                    }

                    if (model.data.size > 0) {
                        mAdapter.loadMoreComplete()
                        currentPage++
                    } else {
                        // An empty page stops further load-more requests instead of asking for the
                        // same page again.
                        mAdapter.loadMoreEnd()
                    }
                } else if ("0" == model.code) {
                    if ("请登录用户" == model.message) {
                        startActivity(Intent(this@MyIntegralActivity, LoginActivity::class.java))
                    }
                } else if ("450" == model.code) {
                    ToolUtil.toLoginAgain(this)
                }
            }
        }
    }

    override fun onFailed(msg: String?) {
        // A failure also closes the progress dialog and the refresh spinner before the toast, and
        // lets load-more ask for the same page again.
        cancelProgressDialog()
        refreshLayout.isRefreshing = false
        mAdapter.loadMoreFail()
        ToastUtils.showLong(msg)
    }
}
