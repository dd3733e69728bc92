/*
 * Pages through images passed in the arguments. initFragmentList builds one PhotoFragment for each
 * "imgList" entry and pairs it with the "name" entry at the same index. getPagerAdapter shows
 * those pages with blank titles, and initView opens the pager at "position".
 */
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
        // getInt gives 0 when "position" is absent, so the pager then opens on the first image.
        viewPager.currentItem = arguments!!.getInt("position")
    }

    override fun initFragmentList() {
        val imgList = arguments!!.getStringArrayList("imgList")
        val nameList = arguments!!.getStringArrayList("name")
        // A new list on each call, so a second call never doubles the pages.
        list = ArrayList()
        imgList!!.forEachIndexed { i, img ->
            // Each page gets the name at its own index, so nameList must be at least as long as
            // imgList.
            list.add(PhotoFragment.newInstance(img, nameList!![i]))
        }
    }
    override fun getPagerAdapter(): BasePageFragmentAdapter {
        return object :
            BasePageFragmentAdapter(childFragmentManager, activity, list) {
            override fun getPagetitle(position: Int): CharSequence {
                return ""
            }
        }
    }
}
