/*
 * Shows a set of images in one swipeable screen. The launching intent's image list, captions and
 * start position go as arguments to a single TypePhoto02Fragment, which BasePageFragmentAdapter
 * hosts in viewPager, with vptable as its tab strip. initView must fill list before it creates the
 * adapter, because the adapter receives list when it is built.
 */
package cn.dordanor.publicside.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View

import cn.dordanor.publicside.R
import cn.dordanor.publicside.base.BasePageFragmentAdapter
import cn.dordanor.publicside.base.BaseTitleActivity
import cn.dordanor.publicside.fragment.TypePhoto02Fragment

import kotlinx.android.synthetic.main.activity_all_image.*

class AllImageActivity02 : BaseTitleActivity() {
    private var list: MutableList<Fragment>?=null
    override fun setLayoutId(): Int {
        return R.layout.activity_all_image
    }


    override fun initView() {
        super.initView()
        initFragmentList()
        viewPager.adapter=getPagerAdapter()
        vptable.setViewPager(viewPager)
        viewPager.currentItem=intent.getIntExtra("position",0)
        // With no "title" extra, getPagetitle would return an empty string, so the tab strip is
        // hidden instead of showing a blank tab.
        if (TextUtils.isEmpty(intent.getStringExtra("title"))){
            vptable.visibility=View.GONE
        }

    }
    fun initFragmentList(){
        list= mutableListOf()
        val fragment01= TypePhoto02Fragment()
        val bundle= Bundle()
        // The keys change on the way: the "imageList" extra becomes "imgList" and "intro" becomes
        // "name", so the fragment reads different keys than the intent carries.
        bundle.putStringArrayList("imgList",intent.getStringArrayListExtra("imageList"))
        bundle.putStringArrayList("name",intent.getStringArrayListExtra("intro"))
        bundle.putInt("position",intent.getIntExtra("position",0))
        fragment01.arguments=bundle
        list!!.add(fragment01)
    }
    fun getPagerAdapter():BasePageFragmentAdapter{
        return object : BasePageFragmentAdapter(supportFragmentManager, this, list) {
            override fun getPagetitle(position: Int): CharSequence {

                // Every page gets the same title, the "title" extra, or an empty string when it is
                // absent.
                return intent.getStringExtra("title") ?: ""
            }
        }
    }

    override fun getContent(): String {

        return "全部图片"

    }
}
