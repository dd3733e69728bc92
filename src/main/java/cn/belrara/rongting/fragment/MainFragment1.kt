/*
 * Builds the home tab: a banner carousel, a hot-keyword strip and a property list for the current
 * city, plus the logic that decides which city that is. initView first paints cached home JSON and
 * the saved city, then initData asks for the unread-message flag and runs getCity. getCity either
 * starts an AMap location fix or falls back to the saved Constants.CityId or the city picker
 * (request 1001). A fixed city name is turned into an id by getCityId once the open-city list
 * arrives, and that triggers the home-data request. Every reply lands in onSuccess, dispatched by
 * bean type, while Constants.CityId/City and the host activity in gotofragment2 are shared with
 * the other tabs.
 */
package cn.belrara.rongting.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Outline
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.ViewOutlineProvider

import cn.dordanor.publicside.MyApplication
import cn.dordanor.publicside.R
import cn.dordanor.publicside.activity.CityListActivity
import cn.dordanor.publicside.activity.HelpMiLookHouseActivity
import cn.dordanor.publicside.activity.HouseDetailsActivity
import cn.dordanor.publicside.activity.LoginActivity
import cn.dordanor.publicside.activity.MainActivity
import cn.dordanor.publicside.activity.FinancialServiceActivity
import cn.dordanor.publicside.activity.NewsListActivity
import cn.dordanor.publicside.activity.RecommendActivity
import cn.dordanor.publicside.activity.SearchBuildActivity
import cn.dordanor.publicside.activity.WebViewActivity
import cn.dordanor.publicside.adapter.HomeAdapter
import cn.dordanor.publicside.adapter.HotSearchAdapter
import cn.dordanor.publicside.base.BaseFragment
import cn.dordanor.publicside.myretrofit.bean.BaseBean
import cn.dordanor.publicside.myretrofit.bean.HomeDataBean
import cn.dordanor.publicside.myretrofit.bean.OpenCityBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.GsonUtils
import cn.dordanor.publicside.util.PlaceLocationUtil
import cn.dordanor.publicside.util.SharePrefesUtil
import cn.dordanor.publicside.util.ToolUtil

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener

import kotlinx.android.synthetic.main.fragment_main1.view.*

import java.util.ArrayList
import java.util.HashMap

/**
 * HomeFragment
 */
@SuppressLint("NewApi")
class MainFragment1<T> : BaseFragment(), View.OnClickListener, BaseView<T>, View.OnScrollChangeListener, BaseQuickAdapter.OnItemChildClickListener, AMapLocationListener {
	
	/**
	 * Adapter for the property list; it is created in initView, so it is only non-null after
	 * initView has run.
	 */
	var mAdapter: HomeAdapter? = null
	/**
	 * Adapter for the horizontal hot-keyword strip, created in initView like mAdapter.
	 */
	var searchAdapter: HotSearchAdapter? = null
	/**
	 * City name from the last fix, the saved city or a confirmed switch; getCityId matches against
	 * it. Empty means no city yet, so the next fix is handled as a first fix.
	 */
	private var locateCity: String = ""
	
	/**
	 * Grouped open-city list from the last successful OpenCityBean reply; getCityId walks each
	 * group and the cities inside it.
	 */
	private var cityList = ArrayList<OpenCityBean.DataBean.openCityBean>()
	
	/**
	 * Home data currently on screen, from cache or reply; onItemChildClick indexes its lists by
	 * adapter position, so it must be set together with the adapters.
	 */
	var homeData = HomeDataBean.DataBean()
	var dataList = ArrayList<HomeDataBean.DataBean.RecRealEstateBean>()
	
	/**
	 * Sends the requests and reports back through onSuccess/onFailed, since this fragment is
	 * passed in as the BaseView.
	 */
	private val myPresenter: MyPresenter = MyPresenter(this)
	
	//	利用高德定位
	var mlocationClient: AMapLocationClient? = null
	/**
	 * Rebuilt together with each new client in initLocation.
	 */
	var mLocationOption: AMapLocationClientOption? = null
	
