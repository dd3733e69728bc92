/*
 * Pages through one album's images. The "bean" argument holds JSON that is parsed into a
 * RealEstateAlbum01Bean.DataBean. Each entry in its imgs becomes a PhotoFragment with the entry's
 * decoded name. The pager adapter shows these pages with blank titles.
 */
package cn.dordanor.publicside.fragment

import android.net.Uri
import android.support.v4.app.Fragment

import cn.dordanor.publicside.R
import cn.dordanor.publicside.base.BasePageFragmentAdapter
import cn.dordanor.publicside.base.BasePagerFragment
import cn.dordanor.publicside.myretrofit.bean.RealEstateAlbum01Bean
import cn.dordanor.publicside.util.GsonUtils

class TypePhotoFragment : BasePagerFragment() {
    private var list: ArrayList<Fragment> = ArrayList()
    override fun setLayoutId(): Int =
        R.layout.type_photo_fragment
    override fun initFragmentList() {
        val albumBean = GsonUtils.jsonToBean(
            arguments!!.getString("bean"),
            RealEstateAlbum01Bean.DataBean::class.java
        ) as RealEstateAlbum01Bean.DataBean
        list = ArrayList()
        albumBean.imgs!!.forEach {
            // Uri.decode turns percent escapes back into characters, so a name stored as "a%20b"
            // is shown as "a b".
            list.add(PhotoFragment.newInstance(it.img, Uri.decode(it.name)))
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
