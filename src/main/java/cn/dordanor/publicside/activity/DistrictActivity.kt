/*
 * Shows the districts of the city in Constants.CityId as a list and returns the tapped one as
 * districtId and districtName extras with RESULT_OK. BaseRecyclerActivity drives requestData,
 * which asks the presenter for the districts. onSuccess replaces dataList and the adapter contents
 * in one step. The adapter's select callback reads dataList by position, so the two must always
 * hold the same list.
 */
package cn.dordanor.publicside.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import cn.dordanor.publicside.R
import cn.dordanor.publicside.adapter.DistrictAdapter
import cn.dordanor.publicside.base.BaseRecyclerActivity
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.ToolUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.demo.demobean.FilterTypeBean

/**
 * @Describe 意向区域
 */

class DistrictActivity<T> : BaseRecyclerActivity(), BaseView<T> {
    private val myPresenter = MyPresenter(this)
    /**
     * Replaced as a whole on each 200 response, and indexed by the adapter's position in onSelect.
     */
    var dataList = arrayListOf<FilterTypeBean.DataBean>()

    override fun setLayoutId(): Int {
        return R.layout.activity_district
    }
    override fun getMineOrderAdapter(): BaseQuickAdapter<*, *> {
        return DistrictAdapter(R.layout.house_type_item3, this, object : DistrictAdapter.onSelectListener {
            override fun onSelect(position: Int) {
                val intent = Intent()
                intent.putExtra("districtId", dataList[position].id)
                intent.putExtra("districtName", dataList[position].name)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

    }

    override fun initView() {
        super.initView()
        // Shows the refresh spinner before the first request; onSuccess and onFailed both turn it
        // off.
        refreshLayout.isRefreshing = true
    }

    override fun requestData() {
        var map = HashMap<String, Any>()
        /**
         * cityId
         */
        map.put("cityId", Constants.CityId)
        /**
         * loginTimestamp
         */
        map.put("loginTimestamp", Constants.LoginTimestamp)
        myPresenter.DistrictUrbanstreet(map)
    }

    override fun getContent(): String {
        return "意向区域"
    }

    override fun showLoading() {

    }

    override fun onSuccess(model: T) {
        when (model) {

            is FilterTypeBean -> {
                refreshLayout.isRefreshing = false
                if (model.code.equals("200")) {
                    dataList = model.data as ArrayList<FilterTypeBean.DataBean>
                    mAdapter.setNewData(dataList)
                    // The whole list arrives in one response, so load-more is closed right away.
                    mAdapter.loadMoreEnd()

                } else if (model.code.equals("0") && model.message.equals("请登录用户")) {
                    mContext.startActivity(Intent(mContext, LoginActivity::class.java))
                } else if (model.code.equals("450")) {
                    ToolUtil.toLoginAgain(this@DistrictActivity)
                    return
                }
            }
        }
    }

    /**
     * A failure only stops the spinner; no message is shown and the previous list stays.
     */
    override fun onFailed(msg: String) {
        refreshLayout.isRefreshing = false
    }

    override fun hideLoading() {

    }
}
