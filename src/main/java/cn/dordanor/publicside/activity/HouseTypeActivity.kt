/*
 * Shows a pull-to-refresh list of house types and hands the chosen one back to the activity that
 * started it. requestData asks MyPresenter for the list with only the login timestamp. A
 * HouseTypeBean with code 200 replaces dataList and the adapter data. Tapping an item returns its
 * id and name under "houseId" and "houseType" with RESULT_OK and closes the screen.
 */
package cn.dordanor.publicside.activity

import android.app.Activity
import android.content.Intent
import android.view.View

import cn.dordanor.publicside.R
import cn.dordanor.publicside.adapter.HouseTypeAdapter
import cn.dordanor.publicside.base.BaseRecyclerActivity
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.ToolUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.demo.demobean.HouseTypeBean

import java.util.ArrayList
import java.util.HashMap

class HouseTypeActivity<T> : BaseRecyclerActivity(), BaseView<T> {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    /**
     * onSelect indexes into this list, so positions line up with the adapter only because the same
     * list is passed to setNewData.
     */
    var dataList: ArrayList<HouseTypeBean.DataBean> = ArrayList()

    override fun initView() {
        super.initView()
        // Shows the refresh spinner at start; onSuccess for a HouseTypeBean or onFailed turns it
        // off.
        refreshLayout.isRefreshing = true
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_house_type
    }

    private val myPresenter = MyPresenter(this)

    override fun showLoading() {}

    override fun hideLoading() {
    }

    override fun getContent(): String {
        return "意向户型"
    }

    override fun requestData() {
        val map: HashMap<String, Any> = hashMapOf()
        map.put("loginTimestamp", Constants.LoginTimestamp)
        myPresenter.HouseTypeList(map)
    }

    /**
     * Only HouseTypeBean replies are handled, and the spinner stops whatever the code.
     */
    override fun onSuccess(model: T) {
        if (model is HouseTypeBean) {
            refreshLayout.isRefreshing = false
            if (model.code.equals("200")) {
                dataList = model.data as ArrayList<HouseTypeBean.DataBean>
                mAdapter.setNewData(dataList)
                // The whole list comes in one reply, so load-more is marked finished at once.
                mAdapter.loadMoreEnd()
            } else if (model.code.equals("0") && model.message.equals("请登录用户")) {
                mContext.startActivity(Intent(mContext,
                        LoginActivity::class.java))
            } else if (model.code.equals("450")) {
                ToolUtil.toLoginAgain(this)
            }
        }
    }

    override fun getMineOrderAdapter(): BaseQuickAdapter<*, *> {
        // The keys set here are the ones HelpMiLookHouseActivity reads for request code 1001.
        return HouseTypeAdapter(R.layout.house_type_item3, this, object : HouseTypeAdapter.onSelectListener {
            override fun onSelect(position: Int) {
                val intent = Intent()
                intent.putExtra("houseId", dataList.get(position).id)
                intent.putExtra("houseType", dataList.get(position).name)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

        })
    }

    /**
     * A failed request only stops the spinner; no message is shown and the list keeps its earlier
     * contents.
     */
    override fun onFailed(msg: String) {
        refreshLayout.isRefreshing = false
    }
}
