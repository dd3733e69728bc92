/*
 * Loads the property types from the server, lets the user toggle any number of them, and returns
 * the selection to the calling screen. requestData asks MyPresenter for the list, and the
 * presenter answers through onSuccess or onFailed; both stop the refresh spinner. On success,
 * dataList is replaced and handed to the adapter. Toggles and the confirm button then both work on
 * that same dataList.
 */
package cn.dordanor.publicside.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.dordanor.publicside.R
import cn.dordanor.publicside.adapter.PropertyTypeAdapter
import cn.dordanor.publicside.base.BaseRecyclerActivity
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.ToolUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.demo.demobean.PropertyTypeBean

import java.util.ArrayList
import java.util.HashMap

class PropertyTypeActivity<T> : BaseRecyclerActivity(),BaseView<T> {
    private val myPresenter = MyPresenter(this)
    /**
     * The adapter's select callback indexes this list by row position. So it must be the same list
     * object the adapter shows, which is why onSuccess passes its new list straight to setNewData.
     */
    var dataList = ArrayList<PropertyTypeBean.DataBean>()
    override fun setLayoutId(): Int {
       return R.layout.activity_property_type
    }

    override fun getContent(): String {
      return  "物业类型"
    }

    override fun initView() {
        super.initView()
        val titleRight = findViewById<TextView>(R.id.titleRight)
        titleRight.visibility = View.VISIBLE
        titleRight.text="确定"
        // Joins the ids and names of all selected items with commas and returns them
        titleRight.setOnClickListener {
            var propertyTypeId = ""
            var propertyTypeName = ""
            for (i in 0 until dataList.size) {
                if (dataList[i].isSelect) {
                    // The first selected item starts the strings and later ones are appended: ids
                    // 3 and 7 give "3,7". With nothing selected, both extras are empty strings and
                    // RESULT_OK is still sent.
                    if (!TextUtils.isEmpty(propertyTypeId)){
                        propertyTypeId += "," + dataList[i].id
                        propertyTypeName += "," + dataList[i].name
                    }else{
                        propertyTypeId = dataList[i].id
                        propertyTypeName = dataList[i].name
                    }
                }
            }
            val intent = Intent()
            intent.putExtra("propertyTypeId", propertyTypeId)
            intent.putExtra("propertyTypeName", propertyTypeName)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // Shows the spinner until onSuccess or onFailed turns it off.
        refreshLayout!!.isRefreshing = true
    }


    override fun getMineOrderAdapter(): BaseQuickAdapter<*, *> {
        return PropertyTypeAdapter(R.layout.house_type_item3, this, object : PropertyTypeAdapter.onSelectListener {
            override fun onSelect(position: Int) {
                // Flips the flag in place, so the confirm button sees it without any copy. The
                // whole list is redrawn so the row's selected state updates.
                dataList[position].isSelect =!dataList[position].isSelect
                mAdapter!!.notifyDataSetChanged()
            }
        })
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    override fun requestData() {
        val params= HashMap<String,Any>()
        params["loginTimestamp"]=Constants.LoginTimestamp
        myPresenter.PropertyTypeList(params)
    }

    override fun onSuccess(model: T){
        if (model is PropertyTypeBean){
            refreshLayout!!.isRefreshing = false
            // Any code other than the three handled here leaves the previous list on screen.
            if (model.code == "200") {
                dataList = model.data as ArrayList<PropertyTypeBean.DataBean>
                mAdapter!!.setNewData(dataList)
                mAdapter!!.loadMoreEnd()
            }else if (model.code == "0" && model.message == "请登录用户"){
                mContext!!.startActivity(Intent(mContext,LoginActivity::class.java))
            }else if (model.code == "450"){
                ToolUtil.toLoginAgain(this)
                return
            }
        }
    }

    /**
     * The list keeps whatever it showed before the failed request.
     */
    override fun onFailed(msg: String) {
        refreshLayout!!.isRefreshing = false
    }

    override fun hideLoading() {
    }

    override fun showLoading() {
    }
}