	override fun setLayoutId(): Int {
		
		return R.layout.fragment_main1
	}
	
	override fun initView() {
		super.initView()
		// Horizontal layout so the hot keywords sit in one scrolling row.
		val mLayoutManager = LinearLayoutManager(activity)
		mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
		view.hot_search.layoutManager = mLayoutManager
		searchAdapter = HotSearchAdapter(R.layout.text_item, activity)
		// Both adapters send child clicks to the same onItemChildClick, which tells them apart by
		// the clicked view's id.
		searchAdapter!!.setOnItemChildClickListener(this)
		view.hot_search.adapter = searchAdapter
		
		mAdapter = HomeAdapter(R.layout.item_houseinfolist, activity)
		// Vertical scrolling is refused so the list scrolls with the whole page inside scrollable,
		// whose offsets drive onScrollChange.
		view.recyclerView.layoutManager = object : LinearLayoutManager(context) {
			override fun canScrollVertically(): Boolean {
				//禁止上下滑动
				return false
			}
		}
		mAdapter!!.setOnItemChildClickListener(this)
		view.recyclerView.adapter = mAdapter
		
		// The spinner is turned on before initData and is cleared by the reply. initData also
		// restarts the location lookup.
		view.refreshLayout.setOnRefreshListener {
			view.refreshLayout.isRefreshing = true
			initData()
		}
		
		// Cached home JSON (written in onSuccess) is shown at once, so the page is filled before
		// the network reply; loadMoreEnd marks the list as having no further pages.
		if (!TextUtils.isEmpty(SharePrefesUtil.getHomeData(context))) {
			homeData = GsonUtils.jsonToBean(SharePrefesUtil.getHomeData(context), HomeDataBean::class.java).data
			//			banner
			initBanner(homeData.bannerList)
			//			热门关键词
			searchAdapter!!.setNewData(homeData.hotSearchList)
			//			房源列表
			mAdapter!!.setNewData(homeData.recRealEstate)
			mAdapter!!.loadMoreEnd()
		}
		// Restores the saved city into the shared Constants and both labels; because locateCity is
		// also set, a later fix for another city asks before switching.
		if (!TextUtils.isEmpty(SharePrefesUtil.getCityId(context))) {
			Constants.CityId = SharePrefesUtil.getCityId(context)
			Constants.City = SharePrefesUtil.getCityName(context)
			view.locat.text = Constants.City
			view.locat1.text = Constants.City
			locateCity = Constants.City
		}
		
		view.scrollable.setOnScrollChangeListener(this)
		view.search_edt.setOnClickListener(this)
		view.search_edt1.setOnClickListener(this)
		view.locat.setOnClickListener(this)
		view.locat1.setOnClickListener(this)
		view.house_all.setOnClickListener(this)
		view.recommend.setOnClickListener(this)
		view.looking_room.setOnClickListener(this)
		view.financial.setOnClickListener(this)
		view.news.setOnClickListener(this)
		view.news1.setOnClickListener(this)
		
	}
	
	//	发送数据
	override fun initData() {
		// Also runs on pull-to-refresh, so each refresh re-checks the unread flag and re-resolves
		// the city.
		super.initData()
		if (!TextUtils.isEmpty(Constants.USER_ID)) {//已登陆
			val map = HashMap<String, Any>()
			map["uid"] = Constants.USER_ID
			map["loginTimestamp"] = Constants.LoginTimestamp
			myPresenter.UnreadMessage(map)
		}
		getCity()
	}
	
	
	override fun onResume() {
		// The unread-message query is repeated on every resume, so the news icons follow the
		// latest reply.
		super.onResume()
		if (!TextUtils.isEmpty(Constants.USER_ID)) {//已登陆
			val map = HashMap<String, Any>()
			map["uid"] = Constants.USER_ID
			map["loginTimestamp"] = Constants.LoginTimestamp
			myPresenter.UnreadMessage(map)
		}
	}
	
