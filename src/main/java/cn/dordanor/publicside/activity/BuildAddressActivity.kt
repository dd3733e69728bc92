/*
 * Shows a building's location on an AMap map view and marks nearby points of interest, one
 * category at a time. initView sets up the map, which drops the building marker from the intent's
 * coordinates. It then builds six category tabs, selects the one named by the "position" extra,
 * and starts an asynchronous keyword search around the building. Results arrive in onPoiSearched,
 * which copies them into mList and draws a marker for each. Choosing another tab clears the map,
 * searches again and redraws the building marker, while the activity forwards its lifecycle calls
 * to the map view.
 */
package cn.dordanor.publicside.activity

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle

import cn.dordanor.publicside.R
import cn.dordanor.publicside.adapter.ToolRootClassAdapter
import cn.dordanor.publicside.base.BaseTitleActivity
import cn.dordanor.publicside.myretrofit.bean.LocationInfo
import cn.dordanor.publicside.myretrofit.bean.TabEntity

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch

import kotlinx.android.synthetic.main.activity_build_address.*

class BuildAddressActivity : BaseTitleActivity(), PoiSearch.OnPoiSearchListener {
    // Built in initView; the click listener refers back to it to refresh the tab highlight.
    private var toolRootClassAdapter: ToolRootClassAdapter? = null
    // Set by setMarkInfo from the intent coordinates each time the building marker is drawn.
    var BuildlatLng: LatLng? = null
    private var aMap: AMap? = null
    // Holds only the latest search's results; onPoiSearched replaces the list rather than
    // appending.
    private var mList: ArrayList<LocationInfo> = ArrayList()
    override fun setLayoutId(): Int {
        return R.layout.activity_build_address
    }

    override fun getContent(): String {
        return "楼盘地址"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mapview.onCreate(savedInstanceState)
    }

    override fun initView() {
        super.initView()

        initMap()
        val toodata = ArrayList<TabEntity>()
        toodata.add(TabEntity("公交", R.mipmap.build_gj_on, R.mipmap.build_gj, false))
        toodata.add(TabEntity("地铁", R.mipmap.build_ditie_on, R.mipmap.build_ditie, false))
        toodata.add(TabEntity("教育", R.mipmap.build_jy_on, R.mipmap.build_jy, false))
        toodata.add(TabEntity("医院", R.mipmap.build_yy_on, R.mipmap.build_yy, false))
        toodata.add(TabEntity("银行", R.mipmap.build_yh_on, R.mipmap.build_yh, false))
        toodata.add(TabEntity("美食", R.mipmap.build_ms_on, R.mipmap.build_ms, false))
        // A missing extra gives 0 from the first read. A stored negative value is caught by the
        // second read, whose default is -1, and also falls back to the first tab: for example, -3
        // becomes 0.
        var position = intent.getIntExtra("position", 0)
        if (intent.getIntExtra("position", -1) < 0) {
            position = 0
        }
        toodata[position].isSelect = true
        val title1 = toodata[position].title
        // The tab's title is used as the search keyword, so the initial search matches the
        // highlighted tab.
        searchNear(title1)
        toolRootClassAdapter = ToolRootClassAdapter(toodata, mContext, object : ToolRootClassAdapter.onClickBtnListener {
            override fun onClick(position1: Int) {
                for (data in toodata) {
                    data.isSelect = false
                }
                toodata[position1].isSelect = true
                toolRootClassAdapter!!.notifyDataSetChanged()
                // clear removes every marker, the building's included, so setMarkInfo must run
                // again afterwards. The new search's markers are added later, when its
                // asynchronous result arrives.
                aMap!!.clear()
                searchNear(toodata[position1].title)
                setMarkInfo()
            }
        })
        gv1.adapter = toolRootClassAdapter

    }

