/*
 * Shows the team in two tabs: a TeamListFragment for "0" (未认证) and one for "1" (已认证). Titles are
 * added to tabs before the fragments are built and the adapter is attached, because the fragment
 * builder does nothing while tabs is empty. Pressing Enter in the search box hands the text to the
 * fragment on the current page. Changing pages clears the search box and updates index.
 */
package cn.dordanor.publicside.activity

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.KeyEvent

import cn.dordanor.publicside.R
import cn.dordanor.publicside.base.BasePageFragmentAdapter
import cn.dordanor.publicside.base.BaseTitleActivity
import cn.dordanor.publicside.fragment.TeamListFragment
import cn.dordanor.publicside.util.ToolUtil
import kotlinx.android.synthetic.main.activity_my_team.*

//我的团队
class MyTeamActivity<T> : BaseTitleActivity() {


    override fun initView() {
        super.initView()
        // These titles must be added before initFragmentList, which returns early when tabs is
        // empty.
        tabs.add("未认证")
        tabs.add("已认证")

        initFragmentList()
        initTab()
        search.setOnKeyListener { v, keyCode, event ->
            if (event != null) {
                if ((event.keyCode == KeyEvent.KEYCODE_ENTER) && (event.action == KeyEvent.ACTION_UP)) {
                    // The search goes to the fragment at the current index instead of rebuilding
                    // the pages; the cast holds because initFragmentList adds only
                    // TeamListFragment entries.
                    ToolUtil.hintKeyBoard(this@MyTeamActivity)
                    (list[index] as TeamListFragment<T>).searchForKey(search.text.toString())
                    true
                } else false
            } else false
        }

        viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
            // The box is cleared so text typed for one tab is not shown on the other tab, which
            // was not searched with it.
            override fun onPageSelected(position: Int) {
                search.setText("")
                index = position
            }
            override fun onPageScrollStateChanged(state: Int) {

            }

        })

    }


    var tabs = ArrayList<String>()

    // Appends to list without clearing it, giving one fragment per tab in the same order as the
    // titles.
    fun initFragmentList() {
        //创建一个Fragment
        if (tabs.size < 1) return
        list.add(TeamListFragment<T>().getInstance("0"))
        list.add(TeamListFragment<T>().getInstance("1"))
    }

    fun initTab(){
        val adapter = getPagerAdapter()
        viewPager.removeAllViews()
        viewPager.adapter=adapter
        vptable.setupWithViewPager(viewPager)
        viewPager.currentItem = 0
    }

    /**
     * fragment的pageradapter
     */
    fun getPagerAdapter(): BasePageFragmentAdapter {
        return object : BasePageFragmentAdapter(supportFragmentManager,this@MyTeamActivity, list) {
            /**
             * Position 0 and 1 match the "0" and "1" fragments added in initFragmentList.
             */
            override fun getPagetitle(position: Int): CharSequence {
                return tabs[position]
            }
        }
    }

    override fun getContent(): String {
        return "我的团队"
    }
    var index = 0
    var list = java.util.ArrayList<Fragment>()

    override fun setLayoutId(): Int {
        return R.layout.activity_my_team
    }

}