	@SuppressLint("MissingPermission")
	fun getCity() {
		if (PlaceLocationUtil.isGPSOpen(activity)) {//已经开启GPS定位
			val permission = ToolUtil.CheckLocationPermission(activity)
			if (permission == 1) {//已经开启定位权限
				initLocation()
			} else if (permission == 2) {//没有定位权限
				//				取缓存
				if (TextUtils.isEmpty(Constants.CityId)) {
					val intent = Intent(activity, CityListActivity::class.java)
					intent.putExtra("type", "home")
					// The picked city comes back through onActivityResult under request code 1001.
					startActivityForResult(intent, 1001)
				} else {
					
					val map = HashMap<String, Any>()
					map["cityId"] = Constants.CityId
					map["terminal"] = "2"
					map["uid"] = Constants.USER_ID
					map["loginTimestamp"] = Constants.LoginTimestamp
					// load_icon is shown before each home-data request and is hidden again in
					// onSuccess or onFailed.
					view.load_icon.visibility = View.VISIBLE
					myPresenter.HomeData(map)
				}
			}
		} else {
			if (MyApplication.TO_SETTING_TIMES > 0) {
				ToolUtil.showTip("GPS未打开")
				if (TextUtils.isEmpty(Constants.CityId)) {
					val intent = Intent(activity, CityListActivity::class.java)
					intent.putExtra("type", "home")
					startActivityForResult(intent, 1001)
				} else {
					val map = HashMap<String, Any>()
					map["cityId"] = Constants.CityId
					map["terminal"] = "2"
					map["uid"] = Constants.USER_ID
					map["loginTimestamp"] = Constants.LoginTimestamp
					view.load_icon.visibility = View.VISIBLE
					myPresenter.HomeData(map)
				}
			} else {
				if (TextUtils.isEmpty(Constants.CityId)) {
					// Only the cancel path is handled here. The counter grows only when the user
					// cancels with no saved id, and that makes later getCity calls take the tip
					// branch instead of the dialog.
					PlaceLocationUtil.OpenDiaog(activity, object : PlaceLocationUtil.OndelectInterface {
						override fun selectCancel() {
							ToolUtil.showTip("您拒绝打开GPS")
							if (TextUtils.isEmpty(Constants.CityId)) {
								val intent = Intent(activity, CityListActivity::class.java)
								intent.putExtra("type", "home")
								startActivityForResult(intent, 1001)
								MyApplication.TO_SETTING_TIMES++
							} else {
								val map = HashMap<String, Any>()
								map["cityId"] = Constants.CityId
								map["terminal"] = "2"
								map["uid"] = Constants.USER_ID
								map["loginTimestamp"] = Constants.LoginTimestamp
								view.load_icon.visibility = View.VISIBLE
								myPresenter.HomeData(map)
							}
						}
					})
				} else {
					val map = HashMap<String, Any>()
					map["cityId"] = Constants.CityId
					map["terminal"] = "2"
					map["uid"] = Constants.USER_ID
					map["loginTimestamp"] = Constants.LoginTimestamp
					view.load_icon.visibility = View.VISIBLE
					myPresenter.HomeData(map)
				}
			}
		}
	}
	
