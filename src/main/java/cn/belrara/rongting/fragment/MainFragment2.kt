/*
 * Shows a paged list of real-estate listings for the current city and lets the user narrow it with
 * a drop-down filter menu, plus shortcuts to search, city choice and a listing's details. Opening
 * the view starts a chain of presenter requests for the menu's data. Each reply arrives in
 * onSuccess, which stores its list and sends the next request, and the menu is built when the last
 * reply arrives. Each menu callback writes its choice into the private filter fields, resets
 * paging to page 1 in refresh state and calls requestData. requestData sends only the filters that
 * are set, and the RealEstateBean reply either replaces the list or appends to it.
 */
package cn.belrara.rongting.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.dordanor.publicside.MyApplication
import cn.dordanor.publicside.R
import cn.dordanor.publicside.activity.CityListActivity
import cn.dordanor.publicside.activity.HouseDetailsActivity
import cn.dordanor.publicside.activity.LoginActivity
import cn.dordanor.publicside.activity.SearchBuildActivity
import cn.dordanor.publicside.adapter.AllHomeAdapter
import cn.dordanor.publicside.base.BaseRecyclerFragment
import cn.dordanor.publicside.myretrofit.bean.RealEstateBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.Constants.RefreshState
import cn.dordanor.publicside.util.SharePrefesUtil
import cn.dordanor.publicside.util.ToolUtil
import cn.dordanor.publicside.widget.DropDownMenu

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.demo.DropMenuAdapter
import com.demo.demobean.CoveredAreaBean
import com.demo.demobean.FilterBean
import com.demo.demobean.FilterTypeBean
import com.demo.demobean.HouseTypeBean
import com.demo.demobean.PriceBean
import com.demo.demobean.PriceRangeBean
import com.demo.demobean.PropertyTypeBean
import com.demo.demobean.SaleStateBean
import com.demo.filter.interfaces.OnFilterDoneListener

/**
 * T is the model type the presenter hands back; onSuccess takes every reply as T and picks the
 * step by runtime type checks, so one callback serves both the filter chain and the listing pages.
 */
class MainFragment2<T> : BaseRecyclerFragment(), View.OnClickListener, BaseView<T>, OnFilterDoneListener {
    /**
     * Read once, when the fragment is constructed; the !! throws if MyApplication.mainActivity is
     * still null at that moment.
     */
    val gotofragment2 = MyApplication.mainActivity!!

    //筛选  设置数据
    private var dropMenuAdapter: DropMenuAdapter? = null
    /**
     * Five tab titles for the drop-down menu. The fifth is empty and is filled in at runtime
     * through onFilterDone.
     */
    private var titleList: Array<String>? = null
    /**
     * "1" asks CityPriceRange for unit prices and "2" for total prices. onSuccess switches it
     * between the two price steps and also uses it to decide when the house-type request is sent.
     */
    private var priceType = "1"
    /**
     * District list for the area tab. Each district carries its streets, and "不限" entries are
     * added in front once the reply arrives.
     */
    private var urbanstreet: List<FilterTypeBean.DataBean> = java.util.ArrayList()
    /**
     * Rebuilt on each successful unit-price reply, then gets the total-price group appended. After
     * a full chain it holds ["单价", "总价"], or only ["总价"] if the unit-price reply failed.
     */
    private var priceList: MutableList<PriceBean> = java.util.ArrayList()
    private var houseList: MutableList<HouseTypeBean.DataBean> = java.util.ArrayList()
    /**
     * The position of each label matches its sort code in onSortCallbackListener: index 0 maps to
     * "0" and index 4 maps to "4".
     */
    private var sortBeans: ArrayList<String> = ArrayList()
    /**
     * Its type, proportion and state lists are filled in by the PropertyType, CoveredArea and
     * SaleState steps, then passed whole to the menu adapter.
     */
    private val filterBean: FilterBean = FilterBean()

    override fun getOrderAdapter(): BaseQuickAdapter<*, *> {
        return AllHomeAdapter(R.layout.item_houseinfolist, activity)
    }

    /**
     * Created with this fragment as its view, so every request made through it reports back to
     * onSuccess or onFailed.
     */
    private val myPresenter: MyPresenter = MyPresenter(this@MainFragment2)

    override fun setLayoutId(): Int {
        return R.layout.fragment_main2
    }

