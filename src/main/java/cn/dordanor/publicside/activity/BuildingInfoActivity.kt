/*
 * Shows one real estate's details in a scroll view with three sections, and keeps a three-tab
 * strip in step with the scroll position in both directions. initData shows the spinner and asks
 * MyPresenter for the details using the user id, the "realEstateId" extra and the login timestamp.
 * The answer comes back through the BaseView callbacks. On code "200", onSuccess stores the data
 * and phone and fills every view with URL-decoded text. The dial and map click handlers read that
 * stored state, so they only carry real content after a successful load.
 */
package cn.dordanor.publicside.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.view.View
import cn.dordanor.publicside.R
import cn.dordanor.publicside.base.BaseTitleActivity
import cn.dordanor.publicside.myretrofit.bean.MoreInfoBean
import cn.dordanor.publicside.myretrofit.bean.TabEntity
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.ToolUtil
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import kotlinx.android.synthetic.main.activity_building_info.*
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.HashMap

/**
 * Lint's API-level check is suppressed for the whole class; View.OnScrollChangeListener and
 * View.setOnScrollChangeListener exist only from API 23.
 */
@SuppressLint("NewApi")
class BuildingInfoActivity<T> : BaseTitleActivity(), BaseView<T>,  View.OnScrollChangeListener {
    /**
     * Stays null until a response with code "200" arrives, and keeps its last value after a failed
     * load.
     */
    private var data: MoreInfoBean.DataBean? =  null

    /**
     * Each of the three tabs uses the same drawable, indexed by tab position 0 to 2, for both its
     * selected and unselected icon.
     */
    private val mIconUnselectIds = intArrayOf(
            R.drawable.tab_home_selector1, R.drawable.tab_home_selector1,
            R.drawable.tab_home_selector1)
    private val mIconSelectIds = intArrayOf(
            R.drawable.tab_home_selector1, R.drawable.tab_home_selector1,
            R.drawable.tab_home_selector1)

    /**
     * Holds an empty string until a successful load, so an earlier tap on call_phone opens the
     * dialer with "tel:" and no number.
     */
    private var phone = ""
    /**
     * The presenter is handed this activity as its BaseView, which is how results reach onSuccess
     * and onFailed.
     */
    private val myPresenter = MyPresenter(this)

    override fun setLayoutId(): Int {
        return R.layout.activity_building_info
    }

    override fun initView() {
        super.initView()
        val list = ArrayList<CustomTabEntity>()
        list.add(TabEntity("基本信息", mIconSelectIds[0], mIconUnselectIds[0], false))
        list.add(TabEntity("销售信息", mIconSelectIds[1], mIconUnselectIds[1], false))
        list.add(TabEntity("小区概况", mIconSelectIds[2], mIconUnselectIds[2], false))
        // Tab order 0, 1, 2 must match the scroll targets in onTabSelect and the thresholds in
        // onScrollChange.
        vptable.setTabData(list)

        vptable.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Each tab jumps to a fixed dp offset converted to pixels. The resulting scroll
                // also reaches onScrollChange, which then sets the tab again. Example: tab 1
                // scrolls to 199dp, which is under 200dp, so tab 1 stays selected. Tab 2 scrolls
                // to 460dp, which is at least 200dp, so tab 2 stays selected.
                when (position) {
                    0 -> {
                        scrollview.scrollTo(0, 0)
                    }
                    1 -> {
                        scrollview.scrollTo(0, ToolUtil.dip2px(this@BuildingInfoActivity, 199f))
                    }
                    2 -> {
                        scrollview.scrollTo(0, ToolUtil.dip2px(this@BuildingInfoActivity, 460f))
                    }
                }

            }

