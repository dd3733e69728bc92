/*
 * Lets the user pick a city, either from a server list grouped by initial or from the device's
 * current location, and returns the choice to the caller as cityName and cityId extras with
 * RESULT_OK. initData asks the presenter for the open-city list, and onSuccess fills cityList,
 * puts a hot-city row first and binds it to city_list. At the same time getCity checks GPS and
 * permission and starts AMap locating, and onLocationChanged stores the located name. The list
 * response and the location fix can arrive in either order, so both paths call getCityId, which
 * fills locateCityId once both values exist.
 */
package cn.dordanor.publicside.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ArrayAdapter
import cn.dordanor.publicside.MyApplication
import cn.dordanor.publicside.R
import cn.dordanor.publicside.adapter.CityAdapter
import cn.dordanor.publicside.base.BaseTitleActivity
import cn.dordanor.publicside.myretrofit.bean.OpenCityBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.PlaceLocationUtil
import cn.dordanor.publicside.util.ToolUtil
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import kotlinx.android.synthetic.main.activity_city_list.*

/**
 * @Describe 城市列表
 */

class CityListActivity<T> : BaseTitleActivity(), BaseView<T>, View.OnClickListener, AMapLocationListener {

    // Option object, rebuilt with each new client in initLocation.
    var mLocationOption: AMapLocationClientOption? = null
    // Live locating client: null before the first start and after a successful fix, and non-null
    // while locating is still repeating.
    var mlocationClient: AMapLocationClient? = null

    // City name from the last successful fix. While it is empty, a click on loct_city does
    // nothing.
    private var locateCity = ""
    // Id of the list city whose decoded name is contained in locateCity; it stays empty if no list
    // name matches.
    private var locateCityId = ""

    // Index entries for letter_list. The first entry lines up with the hot-city row that onSuccess
    // inserts, whose initial starts with the same character.
    internal var letters = arrayOf("热", "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z")

    private val myPresenter = MyPresenter(this)

    override fun setLayoutId(): Int {
        return R.layout.activity_city_list
    }

    override fun initView() {
        super.initView()

        letter_list.adapter = ArrayAdapter(this, R.layout.item_letter, letters)
        letter_list.setOnItemClickListener { parent, view, position, id ->

            var clickWord = letters[position]
            var positionForSectionWord = -1
            // Every row whose initial starts with the tapped letter calls setSelection, so the
            // list settles on the last such row. A letter with no matching row leaves the scroll
            // position unchanged.
            for (i in 0 until cityList.size) {
                var item = cityList[i]
                if (item.initial.startsWith(clickWord)) {
                    positionForSectionWord = i
                    city_list.setSelection(positionForSectionWord)
                }
            }
        }

        //定位当前城市
        getCity()

        loct_city.setOnClickListener(this)
        reset_city.setOnClickListener(this)
        titleLeft.setOnClickListener(this)
    }

    // Empty until onSuccess runs, so until then letter taps and getCityId find nothing. After
    // that, row 0 is the hot-city row and the rest come straight from the response.
    private var cityList = arrayListOf<OpenCityBean.DataBean.openCityBean>()

    override fun initData() {
        super.initData()
        var map = HashMap<String, Any>()
        map.put("loginTimestamp", Constants.LoginTimestamp)
        // Only loginTimestamp is sent; the answer comes back through onSuccess or onFailed.
        myPresenter.OpenCityList(map)
    }

    override fun getContent(): String {
        return "选择城市"
    }

