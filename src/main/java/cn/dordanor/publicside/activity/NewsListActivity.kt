/*
 * Shows the user's system messages as a paged list with pull-to-refresh and load-more. requestData
 * sends the user id, the current page and the login timestamp through MyPresenter, which answers
 * through onSuccess or onFailed because this activity is its BaseView. onSuccess replaces the list
 * or appends to it depending on refreshState. It moves currentPage forward only after a non-empty
 * page, so currentPage is the state that links each request to its reply.
 */
package cn.dordanor.publicside.activity

import android.content.Intent
import android.view.View

import cn.dordanor.publicside.R
import cn.dordanor.publicside.adapter.NewsListAdapter
import cn.dordanor.publicside.base.BaseRecyclerActivity
import cn.dordanor.publicside.myretrofit.bean.IntegralRecordBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

class NewsListActivity<T> : BaseRecyclerActivity(), BaseView<T> {
    private val myPresenter: MyPresenter = MyPresenter(this)

    override fun getMineOrderAdapter(): BaseQuickAdapter<*, *> {
        return NewsListAdapter(R.layout.item_message, this)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_news_list
    }

    override fun getContent(): String {
        return "消息"
    }

    private var dataList = ArrayList<IntegralRecordBean.DataBean>()
    /**
     * The page sent is whatever currentPage holds now. Only a successful reply with rows advances
     * it, so after a failed or empty load the next request asks for the same page again.
     */
    override fun requestData() {
        val map = HashMap<String, Any>()
        map["uid"] = Constants.USER_ID
        map["page"] = currentPage
        map["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.SystemMessageList(map)
    }

    override fun showLoading() {

    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

    }

    override fun hideLoading() {

    }

    override fun onSuccess(model: T) {
        when (model) {
            is IntegralRecordBean -> {
                // Every reply ends the refresh; with any code but 200 the page asked for counts as failed.
                refreshLayout.isRefreshing = false
                if (model.code != "200") mAdapter.loadMoreFail()
                if (model.code == "200") {
                    // A refresh swaps in a new list that holds only this reply, and a load-more
                    // appends to the list. With 10 rows on screen and 10 more loaded, the adapter
                    // holds 20.
                    if (refreshState == Constants.RefreshState.STATE_REFRESH) {
                        dataList = ArrayList()
                        dataList.addAll(model.data)
                        mAdapter.setNewData(dataList)
                    } else {
                        (mAdapter as NewsListAdapter).addData(model.data)
                    }
                    // Example: page 1 returns 10 rows, so load-more completes and currentPage
                    // becomes 2. An empty page ends load-more and leaves currentPage as it is.
                    if (model.data.size > 0) {
                        mAdapter.loadMoreComplete()
                        currentPage += 1
                    } else {
                        mAdapter.loadMoreEnd()
                    }

                } else if (model.code == "0" && model.message == "请登录用户") {
                    startActivity(Intent(this, LoginActivity::class.java))
                } else if (model.code == "450") {
                    ToolUtil.toLoginAgain(this);
                    return
                }
            }
            else -> {

            }
        }
    }

    override fun onFailed(msg: String?) {
        cancelProgressDialog()
        refreshLayout.isRefreshing = false
        mAdapter.loadMoreFail()
        ToastUtils.showLong(msg)
    }
}