            override fun onTabReselect(position: Int) {

            }
        })

        scrollview.setOnScrollChangeListener(this)

        call_phone.setOnClickListener {
            // ACTION_DIAL only opens the dialer with the number filled in and places no call.
            val intent = Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:$phone"))
            startActivity(intent)
        }
        // Needs data from a load with code 200; before that, or after a failed load, a tap does nothing.
        build_address.setOnClickListener {
            if (data == null) return@setOnClickListener
            val intent = Intent(this, BuildAddressActivity::class.java)
            intent.putExtra("Longitude",data!!.basic.realEstateLongitude)
            intent.putExtra("Latitude", data!!.basic.realEstateLatitude)
            intent.putExtra("buildName", data!!.basic.name)
            intent.putExtra("buildAddress", data!!.basic.realEstateAddress)
            intent.putExtra("position", -1)
            startActivity(intent)
        }
    }


    override fun initData() {
        super.initData()
        val map = HashMap<String, Any>()
        map["uid"] = Constants.USER_ID
        map["realEstateId"] = intent.getStringExtra("realEstateId")
        map["loginTimestamp"] = Constants.LoginTimestamp
        // The spinner is shown here directly and hidden in onSuccess and onFailed, because
        // showLoading and hideLoading are empty in this class.
        load_icon.visibility = View.VISIBLE
        myPresenter.RealEstateDetail_MoreInformation(map)
    }

    @SuppressLint("SetTextI18n")
    override fun onSuccess(model: T) {
        load_icon.visibility = View.GONE
        if (model is MoreInfoBean) {
            // Only code "200" fills the views. Code "0" with that exact message opens
            // LoginActivity, and code "450" goes through toLoginAgain. Any other code just hides
            // the spinner.
            if (model.code.equals("200")) {
                data = model.data
                phone=data!!.contactPhone
                // The server text is percent-decoded with Uri.decode before it is shown.
                build_name.text = Uri.decode(data!!.basic.name)
                build_feature.text = Uri.decode(data!!.basic.characteristic)
                build_average_price.text = Uri.decode(data!!.basic.averagePrice)
                build_all_price.text = Uri.decode(data!!.basic.sellPrice)
                build_tenement.text = Uri.decode(data!!.basic.propertyTypeName)
                build_type.text = Uri.decode(data!!.basic.buildingTypeName)
                build_age_limit.text = Uri.decode(data!!.basic.propertyRightYears)
                build_developers.text = Uri.decode(data!!.basic.developer)
                build_area.text = Uri.decode(data!!.basic.districtStreet)
                build_address.text = Uri.decode(data!!.basic.realEstateAddress)

                sale_type.text = Uri.decode(data!!.sales.saleStateName)
                sales_address.text = Uri.decode(data!!.sales.salesOfficeAddress)
                house_type.text = Uri.decode(data!!.sales.houseType)
                open_time.text = Uri.decode(data!!.sales.openingDate)
                hous_delivery_time.text = Uri.decode(data!!.sales.deliveryDate)

                cover_proportion.text = Uri.decode(data!!.situation.floorSpace)
                build_proportion.text = Uri.decode(data!!.situation.coveredArea)
                plot_ratio.text = Uri.decode(data!!.situation.plotRatio)
                // "##%" multiplies by 100 and drops the fraction, e.g. "0.35" shows as "35%".
                // A text that is not a number (or none) is shown as it is.
                val format = DecimalFormat("##%")
                val greeningRate = Uri.decode(data!!.situation.greeningRate)
                val float = greeningRate.toFloatOrNull()
                green_rate.text = if (float == null) greeningRate else format.format(float)
                // Fixed unit suffixes are appended after decoding, so an empty value still shows
                // the unit.
                plann_num.text = Uri.decode(data!!.situation.household) + "户"
                wy_company.text = Uri.decode(data!!.situation.propertyCompany)
                wy_fee.text = Uri.decode(data!!.situation.parkingPlace) + "元/m²/月"

            } else if (model.code.equals("0") && model.message.equals("请登录用户")) {
                startActivity(Intent(this, LoginActivity::class.java))
            } else if (model.code.equals("450")) {
                ToolUtil.toLoginAgain(this)
            }
        }
    }

    /**
     * The views and the stored data keep whatever the last successful load put there.
     */
    override fun onFailed(msg: String?) {
        load_icon.visibility = View.GONE
        ToastUtils.showLong(msg)
    }

    override fun showLoading() {

    }

    override fun hideLoading() {
    }

    override fun getContent(): String {
        return "楼盘详情"
    }

    /**
     * The scroll offset picks the tab: under 100dp gives tab 0, under 200dp gives tab 1, and
     * anything further gives tab 2. Example: a scrollY equal to 150dp selects tab 1.
     */
    override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        when {
            scrollY < ToolUtil.dip2px(this, 100f) -> {
                vptable.currentTab = 0
            }
            scrollY < ToolUtil.dip2px(this, 200f) -> {
                vptable.currentTab = 1
            }
            else -> {
                vptable.currentTab = 2
            }
        }

    }
}
