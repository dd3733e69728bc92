/*
 * Searches property listings and keeps a search history in the local "search_data" table, read
 * back newest first by id. A search can start in four ways: a "key" extra on launch, Enter in the
 * search box, the cancle button while it reads "搜索", or a tap on a history entry. Each path writes
 * the word to the table and swaps the history panel for the results panel. Each then resets paging
 * to page 1 in refresh mode and calls requestData, which asks MyPresenter for the list. Results
 * come back through onSuccess, which replaces or appends the list according to refreshState and
 * moves currentPage forward only when a page had items.
 */
package cn.dordanor.publicside.activity

import android.content.ContentValues
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.dordanor.publicside.DBHelper
import cn.dordanor.publicside.R
import cn.dordanor.publicside.adapter.AllHomeAdapter
import cn.dordanor.publicside.adapter.HotSearch02Adapter
import cn.dordanor.publicside.base.BaseRecyclerActivity
import cn.dordanor.publicside.myretrofit.bean.RealEstateBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * T is the model type handed to onSuccess, and only a RealEstateBean model is acted on.
 */
class SearchBuildActivity<T>:BaseRecyclerActivity(),View.OnClickListener,BaseView<T>{
    var searchAdapter: HotSearch02Adapter? = null
    /**
     * In-memory copy of the history titles. getHistoryData and the clear handler replace it with a
     * new list, and the history click handler indexes into it by adapter position, so it must
     * match what the adapter shows.
     */
    var titlelist: ArrayList<String> = ArrayList()
    private val myPresenter = MyPresenter(this)
    /**
     * Current results; onItemChildClick reads an item's id from it by adapter position.
     */
    private var dataList:ArrayList<RealEstateBean.DataBean> = ArrayList()
    override fun initView() {
       super.initView()
        findViewById<RecyclerView>(R.id.search_recycle).layoutManager = LinearLayoutManager(this)
        searchAdapter = HotSearch02Adapter(R.layout.search_item,this)
        findViewById<RecyclerView>(R.id.search_recycle).adapter = searchAdapter
        // getHistoryData must run before initHistoryTag, which uses titlelist's size to decide
        // whether the history panel is shown.
        getHistoryData()
        initHistoryTag()
        mAdapter.emptyView = View.inflate(this,R.layout.search_empty,null)

        findViewById<TextView>(R.id.cancle).setOnClickListener(this)
        findViewById<ImageView>(R.id.titleback).setOnClickListener(this)
        findViewById<TextView>(R.id.clear).setOnClickListener(this)

        // A non-empty "key" extra searches at once, after history is loaded so the word lands in
        // the same list.
        if (!TextUtils.isEmpty(intent.getStringExtra("key"))){
            findViewById<EditText>(R.id.search_edt1).setText(intent.getStringExtra("key"))
            inToHistoryAndSearch()
        }
        // Only the key-up of Enter is handled; every other event returns false so the box still
        // gets normal typing. Empty text shows a toast and consumes the event without searching.
        findViewById<EditText>(R.id.search_edt1).setOnKeyListener { _, _, event ->
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.search_edt1).text.toString())) {
                    ToastUtils.showLong("请输入搜索内容")
                    return@setOnKeyListener true
                }
                inToHistoryAndSearch()
                ToolUtil.hintKeyBoard(this)
                true
            } else {
                false
            }
        }
    }
    /**
     * Shared by Enter, the search button and the launch key: stores the word, shows the results
     * panel and requests page 1.
     */
    private fun inToHistoryAndSearch(){
        val search = findViewById<EditText>(R.id.search_edt1).text.toString()
        val dbHelper = DBHelper(this, "youjuwu", null, 1)
        val db = dbHelper.readableDatabase
        // Move an existing entry to the top of the history
        if (titlelist.contains(search)){
            db.delete("search_data", "title=?", arrayOf(search))
        }
        val values = ContentValues()
        values.put("title", search)
        db.insert("search_data", null, values)
        // Reloading from the table puts the word at the head of titlelist before the adapter is
        // given the list.
        getHistoryData()
        searchAdapter!!.setNewData(titlelist)
        // With the button reading "取消", the next tap on it clears the box and returns to history
        // instead of searching.
        findViewById<TextView>(R.id.cancle).text = "取消"
        findViewById<LinearLayout>(R.id.search).visibility = View.GONE
        findViewById<LinearLayout>(R.id.search_data).visibility = View.VISIBLE
        // Page 1 plus refresh mode makes onSuccess replace the results rather than append to them.
        currentPage = 1
        refreshState = Constants.RefreshState.STATE_REFRESH
        requestData()
    }
    /**
     * Rebuilds titlelist from every row, ordered by id descending; an empty table gives an empty
     * list. The cursor and helper are closed before returning.
     */
    private fun getHistoryData(){
        val dbHelper = DBHelper(this, "youjuwu", null, 1)
        val db = dbHelper.readableDatabase
        val cursor = db.query(
                "search_data",
                arrayOf("title"),
                null,
                null,
                null,
                null,
                "id desc",
                null
        )
        titlelist = ArrayList()
        while (cursor.moveToNext()) {
            titlelist.add(
                    cursor.getString(
                            cursor.getColumnIndex(
                                    "title"
                            )
                    )
            )
        }
        cursor.close()
        dbHelper.close()
    }
    private fun initHistoryTag(){
        // The click handler is attached even with no history, so words added later in this
        // session search again too.
            searchAdapter!!.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, _, position ->
                val dbHelper = DBHelper(this, "youjuwu", null, 1)
                val db = dbHelper.readableDatabase
                // Deleting and then inserting the tapped word makes it the newest row in the
                // table.
                db.delete("search_data", "title=?", arrayOf(titlelist[position]))
                val values = ContentValues()
                values.put("title",  titlelist[position])
                db.insert("search_data", null, values)
                // The box is filled before requestData because requestData takes the "key"
                // parameter from the box's text.
                findViewById<EditText>(R.id.search_edt1).setText(titlelist[position])
                findViewById<TextView>(R.id.cancle).text = "取消"
                findViewById<LinearLayout>(R.id.search).visibility = View.GONE
                findViewById<LinearLayout>(R.id.search_data).visibility = View.VISIBLE
                currentPage = 1
                refreshState = Constants.RefreshState.STATE_REFRESH
                requestData()

            }
        // With no history the whole search_data panel is hidden rather than showing an empty list.
        if (titlelist.size != 0){
            searchAdapter!!.setNewData(titlelist)
        } else{
            findViewById<LinearLayout>(R.id.search_data).visibility = View.GONE
        }
    }
    override fun onClick(v: View?) {
        when (v){
            findViewById<TextView>(R.id.clear)->{
                val dbHelper = DBHelper(this, "youjuwu", null, 1)
                val db = dbHelper.readableDatabase
                // Deletes every row; the query that follows therefore yields an empty list, which
                // clears the adapter.
                db.delete("search_data", null, null)
                val cursor = db.query(
                        "search_data",
                        arrayOf("title"),
                        null,
                        null,
                        null,
                        null,
                        "id desc",
                        null
                )
                titlelist = ArrayList()
                while (cursor.moveToNext()) {
                    titlelist.add(
                            cursor.getString(
                                    cursor.getColumnIndex(
                                            "title"
                                    )
                            )
                    )
                }
                cursor.close()
                dbHelper.close()
                searchAdapter!!.setNewData(titlelist)

            }
            findViewById<TextView>(R.id.cancle)->{
                // The button's text holds its mode: "搜索" searches the typed word, any other text
                // clears the box, restores the history panel and sets the text back to "搜索".
                if (findViewById<TextView>(R.id.cancle).text.toString() == "搜索"){
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.search_edt1).text.toString())) {
                        ToastUtils.showLong("请输入搜索内容")
                        return
                    }
                    inToHistoryAndSearch()
                }else{
                    findViewById<EditText>(R.id.search_edt1).setText("")
                    findViewById<TextView>(R.id.cancle).text = "搜索"
                    findViewById<LinearLayout>(R.id.search).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.search_data).visibility = View.GONE
                }
            }
            findViewById<ImageView>(R.id.titleback)->{
                finish()
            }
        }
    }
    override fun getContent(): String {
        return "搜索房源"
    }

    override fun setLayoutId(): Int {
       return R.layout.activity_search_build
    }

    override fun getMineOrderAdapter(): BaseQuickAdapter<*, *> {
        return AllHomeAdapter(R.layout.item_houseinfolist,this)
    }

    /**
     * The page number comes from currentPage and the keyword from the search box at call time;
     * sort is always "0".
     */
    override fun requestData() {
        val params: MutableMap<String, Any> = mutableMapOf()
        params["uid"] = Constants.USER_ID
        params["cityId"] = Constants.CityId
        params["key"] = findViewById<EditText>(R.id.search_edt1).text.toString()
        params["page"] = currentPage
        params["sort"] ="0"
        params["loginTimestamp"] = Constants.LoginTimestamp
        myPresenter.RealEstateList(params)
    }

    /**
     * Only taps on click_item open details, passing the tapped result's id.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when(view!!.id){
            R.id.click_item->{
                val intent:Intent = Intent(this, HouseDetailsActivity::class.java)
                intent.putExtra("id",dataList[position].id)
                startActivity(intent)
            }
        }
    }
    /**
     * Example: a refresh returning 10 items replaces dataList, moves currentPage from 1 to 2 and
     * calls loadMoreComplete; a later page with 0 items calls loadMoreEnd and leaves currentPage
     * at 2. Any code other than "200" first calls loadMoreFail, then "0" with the login message
     * opens LoginActivity and "450" calls toLoginAgain.
     */
    override fun onSuccess(model: T) {
        if (model is RealEstateBean){
            refreshLayout.isRefreshing = false
            if (model.code != "200") mAdapter.loadMoreFail()
            if (model.code =="200"){
                if (refreshState == Constants.RefreshState.STATE_REFRESH) {
                    dataList = ArrayList()
                    dataList.addAll(model.data)
                    mAdapter.setNewData(dataList)
                    // The result count is updated only on a refresh, not when a page is appended.
                    findViewById<TextView>(R.id.search_num).text = model.count

                } else {
                    (mAdapter as AllHomeAdapter).addData(model.data)
                }
                if (model.data.size>0){
                    currentPage++
                    mAdapter.loadMoreComplete()
                }else{
                    mAdapter.loadMoreEnd()
                }
            }else if (model.code == "0" && model.message == "请登录用户"){
                startActivity(Intent(this@SearchBuildActivity,LoginActivity::class.java))
            }else if (model.code =="450"){

                ToolUtil.toLoginAgain(this)
                return
            }
        }
    }

    /**
     * Stops the pull-to-refresh spinner and marks load-more as failed so it can be retried, then
     * shows the message.
     */
    override fun onFailed(msg: String?) {
        refreshLayout.isRefreshing = false
        mAdapter.loadMoreFail()
        ToolUtil.showTip(msg)
    }

    /**
     * No loading indicator here; onSuccess and onFailed stop refreshLayout instead.
     */
    override fun hideLoading() {
    }

    override fun showLoading() {
    }
}