    /**
     * Sets up the menu and its callbacks before getMenuData starts the filter chain. Every
     * callback ends the same way: page 1, refresh state, loading icon shown, then requestData.
     */
    override fun initView() {
        super.initView()

        view!!.findViewById<TextView>(R.id.locat1).text = Constants.City
        titleList = arrayOf("区域", "价格", "户型", "更多", "")
        sortBeans = ArrayList()
        sortBeans.add("默认排序")
        sortBeans.add("均价从低到高")
        sortBeans.add("均价从高到低")
        sortBeans.add("开盘时间从近到远")
        sortBeans.add("开盘时间从远到近")
        // The fragment is also passed as the OnFilterDoneListener, so finishing a tab ends in
        // onFilterDone.
        dropMenuAdapter = DropMenuAdapter(activity, titleList, this)
        view!!.findViewById<DropDownMenu>(R.id.dropDownMenu).setMenuAdapter(dropMenuAdapter)
        dropMenuAdapter!!.setOnPlaceCallbackListener(object : DropMenuAdapter.OnPlaceCallbackListener {
            override fun onPlaceCallbackListener(chosenDistrictId: String, chosenStreetId: String) {
                // An empty id is not sent by requestData, so choosing "不限" (empty id) removes the
                // place filter.
                districtId = chosenDistrictId
                streetId = chosenStreetId
                currentPage = 1
                refreshState = RefreshState.STATE_REFRESH
                view!!.findViewById<LinearLayout>(R.id.load_icon).visibility = View.VISIBLE
                requestData()
            }
        })
        dropMenuAdapter!!.setOnPriceCallbackListener(object : DropMenuAdapter.OnPriceCallbackListener {
            override fun onPriceCallbackListener(type: String, item: PriceRangeBean.DataBen) {
                // If both bounds are empty (the "不限" entry), both intervals are cleared. Otherwise
                // a missing start becomes "0" and a missing end stays empty. For example, start ""
                // and end "5000" gives "0,5000", and start "10000" with no end gives "10000,".
                if (TextUtils.isEmpty(item.startInterval) && TextUtils.isEmpty(item.closeInterval)) {
                    unitPriceInterval = ""
                    totalPriceInterval = ""
                } else {
                    // Only one kind of price filter is active at a time: setting unit price clears
                    // total price, and the other way round.
                    if (type == "单价") {
                        unitPriceInterval = "${if (TextUtils.isEmpty(item.startInterval)) "0" else item.startInterval},${if (TextUtils.isEmpty(item.closeInterval)) "" else item.closeInterval}"
                        totalPriceInterval = ""
                    } else {
                        totalPriceInterval = "${if (TextUtils.isEmpty(item.startInterval)) "0" else item.startInterval},${if (TextUtils.isEmpty(item.closeInterval)) "" else item.closeInterval}"
                        unitPriceInterval = ""
                    }
                }
                currentPage = 1
                refreshState = RefreshState.STATE_REFRESH
                view!!.findViewById<LinearLayout>(R.id.load_icon).visibility = View.VISIBLE
                requestData()
            }
        })
        dropMenuAdapter!!.setOnMultiFilterCallbackListener(object : DropMenuAdapter.OnMultiFilterCallbackListener {
            override fun onMultiFilterCallbackListener(areaInterval: String?, propertyId: String?, stateId: String?) {
                // All three are cleared first, so a null argument removes that filter rather than
                // keeping the old value.
                coveredAreaInterval = ""
                propertyTypeId = ""
                saleStateId = ""
                if (areaInterval != null) {
                    coveredAreaInterval = areaInterval
                }
                if (propertyId != null) {
                    propertyTypeId = propertyId
                }
                if (stateId != null) {
                    saleStateId = stateId
                }
                currentPage = 1
                refreshState = RefreshState.STATE_REFRESH
                view!!.findViewById<LinearLayout>(R.id.load_icon).visibility = View.VISIBLE
                requestData()
            }
        })
        dropMenuAdapter!!.setOnHouseTypeListener(object : DropMenuAdapter.OnHouseTypebackListener {
            override fun onHouseTypeCallbackListener(houseTypeIds: ArrayList<String>) {
                // Joins the ids with commas and no trailing separator. ["1","3"] gives "1,3", and
                // an empty list leaves "" so the filter is not sent.
                houseTypeId = ""
                (0 until houseTypeIds.size).forEach {
                    if (!TextUtils.isEmpty(houseTypeId)) {
                        houseTypeId = houseTypeId + "," + houseTypeIds[it]
                    } else {
                        houseTypeId = houseTypeIds[it]
                    }
                }
                currentPage = 1
                refreshState = RefreshState.STATE_REFRESH
                view!!.findViewById<LinearLayout>(R.id.load_icon).visibility = View.VISIBLE
                requestData()
            }
        })
        dropMenuAdapter!!.setOnSortCallbackListener(object : DropMenuAdapter.OnSortCallbackListener {
            override fun onSortCallbackListener(sortLabel: String?) {
                // A label that matches none of the five leaves sort unchanged, but the list is
                // still reloaded.
                if (sortLabel == "默认排序") {
                    sort = "0"
                } else if (sortLabel == "均价从低到高") {
                    sort = "1"
                } else if (sortLabel == "均价从高到低") {
                    sort = "2"
                } else if (sortLabel == "开盘时间从近到远") {
                    sort = "3"
                } else if (sortLabel == "开盘时间从远到近") {
                    sort = "4"
                }
                currentPage = 1
                refreshState = RefreshState.STATE_REFRESH
                view!!.findViewById<LinearLayout>(R.id.load_icon).visibility = View.VISIBLE
                requestData()
            }
        })
        // Starts the filter-data chain; the menu's data lists stay empty until its last reply
        // arrives.
        getMenuData()
        view!!.findViewById<TextView>(R.id.locat1).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.search_edt1).setOnClickListener(this)
    }

    /**
     * 获取筛选数据
     */
    private fun getMenuData() {
        // First link of the chain. Only the area request is sent here, and each following request
        // is sent from onSuccess.
        view!!.findViewById<LinearLayout>(R.id.load_icon).visibility = View.VISIBLE
        val map = HashMap<String, Any>()
        map["cityId"] = cityID
        map["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.DistrictUrbanstreet(map)
    }

    /**
     * Builds one page request. uid, cityId, page, sort and loginTimestamp are always sent, and the
     * other filters only when not empty. With only a district chosen on page 1, the map holds
     * those five keys plus districtId.
     */
    override fun requestData() {
        val map = HashMap<String, Any>()
        map["uid"] = Constants.USER_ID
        map["cityId"] = cityID
        map["page"] = currentPage
        if (!TextUtils.isEmpty(districtId)) {
            map["districtId"] = districtId
        }
        if (!TextUtils.isEmpty(streetId)) {
            map["streetId"] = streetId
        }
        if (!TextUtils.isEmpty(unitPriceInterval)) {
            map["unitPriceInterval"] = unitPriceInterval
        }
        if (!TextUtils.isEmpty(totalPriceInterval)) {
            map["totalPriceInterval"] = totalPriceInterval
        }
        if (!TextUtils.isEmpty(houseTypeId)) {
            map["houseTypeId"] = houseTypeId
        }
        if (!TextUtils.isEmpty(coveredAreaInterval)) {
            map["coveredAreaInterval"] = coveredAreaInterval
        }
        if (!TextUtils.isEmpty(propertyTypeId)) {
            map["propertyTypeId"] = propertyTypeId
        }
        if (!TextUtils.isEmpty(saleStateId)) {
            map["saleStateId"] = saleStateId
        }
        map["sort"] = sort
        map["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.RealEstateList(map)
    }

    /**
     * Current query state shared by requestData, the menu callbacks, onActivityResult and
     * toChangeCity. An empty string means the filter is off. cityID is first copied from
     * Constants.CityId when the fragment is built.
     */
    private var cityID = Constants.CityId
    private var districtId = ""
    private var streetId = ""
    private var unitPriceInterval = ""
    private var totalPriceInterval = ""
    private var houseTypeId = ""
    private var coveredAreaInterval = ""
    private var propertyTypeId = ""
    private var saleStateId = ""
    private var sort = "0"

    /**
     * Left empty; load_icon's visibility is set directly around each request and reply instead.
     */
    override fun hideLoading() {
    }

    override fun showLoading() {
    }

    /**
     * The list handed to the adapter on a refresh; onItemChildClick looks up the tapped position
     * in it.
     */
    private var dataList = ArrayList<RealEstateBean.DataBean>()


    /**
     * Called only after the SaleState step, the last in the chain, so every list handed to the
     * adapter here has already been loaded. The adapter is then set on the menu again after
     * onFinishInflate.
     */
    private fun initFilterDropDownView() {
        dropMenuAdapter!!.setUrbanstreet(urbanstreet)
        dropMenuAdapter!!.setPriceList(priceList)
        dropMenuAdapter!!.setHouseList(houseList)
        dropMenuAdapter!!.setFilterBean(filterBean)
        dropMenuAdapter!!.setSortBeans(sortBeans)
        view!!.findViewById<DropDownMenu>(R.id.dropDownMenu).onFinishInflate()
        view!!.findViewById<DropDownMenu>(R.id.dropDownMenu).setMenuAdapter(dropMenuAdapter)
    }

    //列表子控件点击
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Only the click_item child opens details, passing the listing's id under "id".
        when (view!!.id) {
            R.id.click_item -> {
                val intent = Intent(activity, HouseDetailsActivity::class.java)
                intent.putExtra("id", dataList[position].id)
                startActivity(intent)
            }
        }
    }

    //按钮点击
    override fun onClick(v: View?) {
        // Compares the clicked view with the views looked up by id, so only locat1 and search_edt1
        // react.
        when (v) {
            view!!.findViewById<TextView>(R.id.search_edt1) -> {
                startActivity(Intent(activity, SearchBuildActivity::class.java))
            }
            view!!.findViewById<TextView>(R.id.locat1) -> {
                val intent = Intent(activity, CityListActivity::class.java)
                // Request code 1001 is the one onActivityResult checks to pick up the chosen city.
                startActivityForResult(intent, 1001)
            }
        }
    }

    // 筛选菜单数据依次请求：区域 → 单价/总价 → 户型 → 物业类型 → 面积 → 销售状态
    override fun onSuccess(model: T) {
        // Step 1, the area reply. On code "200" a "不限" street goes in front of every district, and
        // a "不限" district with a single "不限" street goes in front of the list. For example, [A(s1,
        // s2)] becomes [不限(不限), A(不限, s1, s2)].
        if (model is FilterTypeBean) {
            if (model.code == "200") {
                model.data.forEach {
                    val bean = FilterTypeBean.DataBean.UrbanstreerBean()
                    bean.setId("")
                    bean.setName("不限")
                    it.urbanstreet.add(0, bean)
                }
                val bean = FilterTypeBean.DataBean()
                bean.setId("")
                bean.setName("不限")
                val list = java.util.ArrayList<FilterTypeBean.DataBean.UrbanstreerBean>()
                val bean1 = FilterTypeBean.DataBean.UrbanstreerBean()
                bean1.setId("")
                bean1.setName("不限")
                list.add(bean1)
                bean.setUrbanstreet(list)
                model.data.add(0, bean)
                urbanstreet = model.data
            } else if (model.code == "0" && model.message == "请登录用户") {
                startActivity(Intent(activity, LoginActivity::class.java))
            } else if (model.code == "450") {
                ToolUtil.toLoginAgain(activity)
                return
            }
            // Any reply except "450" moves on to step 2, the unit-price request; priceType is "1"
            // here at the start of a chain.
            val map = HashMap<String, Any>()
            map["cityId"] = cityID
            map["type"] = priceType
            map["loginTimestamp"] = Constants.LoginTimestamp
            myPresenter.CityPriceRange(map)
        } else if (model is PriceRangeBean) {
            if (model.code == "200") {
                // Unit-price reply: a "不限" entry with empty bounds goes first, and the price group
                // list starts over with "单价".
                if (priceType == "1") {
                    val ben = PriceRangeBean.DataBen()
                    ben.setId("")
                    ben.name = "不限"
                    ben.closeInterval = ""
                    ben.startInterval = ""
                    model.data.add(0, ben)
                    priceList = java.util.ArrayList()
                    val bean = PriceBean()
                    bean.setName("单价")
                    bean.setDataList(model.data)
                    priceList.add(bean)
                    // Switches to total price and asks for it. Because priceType is now "2", the
                    // check after this branch also sends the house-type request, so both are in
                    // flight together.
                    priceType = "2"
                    val map = HashMap<String, Any>()
                    map["cityId"] = cityID
                    map["type"] = priceType
                    map["loginTimestamp"] = Constants.LoginTimestamp
                    myPresenter.CityPriceRange(map)
                } else {
                    // Total-price reply: its group is appended after "单价". Setting priceType back
                    // to "1" keeps the later check from sending house types a second time.
                    val ben = PriceRangeBean.DataBen()
                    ben.setId("")
                    ben.name = "不限"
                    ben.closeInterval = ""
                    ben.startInterval = ""
                    model.data.add(0, ben)
                    val bean = PriceBean()
                    bean.setName("总价")
                    bean.setDataList(model.data)
                    priceList.add(bean)
                    priceType = "1"
                }
            } else if (model.code == "0" && model.message == "请登录用户") {
                startActivity(Intent(activity, LoginActivity::class.java))
            } else if (model.code == "450") {
                ToolUtil.toLoginAgain(activity)
                return
            } else if (priceType == "1") {
                // Without a unit-price list the total prices are still asked for and the menu
                // follows, as after the other filter lists.
                priceList = java.util.ArrayList()
                priceType = "2"
                myPresenter.CityPriceRange(hashMapOf<String, Any>("cityId" to cityID, "type" to priceType, "loginTimestamp" to Constants.LoginTimestamp))
            } else {
                // A failed total-price reply also restores "1", so the next chain starts from unit
                // prices again.
                priceType = "1"
            }
            // True only straight after a unit-price reply, whether it worked or failed. Step 3,
            // house types, is therefore sent once per chain.
            if (priceType == "2") {
                val map = HashMap<String, Any>()
                map["loginTimestamp"] = Constants.LoginTimestamp
                myPresenter.HouseTypeList(map)
            }
        } else if (model is HouseTypeBean) {
            if (model.code == "200") {
                // The reply's own list is kept and given a "不限" entry at index 0.
                houseList = model.data
                val bean = HouseTypeBean.DataBean()
                bean.setId("")
                bean.name = "不限"
                houseList.add(0, bean)
            } else if (model.code == "0" && model.message == "请登录用户") {
                startActivity(Intent(activity, LoginActivity::class.java))
            } else if (model.code == "450") {
                ToolUtil.toLoginAgain(activity)
                return
            }
            val map = HashMap<String, Any>()
            map["loginTimestamp"] = Constants.LoginTimestamp
            myPresenter.PropertyTypeList(map)
        } else if (model is PropertyTypeBean) {
            if (model.code == "200") {
                // The cast assumes the reply list is a java.util.ArrayList; any other list type
                // would throw here.
                filterBean.type = model.data as java.util.ArrayList<PropertyTypeBean.DataBean>
            } else if (model.code == "0" && model.message == "请登录用户") {
                startActivity(Intent(activity, LoginActivity::class.java))
            } else if (model.code == "450") {
                ToolUtil.toLoginAgain(activity)
                return
            }
            val map = HashMap<String, Any>()
            map["loginTimestamp"] = Constants.LoginTimestamp
            myPresenter.CoveredAreaRangeList(map)
        } else if (model is CoveredAreaBean) {
            if (model.code == "200") {
                filterBean.proportion = model.data as java.util.ArrayList<CoveredAreaBean.DataBean>
            } else if (model.code == "0" && model.message == "请登录用户") {
                startActivity(Intent(activity, LoginActivity::class.java))
            } else if (model.code == "450") {
                ToolUtil.toLoginAgain(activity)
                return
            }
            val map = HashMap<String, Any>()
            map["loginTimestamp"] = Constants.LoginTimestamp
            myPresenter.SaleStateList(map)
        } else if (model is SaleStateBean) {
            if (model.code == "200") {
                filterBean.state = model.data as java.util.ArrayList<SaleStateBean.DataBean>
            } else if (model.code == "0" && model.message == "请登录用户") {
                startActivity(Intent(activity, LoginActivity::class.java))
            } else if (model.code == "450") {
                ToolUtil.toLoginAgain(activity)
                return
            }
            // Final step: the loading icon is hidden and the menu is filled from every stored
            // list.
            view!!.findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
            initFilterDropDownView()
        } else if (model is RealEstateBean) {
            // Listing-page reply; it also hides the icon that was shown by a menu change, a city
            // change or getMenuData.
            view!!.findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
            // Any reply ends a pull to refresh; a page that came back with an error ends its
            // load-more as failed.
            refreshLayout.isRefreshing = false
            if (model.code != "200" && refreshState == RefreshState.STATE_LOADMORE) mAdapter.loadMoreFail()
            if (model.code == "200") {
                // A refresh replaces the shown items with a new list, and a load-more appends the
                // page to the adapter.
                if (refreshState == RefreshState.STATE_REFRESH) {
                    dataList = ArrayList()
                    dataList.addAll(model.data)
                    mAdapter.setNewData(dataList)
                } else {
                    (mAdapter as AllHomeAdapter).addData(model.data)
                }
                // The page counter only moves on when the page had items. For example, after page
                // 1 arrives with 10 items, currentPage becomes 2. An empty page marks the end, so
                // no further load-more is asked for.
                if (model.data.size > 0) {
                    mAdapter.loadMoreComplete()
                    currentPage++
                } else {
                    mAdapter.loadMoreEnd()
                }
            } else if (model.code == "0" && model.message == "请登录用户") {
                startActivity(Intent(activity, LoginActivity::class.java))
            } else if (model.code == "450") {
                ToolUtil.toLoginAgain(activity)
                return
            } else {
                // Any other code shows the server's message; paging state and currentPage stay as
                // they were.
                ToastUtils.showLong(model.message)
            }


        }
    }


    override fun onFailed(msg: String?) {
        // Any failed request, including one in the middle of the filter chain, hides the icon. The
        // chain does not continue after a failure. A failed pull or load-more is ended too.
        view!!.findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
        refreshLayout.isRefreshing = false
        if (refreshState == RefreshState.STATE_LOADMORE) mAdapter.loadMoreFail()
        ToolUtil.showTip(msg)
    }

    /**
     * Shows the chosen text on the tab at position and closes the menu. Reloading the list is done
     * by the separate callbacks set in initView.
     */
    override fun onFilterDone(position: Int, positionTitle: String?, urlValue: String?) {

        view!!.findViewById<DropDownMenu>(R.id.dropDownMenu).setPositionIndicatorText(position, positionTitle)
        view!!.findViewById<DropDownMenu>(R.id.dropDownMenu).close()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply to request 1001 with extras is used. The city id and the decoded
        // name go into Constants and SharePrefesUtil, so they stay set beyond this fragment.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1001 -> {
                    if (data == null) {
                        return
                    }
                    Constants.CityId = data.getStringExtra("cityId")
                    SharePrefesUtil.setCityId(context, Constants.CityId)
                    Constants.City = Uri.decode(data.getStringExtra("cityName"))
                    SharePrefesUtil.setCityName(context, Constants.City)
                    // The fragment's own copy is updated too, because requestData and getMenuData
                    // read cityID and not Constants.CityId.
                    cityID = data.getStringExtra("cityId")
                    view!!.findViewById<TextView>(R.id.locat1).text = Uri.decode(data.getStringExtra("cityName"))
                    // Every filter is reset to its default, so no district or street id from the
                    // previous city is sent.
                    districtId = ""
                    streetId = ""
                    unitPriceInterval = ""
                    totalPriceInterval = ""
                    houseTypeId = ""
                    coveredAreaInterval = ""
                    propertyTypeId = ""
                    saleStateId = ""
                    sort = "0"
                    currentPage = 1
                    refreshState = RefreshState.STATE_REFRESH
                    view!!.findViewById<LinearLayout>(R.id.load_icon).visibility = View.VISIBLE
                    // The filter data and the list are reloaded once, by toChangeCity through
                    // gotofragment2.
                    gotofragment2.toFreshData()
                }
            }
        }
    }

    /**
     * Also reachable from outside this fragment. It reloads everything for the city now in
     * Constants: the label, cityID, the filter chain, then all filters cleared and page 1
     * requested again.
     */
    fun toChangeCity() {
        view!!.findViewById<TextView>(R.id.locat1).text = Constants.City
        cityID = Constants.CityId
        // The filter chain is started before the filters are cleared. Both requests run
        // asynchronously, so the listing request below is built with the cleared values, while the
        // menu data comes back through onSuccess on its own.
        getMenuData()
        districtId = ""
        streetId = ""
        unitPriceInterval = ""
        totalPriceInterval = ""
        houseTypeId = ""
        coveredAreaInterval = ""
        propertyTypeId = ""
        saleStateId = ""
        sort = "0"
        currentPage = 1
        refreshState = RefreshState.STATE_REFRESH
        view!!.findViewById<LinearLayout>(R.id.load_icon).visibility = View.VISIBLE
        requestData()

    }
}
