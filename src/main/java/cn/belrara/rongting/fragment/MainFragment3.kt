/*
 * Fetches the news categories once the view is set up, then turns the reply into one NewsFragment
 * page and one tab title for each category in a pager. initView shows a loader and sends the
 * request. On a "200" reply, onSuccess hides the loader and refills dataList, tabs and list before
 * initViewPager runs, because the pager adapter reads list and tabs. toChangeCity runs the whole
 * sequence again.
 */
package cn.belrara.rongting.fragment

import android.content.Intent
import android.net.Uri
import android.support.v4.app.Fragment
import android.view.View
import android.widget.LinearLayout

import cn.dordanor.publicside.R
import cn.dordanor.publicside.activity.LoginActivity
import cn.dordanor.publicside.base.BasePageFragmentAdapter
import cn.dordanor.publicside.base.ButtonBasePagerFragment
import cn.dordanor.publicside.myretrofit.bean.NewsClassificationBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils

class MainFragment3<T> : ButtonBasePagerFragment(), BaseView<T>{
    override fun setLayoutId(): Int {
        return R.layout.fragment_main3
    }
    override fun showLoading() {
    }

    override fun hideLoading() {
    }
    private var list = ArrayList<Fragment>()
    private var tabs = ArrayList<String>()
    private var dataList=ArrayList<NewsClassificationBean.DataBean>()
    private val myPresenter=MyPresenter(this)
    override fun initView() {
        super.initView()
        view!!.findViewById<LinearLayout>(R.id.load_icon).visibility=View.VISIBLE
        // Keeps up to three pages on each side of the current one alive, so nearby category pages
        // are not rebuilt on every swipe.
        viewPager.offscreenPageLimit =3
        val mMap=HashMap<String,Any>()
        mMap["loginTimestamp"]=Constants.LoginTimestamp
        myPresenter.NewsClassification(mMap)
    }

    /**
     * Rebuilt from dataList in the same order as tabs, so pager position N gets title tabs[N].
     * Each page receives the raw name, while its tab shows the decoded one.
     */
    override fun initFragmentList() {
        list = ArrayList()
        for (item in dataList){
            list.add(NewsFragment<Any>().getInstance(item.id,item.name))
        }
    }

    override fun getPagerAdapter(): BasePageFragmentAdapter {

        // The adapter keeps list as it is at this call but reads tabs on each title request. Both
        // must therefore be filled first, and their sizes must match.
        return object : BasePageFragmentAdapter(childFragmentManager, activity,list){
            override fun getPagetitle(position: Int): CharSequence {
                return tabs[position]
            }
        }
    }

    override fun getmTitles(): ArrayList<String> {
        return tabs
    }

    override fun onSuccess(model: T) {
        // The loader is hidden for every response, whatever its code. A reply that comes after the
        // view is gone has nothing left to show.
        val root = view ?: return
        root.findViewById<LinearLayout>(R.id.load_icon).visibility=View.GONE
        when (model) {
            is NewsClassificationBean -> {
                if(model.code=="200"){
                    // This cast assumes model.data is an ArrayList.
                    dataList=model.data as ArrayList<NewsClassificationBean.DataBean>
                    // tabs is replaced, not cleared, so a repeated reply does not add titles
                    // twice.
                    tabs=ArrayList()
                    for (item in model.data){
                        tabs.add(Uri.decode(item.name))
                    }
                    initFragmentList()
                    initViewPager()
                }else if(model.code=="0"&& model.message=="请登录用户"){
                    startActivity(Intent(activity, LoginActivity::class.java))
                }else if(model.code=="450"){
                    ToolUtil.toLoginAgain(activity)
                }else{
                    ToastUtils.showLong(model.message)
                }
            }
        }
    }

    /**
     * Uses safe calls, so a failure that arrives after the view is gone only shows the toast.
     */
    override fun onFailed(msg: String?) {
        view?.findViewById<LinearLayout>(R.id.load_icon)?.visibility=View.GONE
        ToastUtils.showLong(msg)
    }
    /**
     * Reruns initView, which repeats the base setup, shows the loader and requests the categories
     * again. The pages are rebuilt only when the new reply arrives.
     */
    fun toChangeCity(){
        initView()
    }
}