	/**
	 * Uses high-accuracy mode; the result arrives in onLocationChanged because this fragment is
	 * registered as the listener.
	 */
	private fun initLocation() { //初始化定位
		// A new client is built on every call. One still waiting for its fix (a second pull before
		// the first callback) is stopped and destroyed first, as at the end of onLocationChanged.
		mlocationClient?.stopLocation()
		mlocationClient?.onDestroy()
		mlocationClient = AMapLocationClient(activity)
		mLocationOption = AMapLocationClientOption()
		mlocationClient!!.setLocationListener(this)
		mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
		mlocationClient!!.setLocationOption(mLocationOption)
		mlocationClient!!.startLocation()//启动定位
	}
	
	
	/**
	 * Views are matched by identity; each pair of controls with and without the "1" suffix acts
	 * the same. Recommend and looking_room open LoginActivity while USER_ID is empty, and
	 * house_all hands over to the host through tofrag2.
	 */
	override fun onClick(v: View?) {
		when (v) {
			view.search_edt, view.search_edt1 -> {
				startActivity(Intent(activity, SearchBuildActivity::class.java))
			}
			view.news, view.news1 -> {
				startActivity(Intent(activity, NewsListActivity::class.java))
			}
			view.locat, view.locat1 -> {
				// Unlike the other picker launches, this one sends no "type" extra.
				startActivityForResult(Intent(activity, CityListActivity::class.java), 1001)
			}
			view.house_all -> {
				gotofragment2.tofrag2()
			}
			view.recommend -> {
				if (TextUtils.isEmpty(Constants.USER_ID)) {
					startActivity(Intent().setClass(activity!!, LoginActivity::class.java))
				} else {
					startActivity(Intent(activity, RecommendActivity::class.java))
				}
			}
			view.looking_room -> {
				if (TextUtils.isEmpty(Constants.USER_ID)) {
					startActivity(Intent().setClass(activity!!, LoginActivity::class.java))
				} else {
					startActivity(Intent(activity, HelpMiLookHouseActivity::class.java))
				}
			}
			view.financial -> {
				startActivity(Intent(activity, FinancialServiceActivity::class.java))
			}
		}
	}
	
	
	/*轮播图*/
	fun initBanner(bannerList: List<HomeDataBean.DataBean.BannerBean>) {
		var mImageList = mutableListOf<String>()
		for (banner in bannerList) {
			mImageList.add(banner.img)
		}
		view.banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)//设置banner样式
		view.banner.setImageLoader(ToolUtil.MyLoader())//设置图片加载器
		view.banner.setImages(mImageList)//设置图片资源
		
		view.banner.setBannerAnimation(Transformer.Default)
		//设置轮播时间
		view.banner.setDelayTime(3000)
		//设置是否自动轮播（不设置则默认自动）
		view.banner.isAutoPlay(true)
		// The outline is computed from the view's size at that moment; clipToOutline below makes
		// it cut the drawing.
		view.banner.outlineProvider = object : ViewOutlineProvider() {
			override fun getOutline(view: View, outline: Outline) {
				// 圆角裁剪
				outline.setRoundRect(0, 0, view.width, view.height, 30f)
			}
		}
		view.banner.clipToOutline = true
		