    // Keyword search with an empty category and city, asking for the first page of at most 20
    // results.
    fun searchNear(key: String) {

        // 初始化query对象
        val query = PoiSearch.Query(key, "", "")
        // 设置每页最多返回多少条poi 项//设置查第一页
        query.pageSize = 20
        query.pageNum = 0
        // The query is built before the coordinates are checked. If they are missing, the method
        // returns before a listener is set or a search is sent, so no callback follows.
        val poiSearch = PoiSearch(this, query)
        // The "Latitude" and "Longitude" extras are decimal strings, parsed on every search and
        // every marker draw. A building without them (empty) gets neither search nor marker.
        val Latitude = intent.getStringExtra("Latitude")?.toDoubleOrNull() ?: return
        val Longitude = intent.getStringExtra("Longitude")?.toDoubleOrNull() ?: return
        val lp = LatLonPoint(Latitude, Longitude)
        // A circle of 10000 metres around the building's own coordinates.
        poiSearch.bound = PoiSearch.SearchBound(lp, 10000) // 设置周边搜索的中心点以及半径

        poiSearch.setOnPoiSearchListener(this)
        poiSearch.searchPOIAsyn()
    }



    /**
     * 初始化AMap对象
     */
    private fun initMap() {
        // The map object is fetched once and reused by every later call.
        if (aMap == null) {
            aMap = mapview.map
        }
        // Zoom level 15, and both the location layer and its button are turned off, so only the
        // building and search markers appear.
        aMap!!.mapType = AMap.MAP_TYPE_NORMAL
        aMap!!.moveCamera(CameraUpdateFactory.zoomTo(15f))
        aMap!!.setMyLocationType(AMap.LOCATION_TYPE_LOCATE)
        aMap!!.uiSettings.isMyLocationButtonEnabled = false
        aMap!!.uiSettings.isZoomControlsEnabled = false

        aMap!!.isMyLocationEnabled = false
        setMarkInfo()
    }

    /**
     * 设置mark
     */
    private fun setMarkInfo() {
        // Every call adds a new marker and recentres the camera on the building at zoom 15.
        // Callers clear the map first when the marker is already shown.
        val options = MarkerOptions()
        val Latitude = intent.getStringExtra("Latitude")?.toDoubleOrNull() ?: return
        val Longitude = intent.getStringExtra("Longitude")?.toDoubleOrNull() ?: return
        BuildlatLng = LatLng(Latitude, Longitude)
        options.position(BuildlatLng)
        // Name and address extras are URL-decoded before being shown as the marker's title and
        // snippet.
        options.title(Uri.decode(intent.getStringExtra("buildName"))).snippet(Uri.decode(intent.getStringExtra("buildAddress")))
        options.draggable(true)
        options.icon(BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(resources, R.mipmap.location)))
        options.setFlat(true)
        aMap!!.addMarker(options).showInfoWindow()
        aMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(BuildlatLng, 15f))

    }
    /**
     * 为周边搜索结果添加标记
     */
    private fun setCircum() {
        // One untitled marker per entry of mList. These markers stay on the map until the next tab
        // click clears it.
        for (i in mList.indices) {
            val options = MarkerOptions()
            val latitude = mList.get(i).getLatitude()
            val lonTitude = mList.get(i).getLonTitude()
            val latLng = LatLng(latitude, lonTitude)
            options.position(latLng)
            options.draggable(true)
            options.setFlat(true)
            aMap!!.addMarker(options).showInfoWindow()
        }
    }

    override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
        // 1000 is the search SDK's success code; a failed search brings no result.
        if (rCode != 1000 || poiResult == null) return
        val query = poiResult.query
        val pois = poiResult.pois
        // Replaced rather than appended, so setCircum draws only this search's results.
        mList = arrayListOf()
        for (poiItem in pois) {
            val title = poiItem.cityName//城市
            val text = poiItem.snippet
            val locationInfo = LocationInfo()
            locationInfo.setAddress(text)
            val latLonPoint = poiItem.latLonPoint
            locationInfo.setLatitude(latLonPoint.latitude)
            locationInfo.setLonTitude(latLonPoint.longitude)
            mList.add(locationInfo)
        }
        setCircum()
    }

    override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {

    }

    // The map view's onResume, onPause and onDestroy are called after the activity's own, keeping
    // its rendering in step with the activity.
    override fun onResume() {
        super.onResume()
        mapview.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapview.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapview.onDestroy()
    }

}