    override fun showLoading() {

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.titleLeft -> {
                //从首页进入且尚未选择城市时不允许返回
                if (!TextUtils.isEmpty(intent.getStringExtra("type")) && intent.getStringExtra("type").equals("home") && TextUtils.isEmpty(Constants.CityId)) {
                    ToolUtil.showTip("请选择城市")
                } else {
                    finish()
                }
            }
            R.id.reset_city -> {
                getCity()
            }
            R.id.loct_city -> {
                // If no id has been matched yet, one more lookup runs against the current list.
                // When that still finds nothing, the result carries an empty cityId.
                if (!TextUtils.isEmpty(locateCity)) {
                    if (TextUtils.isEmpty(locateCityId) && !TextUtils.isEmpty(locateCity)) {
                        getCityId()
                    }

                    var intent = Intent()
                    intent.putExtra("cityName", locateCity)
                    intent.putExtra("cityId", locateCityId)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    //    拦截返回
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the back key-down is consumed, under the same rule as the title-bar back. Any other
        // key returns false without reaching the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            //从首页进入且尚未选择城市时不允许返回
            if (!TextUtils.isEmpty(intent.getStringExtra("type")) && intent.getStringExtra("type").equals("home") && TextUtils.isEmpty(Constants.CityId)) {
                ToolUtil.showTip("请选择城市")
            } else {
                finish()
            }
            return true
        }
        return false
    }

    override fun onSuccess(model: T) {
        when (model) {
            is OpenCityBean -> {
                // The hot row has no id of its own and carries the hot-city list as its cities, so
                // hot cities are shown first and also searched first by getCityId.
                if (model.code.equals("200")) {

                    var openCityBean = OpenCityBean.DataBean.openCityBean()
                    openCityBean.setInitial("热门搜索")
                    openCityBean.setCity(model.getData().getHotCity())
                    cityList = model.data.openCity as ArrayList<OpenCityBean.DataBean.openCityBean>
                    cityList.add(0, openCityBean)

                    // Picking a city in the adapter ends the screen with the same extras as the
                    // located-city button.
                    city_list.setAdapter(CityAdapter(this, cityList, object : CityAdapter.onSelectCityListener {
                        override fun onSelect(cityName: String, cityId: String) {
                            var intent = Intent()
                            intent.putExtra("cityName", cityName)
                            intent.putExtra("cityId", cityId)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    }))
                    // Covers a fix that arrived before the list: onLocationChanged skipped the
                    // lookup then because cityList was empty.
                    if (TextUtils.isEmpty(locateCityId) && !TextUtils.isEmpty(locateCity)) {
                        getCityId()
                    }

                } else if (model.getCode().equals("0") && model.getMessage().equals("请登录用户")) {
                    startActivity(Intent(this, LoginActivity::class.java))
                } else if (model.code.equals("450")) {
                    ToolUtil.toLoginAgain(this@CityListActivity)
                    return
                }
            }
        }
    }

    // Any failure only shows a timeout tip; the list stays as it was.
    override fun onFailed(msg: String) {
        ToolUtil.showTip("网络链接超时")
    }

    override fun hideLoading() {
    }

    /**
     * 检查location_gps状态
     */
    private fun getCity() {
        // 检查GPS_PROVIDER状态
        if (!PlaceLocationUtil.isGPSOpen(this)) {
            // With GPS off, no locating starts. The row shows a notice instead of a city, and
            // reset_city runs this check again.
            ToolUtil.showTip("GPS未打开")
            city.text = "GPS未打开"
            city.visibility = View.VISIBLE
            loct_city.visibility = View.VISIBLE
        } else {
            // GPS是打开状态，检查权限是否开放
            if (ToolUtil.CheckLocationPermission(this) == 1) {
                // 拥有定位权限，尝试获取定位信息
                load_icon.visibility = View.VISIBLE
                // Result 1 starts locating, with the spinner shown until onLocationChanged hides
                // it. Result 2 shows the same notice as GPS off, and any other result leaves the
                // row untouched.
                initLocation()
            } else if (ToolUtil.CheckLocationPermission(this) == 2) {
                // 没有定位权限
                city.text = "GPS未打开"
                city.visibility = View.VISIBLE
                loct_city.visibility = View.VISIBLE
            }
        }
    }

    private fun initLocation() {
        // A client still running (no fix yet, or a failed one) is ended before its replacement.
        mlocationClient?.stopLocation()
        mlocationClient?.onDestroy()
        //初始化client
        mlocationClient = AMapLocationClient(this)
        mLocationOption = AMapLocationClientOption()
        //设置定位回调监听
        mlocationClient!!.setLocationListener(this)
        //设置为高精度定位模式
        mLocationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        //设置定位间隔,单位毫秒
        mLocationOption!!.setInterval(60000)
        // With a 60000 ms interval, the client asks for a fix every minute until onLocationChanged
        // stops it after a success or onDestroy ends it.
        mlocationClient!!.setLocationOption(mLocationOption)
        // 此方法为每隔固定时间会发起一次定位请求
        mlocationClient!!.startLocation()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // For request 101, an empty result array (an interrupted request) is ignored. A grant
        // retries getCity, a denial hides the located-city row, and in both cases the
        // write-permission check follows.
        if (requestCode == 101) {
            if (grantResults.size < 1) {
                return
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getCity()
            } else {
                city.visibility = View.GONE
                loct_city.visibility = View.GONE
            }
            ToolUtil.CheckWritePermission(this)
        }
    }

    override fun onLocationChanged(amapLocation: AMapLocation?) {
        load_icon.visibility = View.GONE
        if (amapLocation != null) {
            // Only errorCode 0 counts as a fix. It stops and drops the client so the one-minute
            // repeats end; on an error the client keeps running and the next interval tries again.
            if (amapLocation.errorCode == 0) {
                if (mlocationClient != null) {
                    mlocationClient!!.stopLocation()//停止定位后，本地定位服务并不会被销毁
                    mlocationClient!!.onDestroy()//销毁定位客户端，同时销毁本地定位服务。
                }
                mlocationClient = null
                //可在其中解析amapLocation获取相应内容。
                amapLocation.locationType
                amapLocation.latitude
                amapLocation.longitude
                amapLocation.accuracy
                locateCity = amapLocation.city
                city.visibility = View.VISIBLE
                loct_city.visibility = View.VISIBLE
                city.text = amapLocation.city
                //根据定位城市获取城市ID
                if (cityList.size > 0) {
                    getCityId()
                }
            } else {
                city.text = "定位失败"
                city.visibility = View.VISIBLE
                loct_city.visibility = View.VISIBLE
            }
        }
    }

    // Scans rows in order, hot row first, and takes the first percent-decoded name that is a
    // substring of locateCity. For example, a fix of "Xiamen City" matches a list name "Xiamen".
    // If nothing matches, locateCityId is left unchanged.
    private fun getCityId() {
        for (i in 0 until cityList.size) {
            for (j in 0 until cityList.get(i).getCity().size) {
                var cityName = Uri.decode(cityList[i].getCity()[j].name)
                if (locateCity.contains(cityName)) {
                    locateCityId = cityList[i].getCity()[j].id
                    return
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MyApplication.TO_SETTING_TIMES = 0
        // Locating goes on until a fix succeeds; a client still running ends with the screen.
        mlocationClient?.stopLocation()
        mlocationClient?.onDestroy()
    }
}
