package cn.dordanor.publicside.fragment

import android.support.v4.app.Fragment

import cn.dordanor.publicside.R
import cn.dordanor.publicside.base.BasePageFragmentAdapter
import cn.dordanor.publicside.base.BasePagerFragment

class TypePhoto02Fragment : BasePagerFragment() {
    private var list: ArrayList<Fragment> = ArrayList()
    override fun setLayoutId(): Int =
        R.layout.type_photo_fragment

    override fun initView() {
        super.initView()
        // arguments must hold "position". It selects the page shown first.
        viewPager.currentItem = arguments!!.getInt("position")
    }

    override fun initFragmentList() {
        val imgList = arguments!!.getStringArrayList("imgList")
        val nameList = arguments!!.getStringArrayList("name")
        list = ArrayList()
        imgList!!.forEach {
            // The name is looked up by the image's first index. With images [a, b, a], the third
            // page gets nameList[0]. nameList must be at least as long as imgList.
            list.add(PhotoFragment.newInstance(it, nameList!![imgList.indexOf(it)]))
        }
    }
    override fun getPagerAdapter(): BasePageFragmentAdapter {
        return object :
            BasePageFragmentAdapter(childFragmentManager, activity, list) {
            /**
             * Pages have no titles.
             */
            override fun getPagetitle(position: Int): CharSequence {
                return ""
            }
        }
    }
}