		//设置指示器位置（当banner模式中有指示器时
		try {
			// Any exception from start is caught and dropped, so the rest of the setup still runs.
			view.banner.setIndicatorGravity(BannerConfig.CENTER).start() //设置banner显示结构
		} catch (e: Exception) {
		
		}
		
		
		view.banner.setOnBannerListener(object : OnBannerListener {
			override fun OnBannerClick(position: Int) {
				val intent = Intent(activity, WebViewActivity::class.java)
				intent.putExtra("title", "详情")
				// Reads the bannerList captured by this call; the next initBanner call replaces
				// the listener along with the images.
				intent.putExtra("url", bannerList.get(position).url)
				startActivity(intent)
			}
		})
		
	}
	
	
	/**
	 * The parameter view shadows the fragment's view. Positions index homeData rather than the
	 * adapters' own lists, and hot-keyword names are URL-decoded before being passed as the search
	 * key.
	 */
	override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
		when (view!!.id) {
			R.id.click_item -> {
				val intent = Intent(activity, HouseDetailsActivity::class.java)
				intent.putExtra("id", homeData.recRealEstate[position].id)
				startActivity(intent)
			}
		//			热门搜索词
			R.id.tv_text -> {
				val intent = Intent(activity, SearchBuildActivity::class.java)
				intent.putExtra("key", Uri.decode(homeData.hotSearchList[position].name))
				startActivity(intent)
			}
		
		}
	}
	
	//	服务器请求成功
	override fun onSuccess(model: T) {
		// The refresh spinner and the loader are cleared for every reply type, including the
		// unread-message reply. A reply that comes after the view is gone has nothing to show.
		if (view == null) return
		if (view.refreshLayout != null) {
			view.refreshLayout.isRefreshing = false
		}
		view.load_icon.visibility = View.GONE
		
		
		// Each bean type checks code "200" for success. Code "0" with the login message opens
		// LoginActivity, and code "450" calls toLoginAgain; any other code only clears the
		// loaders.
		when (model) {
			is OpenCityBean -> {
				if (model.code.equals("200")) {
					// getCityId may set Constants.CityId and request home data. If no name
					// matches, the id keeps its previous value. A new id reloads the other tabs.
					cityList = model.data.openCity as ArrayList<OpenCityBean.DataBean.openCityBean>
					val cityId = Constants.CityId
					getCityId()
					if (cityId != Constants.CityId) gotofragment2.toFreshData()
					// Still empty means no open city matched and no earlier id existed, so the
					// user must pick one by hand.
					if (TextUtils.isEmpty(Constants.CityId)) {
						val intent = Intent(context, CityListActivity::class.java)
						intent.putExtra("type", "home")
						startActivityForResult(intent, 1001)
					}
				} else if (model.code.equals("0") && model.message.equals("请登录用户")) {
					startActivity(Intent(context, LoginActivity::class.java))
					
				} else if (model.code.equals("450")) {
					ToolUtil.toLoginAgain(activity)
				}
			}
			is HomeDataBean -> {
				if (model.code.equals("200")) {
					// homeData is replaced before the adapters so that click positions index the
					// new lists; the whole bean is cached as JSON for the next initView.
					homeData = model.data
					SharePrefesUtil.setHomeData(context, GsonUtils.beanToJson(model))
					//			banner
					initBanner(model.data.bannerList)
					//			热门搜索词
					searchAdapter!!.setNewData(model.data.hotSearchList)
					//			房源列表
					mAdapter!!.setNewData(homeData.recRealEstate)
					mAdapter!!.loadMoreEnd()
				} else if (model.code.equals("0") && model.message.equals("请登录用户") ) {
					startActivity(Intent(context, LoginActivity::class.java))
				} else if (model.code.equals("450")) {
					ToolUtil.toLoginAgain(activity)
				}
			}
			is BaseBean -> {
				if (model.code.equals("200")) {
					// A data value of "1" selects the *02 icon pair for both news buttons;
					// anything else selects the *01 pair.
					if (model.data.equals("1")) {
						view.news1.setImageResource(R.mipmap.news_b02)
						view.news.setImageResource(R.mipmap.news02)
					} else {
						view.news1.setImageResource(R.mipmap.news_b01)
						view.news.setImageResource(R.mipmap.news01)
					}
				} else if (model.code.equals("0") && model.message.equals("请登录用户") ) {
					startActivity(Intent(context, LoginActivity::class.java))
				} else if (model.code.equals("450")) {
					ToolUtil.toLoginAgain(activity)
				}
			}
		}
	}
	
	override fun onFailed(msg: String?) {
		// Null-aware calls, so a failure after the view is gone only shows the toast.
		view?.refreshLayout?.isRefreshing = false
		view?.load_icon?.visibility = View.GONE
		ToastUtils.showLong(msg)
	}
	
	//	将所在城市名称转换为城市ID
	private fun getCityId() {
		for (citys in cityList) {
			for (city in citys.city) {
				if (locateCity == Uri.decode(city.name)) {
					Constants.CityId = city.id
					Constants.City = locateCity
					SharePrefesUtil.setCityId(context, Constants.CityId)
					SharePrefesUtil.setCityName(context, Constants.City)
					val map = HashMap<String, Any>()
					map["cityId"] = Constants.CityId
					map["terminal"] = "2"
					map["uid"] = Constants.USER_ID
					map["loginTimestamp"] = Constants.LoginTimestamp
					view.load_icon.visibility = View.VISIBLE
					myPresenter.HomeData(map)
					return
				}
			}
		}
	}
	
	override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
		// The 70 dp threshold is converted to pixels, e.g. 210 px at density 3; at or past it, the
		// second title bar title_02 is shown.
		if (scrollY >= ToolUtil.dip2px(context, 70.0F)) {
			view.title_02.visibility = View.VISIBLE
		} else {
			view.title_02.visibility = View.GONE
		}
	}
	
	
	// 定位更新
	override fun onLocationChanged(amapLocation: AMapLocation?) {//定位结果返回
		// With no city id, the open-city list is requested for a city already shown; on a first
		// fix the branch below requests it (a second reply would open a second picker).
		if (TextUtils.isEmpty(Constants.CityId) && !TextUtils.isEmpty(locateCity)) {
			val map = HashMap<String, Any>()
			map["loginTimestamp"] = Constants.LoginTimestamp
			myPresenter.OpenCityList(map)
		}
		// A null location skips straight to the client cleanup at the end.
		if (amapLocation != null) {
			if (amapLocation.getErrorCode() == 0) {
				//可在其中解析amapLocation获取相应内容。
				var locationType = amapLocation.getLocationType()//获取当前定位结果来源，如网络定位结果，详见定位类型表
				var latitude = amapLocation.getLatitude()//获取纬度
				var longitude = amapLocation.getLongitude()//获取经度
				var accuracy = amapLocation.getAccuracy()//获取精度信息
				
				// On a first fix the city is shown at once and the open-city list is requested;
				// its reply resolves the id through getCityId in onSuccess.
				if (TextUtils.isEmpty(locateCity)) {//定位失败或首次定位,直接显示定位城市
					view.locat.text = amapLocation.city
					view.locat1.text = amapLocation.city
					locateCity = amapLocation.city
					//					获取定位城市的cityId
					val map = HashMap<String, Any>()
					map["loginTimestamp"] = Constants.LoginTimestamp
					myPresenter.OpenCityList(map)
				} else {//定位判断一致性
					// Compares against the label text rather than locateCity. The dialog is not
					// cancelable, so one of its two buttons must decide.
					if (!amapLocation.city.equals(view.locat.text.toString())) {//与之前显示的城市信息不一致
						val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
						builder.setMessage("定位到您在  " + amapLocation.city + "  是否切换?")
						builder.setNegativeButton("取消", object : DialogInterface.OnClickListener {
							override fun onClick(dialogInterface: DialogInterface, i: Int) {
								val map = HashMap<String, Any>()
								// Declining keeps the saved id and just reloads home data for it.
								map["cityId"] = Constants.CityId
								map["terminal"] = "2"
								map["uid"] = Constants.USER_ID
								map["loginTimestamp"] = Constants.LoginTimestamp
								view.load_icon.visibility = View.VISIBLE
								myPresenter.HomeData(map)
							}
						})
						builder.setPositiveButton("确定", object : DialogInterface.OnClickListener {
							override fun onClick(dialogInterface: DialogInterface, i: Int) {
								
								//									如果用户切换
								locateCity = amapLocation.city
								Constants.City = locateCity
								val cityId = Constants.CityId
								getCityId()
								view.locat.setText(locateCity)
								view.locat1.setText(locateCity)
								//								获取定位城市的cityId
								val map = HashMap<String, Any>()
								map["loginTimestamp"] = Constants.LoginTimestamp
								myPresenter.OpenCityList(map)
								
								//								定位城市变化 所有页面数据切换 (once the id is known: here, or when the city list comes)
								if (cityId != Constants.CityId) gotofragment2.toFreshData()
							}
						})
						builder.setCancelable(false)
						builder.show()
					} else {//一致性
						val map = HashMap<String, Any>()
						map["cityId"] = Constants.CityId
						map["terminal"] = "2"
						map["uid"] = Constants.USER_ID
						map["loginTimestamp"] = Constants.LoginTimestamp
						view.load_icon.visibility = View.VISIBLE
						myPresenter.HomeData(map)
					}
				}
			} else {//定位结果错误
				
				// A failed fix with no saved id hides the loader and sends the user to the picker;
				// with a saved id, home data loads for it.
				if (TextUtils.isEmpty(Constants.CityId)) {
					view.load_icon.visibility = View.GONE
					val intent = Intent(activity, CityListActivity::class.java)
					intent.putExtra("type", "home")
					startActivityForResult(intent, 1001)
				} else {
					
					val map = HashMap<String, Any>()
					map["cityId"] = Constants.CityId
					map["terminal"] = "2"
					map["uid"] = Constants.USER_ID
					map["loginTimestamp"] = Constants.LoginTimestamp
					view.load_icon.visibility = View.VISIBLE
					myPresenter.HomeData(map)
				}
			}
		}
		// The client is released after every callback, so each getCity call yields at most one
		// fix.
		mlocationClient?.stopLocation()
		mlocationClient?.onDestroy()
		mlocationClient = null
	}
	
	/**
	 * Handles only RESULT_OK for request 1001, and data is assumed non-null then. The city name is
	 * URL-decoded before it is stored and shown, the id is stored as sent, and the other tabs are
	 * refreshed every time.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		
		if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
			Constants.CityId = data!!.getStringExtra("cityId")
			SharePrefesUtil.setCityId(context, Constants.CityId)
			Constants.City = Uri.decode(data.getStringExtra("cityName"))
			SharePrefesUtil.setCityName(context, Constants.City)
			view.locat.text = Uri.decode(data.getStringExtra("cityName"))
			view.locat1.text = Uri.decode(data.getStringExtra("cityName"))
			val map = HashMap<String, Any>()
			map["cityId"] = Constants.CityId
			map["terminal"] = "2"
			map["uid"] = Constants.USER_ID
			map["loginTimestamp"] = Constants.LoginTimestamp
			view.load_icon.visibility = View.VISIBLE
			myPresenter.HomeData(map)
			gotofragment2.toFreshData()
		}
	}
	
	/**
	 * Same fallback as permission result 2 in getCity (saved id or picker), but callable from
	 * outside this fragment.
	 */
	fun isNoPermission() {
		if (TextUtils.isEmpty(Constants.CityId)) {
			view.load_icon.visibility = View.GONE
			val intent = Intent(activity, CityListActivity::class.java)
			intent.putExtra("type", "home")
			startActivityForResult(intent, 1001)
		} else {
			
			val map = HashMap<String, Any>()
			map["cityId"] = Constants.CityId
			map["terminal"] = "2"
			map["uid"] = Constants.USER_ID
			map["loginTimestamp"] = Constants.LoginTimestamp
			view.load_icon.visibility = View.VISIBLE
			myPresenter.HomeData(map)
		}
	}
	
	/**
	 * Does nothing when Constants.City already equals the label. Otherwise, e.g. after another
	 * screen changed Constants.City and CityId, it updates both labels and reloads home data;
	 * locateCity is left unchanged.
	 */
	fun toChangeCity() { //用户点击切换城市刷新数据
		if (Constants.City.equals(view.locat.text.toString())) {
			return
		}
		view.locat.setText(Constants.City)
		view.locat1.setText(Constants.City)
		val map = HashMap<String, Any>()
		map["cityId"] = Constants.CityId
		map["terminal"] = "2"
		map["uid"] = Constants.USER_ID
		map["loginTimestamp"] = Constants.LoginTimestamp
		view.load_icon.visibility = View.VISIBLE
		myPresenter.HomeData(map)
	}
	
	/**
	 * Left empty; loading is shown through load_icon and the refresh spinner instead.
	 */
	override fun hideLoading() {
	}
	
	override fun showLoading() {
	}
	
	/**
	 * Host callbacks used here: tofrag2 from the all-houses button, and toFreshData whenever the
	 * city id changes.
	 */
	interface gotoFragment2 {
		fun tofrag2()
		fun toFreshData()
	}
	
	/**
	 * Read from MyApplication when the fragment is constructed, so mainActivity must be set before
	 * that or the !! throws.
	 */
	val gotofragment2: MainActivity<*> = MyApplication.mainActivity!!
}
