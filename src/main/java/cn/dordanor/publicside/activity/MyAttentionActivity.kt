/*
 * Shows the user's followed real-estate list one page at a time and lets the user unfollow or open
 * an entry. requestData sends the user id, currentPage and login timestamp to MyPresenter, and the
 * reply arrives in onSuccess. A refresh replaces the list and a load-more appends to it. Swiping a
 * row reveals delete, which sends an Attention request with type "0" and removes the row at once.
 * Tapping a row opens HouseDetailsActivity with request code 1001 and remembers the position, so
 * that an OK result removes that row.
 */
package cn.dordanor.publicside.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import cn.dordanor.publicside.R
import cn.dordanor.publicside.adapter.AttentionHomeAdapter
import cn.dordanor.publicside.base.BaseRecyclerActivity
import cn.dordanor.publicside.myretrofit.bean.RealEstateBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.ToolUtil
import cn.dordanor.publicside.widget.ItemTouchHelperCallback
import cn.dordanor.publicside.widget.SwipeItemLayout
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import android.support.v7.widget.helper.ItemTouchHelper

/**
 * T is only the BaseView type parameter; onSuccess checks the runtime type of each model it
 * receives.
 */
class MyAttentionActivity<T> : BaseRecyclerActivity(),BaseView<T> {
    var dataList = ArrayList<RealEstateBean.DataBean>()
    private val myPresenter = MyPresenter(this)

    /**
     * currentPage is sent as it stands; onSuccess advances it only after a non-empty page.
     */
    override fun requestData() {
        val map = HashMap<String, Any>()
        map["uid"] = Constants.USER_ID
        map["page"] = currentPage
        map["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.RealEstateFollowList(map)
    }

    override fun initView() {
        super.initView()
        // This touch listener lets rows slide open to expose the tv_delete child view handled in
        // onItemChildClick.
        recyclerView.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(this))
        val callback = ItemTouchHelperCallback()
        ItemTouchHelper(callback).attachToRecyclerView(recyclerView)
    }
    override fun getContent() = "我的关注"

    override fun hideLoading() {
    }

    override fun showLoading() {
    }
    override fun getMineOrderAdapter(): BaseQuickAdapter<*, *> = AttentionHomeAdapter(R.layout.item_houseinfolist01,this)
    override fun setLayoutId() = R.layout.activity_my_attention
    /**
     * Holds only the most recently opened row; onActivityResult removes that index when the detail
     * screen returns OK.
     */
    private var deletePosition = 0
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when(view!!.id){
            R.id.tv_delete -> {
                val map = HashMap<String, Any>()
                map["uid"] = Constants.USER_ID
                map["realEstateId"] = dataList[position].realEstateId
                map["type"] = "0"
                map["loginTimestamp"] = Constants.LoginTimestamp
                myPresenter.Attention(map)
                // The row is removed without waiting for the reply, and onSuccess ignores models
                // that are not RealEstateBean.
                mAdapter.remove(position)
            }
            R.id.click_item ->{
                deletePosition = position
                val intent = Intent(this, HouseDetailsActivity::class.java)
                intent.putExtra("id",dataList[position].realEstateId)
                startActivityForResult(intent,1001)
            }
        }
    }
    override fun onSuccess(model: T) {
        when(model){
            is RealEstateBean -> {
                if (model.code == "200") {
                    refreshLayout.isRefreshing = false
                    // refreshState decides between replacing and appending; a new ArrayList is
                    // created so the old list is dropped on refresh.
                    if (refreshState == Constants.RefreshState.STATE_REFRESH){
                        dataList = ArrayList()
                        dataList.addAll(model.data)
                        mAdapter.setNewData(dataList)
                    } else {
                        (mAdapter as AttentionHomeAdapter).addData(model.data)
                    }

                    // Example: page 3 returns 10 items, so loading completes and currentPage
                    // becomes 4; an empty page ends loading and leaves currentPage at 3.
                    if (model.data.size > 0) {
                        mAdapter.loadMoreComplete()
                        currentPage++
                    } else {
                        mAdapter.loadMoreEnd()
                    }
                } else {
                    refreshLayout.isRefreshing = false
                    // Code "0" with exactly this message opens login, and "450" goes through
                    // ToolUtil.toLoginAgain; any other code only stops the refresh spinner.
                    if (model.code == "0" && model.message == "请登录用户") {
                        startActivity(Intent(this, LoginActivity::class.java))
                    }else if (model.code == "450"){
                        ToolUtil.toLoginAgain(this)
                    }
                }
            }
        }
    }

    /**
     * Network or parse failures clear both the refresh spinner and the load-more state, then toast
     * the message.
     */
    override fun onFailed(msg: String?) {
        cancelProgressDialog()
        refreshLayout.isRefreshing = false
        mAdapter.loadMoreFail()
        ToastUtils.showLong(msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 1001){
            mAdapter.remove(deletePosition)
        }
    }
}
