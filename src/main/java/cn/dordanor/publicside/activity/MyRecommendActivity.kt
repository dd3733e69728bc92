/*
 * Shows a referral list split into nine status tabs, each tab a ClientFragment variant with its
 * count in the title. The title getter stores an optional peopleId extra in pId. initData then
 * sends the search text and pId to MyPresenter, and the result arrives in onSuccess. A "200" reply
 * rebuilds the tab titles, the fragment list and the pager adapter, then returns to the page held
 * in index. Until that reply arrives, tabs is empty, so the pager starts with no pages.
 */
package cn.dordanor.publicside.activity

import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import cn.dordanor.publicside.R
import cn.dordanor.publicside.base.BasePageFragmentAdapter
import cn.dordanor.publicside.base.BaseTitleActivity
import cn.dordanor.publicside.myretrofit.bean.BrokerBusinessProcessBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.ToolUtil
import cn.belrara.rongting.fragment.ClientFragment
import cn.belrara.rongting.fragment.ClientFragment2
import cn.belrara.rongting.fragment.ClientFragment3
import cn.belrara.rongting.fragment.ClientFragment4
import cn.belrara.rongting.fragment.ClientFragment5
import cn.belrara.rongting.fragment.ClientFragment6
import cn.belrara.rongting.fragment.ClientFragment7
import cn.belrara.rongting.fragment.ClientFragment8
import cn.belrara.rongting.fragment.ClientFragment9

import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_my_recommend.*

//我的推荐
class MyRecommendActivity<T> : BaseTitleActivity(), BaseView<T> {
    override fun hideLoading() {
    }

    var index = 0
    private var list = java.util.ArrayList<Fragment>()

    var myPresenter = MyPresenter(this)
    var tabs = ArrayList<String>()



    override fun showLoading() {
    }

    override fun setLayoutId(): Int = R.layout.activity_my_recommend

    // Returns the team title and stores the id in pId only when a non-empty peopleId extra is
    // present; otherwise pId stays empty. pId is set nowhere else, so initData sends peopleId only
    // if this has already run.
    override fun getContent(): String {
        return if (intent != null && intent.getStringExtra("peopleId") != null && intent.getStringExtra("peopleId").isNotEmpty()) {
            pId = intent.getStringExtra("peopleId")
            "团队推荐"
        } else {
            "我的推荐"
        }
    }

    override fun initView() {
        super.initView()
        // Enter triggers a search only on ACTION_UP, so one key press sends a single request
        // instead of one for each of down and up.
        search.setOnKeyListener { v, keyCode, event ->
            if (event != null) {
                if ((event.keyCode == KeyEvent.KEYCODE_ENTER) && (event.action == KeyEvent.ACTION_UP)) {
                    initData()
                    ToolUtil.hintKeyBoard(this@MyRecommendActivity)
                    true
                } else false
            } else false
        }
        viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Records the selected page so onSuccess can return to it after rebuilding the
            // adapter.
            override fun onPageSelected(position: Int) {
                index = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        search_btn.setOnClickListener {
            initData()
            ToolUtil.hintKeyBoard(this@MyRecommendActivity)
        }
        //fragment数目
        viewPager.offscreenPageLimit = 9
        // On this first call tabs is still empty, so no fragments are built and the adapter starts
        // with no pages.
        initFragmentList()
        initTab()
    }

    override fun onSuccess(model: T) {
        load_icon.visibility = View.GONE
        if (model is BrokerBusinessProcessBean) {
            //业务流程列表
            if (model.code.equals("200")) {
                // Titles are built in the same order as the fragments in initFragmentList, because
                // getPagetitle looks them up by position; for example count0 = 3 gives "待确认(3)"
                // for the first page.
                tabs = ArrayList()
                tabs.add("待确认(" + model.count0 + ")")
                tabs.add("已报备(" + model.count1 + ")")
                tabs.add("带看中(" + model.count2 + ")")
                tabs.add("已到访(" + model.count3 + ")")
                tabs.add("已认购(" + model.count4 + ")")
                tabs.add("已成交(" + model.count5 + ")")
                tabs.add("待结佣(" + model.count6 + ")")
                tabs.add("已结佣(" + model.count7 + ")")
                tabs.add("已失效(" + model.count8 + ")")
                viewPager.removeAllViews()
                // Fragments are rebuilt rather than refreshed because each receives the search
                // text and pId only when it is created.
                initFragmentList()
                initTab()
                // initTab resets the pager to page 0, so the page saved in index is restored
                // afterwards.
                viewPager.currentItem = index
            } else if (model.code.equals("0") && model.message.equals("请登录用户")) {
                startActivity(Intent(this@MyRecommendActivity, LoginActivity::class.java))
            } else if (model.code.equals("450")) {
                ToolUtil.toLoginAgain(this@MyRecommendActivity)
            }
        }
    }

    override fun onFailed(msg: String?) {
        load_icon.visibility = View.GONE
        ToastUtils.showLong(msg)
    }

    override fun initData() {
        super.initData()
        load_icon.visibility = View.VISIBLE
        val params: MutableMap<String, Any> = HashMap()
        params["uid"] = Constants.USER_ID
        // The key is sent only for non-empty search text; state is always "0" and page always 1.
        if (!TextUtils.isEmpty(search.text.toString())) {
            params["key"] = search.text.toString()
        }
        params["state"] = "0"
        params["page"] = 1
        params["loginTimestamp"] = Constants.LoginTimestamp
        if (pId.isNotEmpty()) {
            params["peopleId"] = pId
        }
        myPresenter.BusinessProcessList(params)
    }

    // A new adapter is created on every call because initFragmentList replaces list with a new
    // object, and the adapter keeps the list it was given.
    fun initTab() {
        vptable.setTabMode(TabLayout.MODE_SCROLLABLE)
        val adapter = getPagerAdapter()
        viewPager.removeAllViews()
        viewPager.adapter = adapter
        vptable.setupWithViewPager(viewPager)
        viewPager.currentItem = 0
    }

    fun initFragmentList() {
        //创建一个Fragment
        if (tabs.size < 1) return
        // A fresh list is made so that fragments from an earlier search are not kept in the new
        // adapter.
        list = ArrayList()
        list.add(ClientFragment<T>().getInstance(search.text.toString(), pId))
        list.add(ClientFragment2<T>().getInstance(search.text.toString(), pId))
        list.add(ClientFragment3<T>().getInstance(search.text.toString(), pId))
        list.add(ClientFragment4<T>().getInstance(search.text.toString(), pId))
        list.add(ClientFragment5<T>().getInstance(search.text.toString(), pId))
        list.add(ClientFragment6<T>().getInstance(search.text.toString(), pId))
        list.add(ClientFragment7<T>().getInstance(search.text.toString(), pId))
        list.add(ClientFragment8<T>().getInstance(search.text.toString(), pId))
        list.add(ClientFragment9<T>().getInstance(search.text.toString(), pId))
    }

    /**
     * fragment的pageradapter
     */
    fun getPagerAdapter(): BasePageFragmentAdapter {
        // Titles come from tabs by position, so tabs must hold at least as many entries as list
        // has fragments.
        return object : BasePageFragmentAdapter(supportFragmentManager, this@MyRecommendActivity, list) {
            override fun getPagetitle(position: Int): CharSequence = tabs[position]
        }
    }

    var pId = ""
}
