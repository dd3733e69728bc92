/*
 * Turns an incoming link into a house-details launch. It reads the query of the intent's data URI
 * and passes its id value on, then finishes so only the details screen remains.
 */
package cn.dordanor.publicside.activity

import android.os.Bundle

import cn.dordanor.publicside.R
import cn.dordanor.publicside.base.BaseTitleActivity

class OpenHouseDetialActivity : BaseTitleActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_open_house_detial
    }

    override fun getContent(): String {
        return ""
    }

    override fun initView() {
        super.initView()
        val params: List<String> = intent.data.query?.split("&") ?: listOf()
        val bundle = Bundle()
        for (v in params) {
            // Each pair splits at "=", so "id=7&x" gives id "7" and x null.
            bundle.putString(v.split("=")[0], v.split("=").getOrNull(1))
        }
        // The incoming intent is reused, so its data and extras go along with the id extra.
        intent.setClass(this, HouseDetailsActivity::class.java)
        intent.putExtra("id", bundle.getString("id"))
        startActivity(intent)
        finish()
    }

}
