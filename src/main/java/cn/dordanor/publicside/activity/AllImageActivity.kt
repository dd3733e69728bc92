/*
 * Photo album for one property, split into tabs. initView requests the album for the
 * "realEstateId" extra. When the album arrives, each album type becomes a tab titled with its
 * decoded name and image count. Its grouped images are flattened and passed, as JSON under "bean",
 * to that tab's TypePhotoFragment. The pager, tab strip and starting page are set up only after
 * that data exists.
 */
package cn.dordanor.publicside.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout

import cn.dordanor.publicside.R
import cn.dordanor.publicside.base.BasePageFragmentAdapter
import cn.dordanor.publicside.base.BaseTitleActivity
import cn.dordanor.publicside.fragment.TypePhotoFragment
import cn.dordanor.publicside.myretrofit.bean.RealEstateAlbum01Bean
import cn.dordanor.publicside.myretrofit.bean.RealEstateAlbumBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.GsonUtils
import cn.dordanor.publicside.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.SlidingTabLayout

class AllImageActivity<T> : BaseTitleActivity(), BaseView<T> {
    override fun getContent(): String {
        return "全部图片"
    }

    /**
     * tabs and dataList run in parallel: entry i of each comes from entry i of the reply data.
     */
    private var tabs = ArrayList<String>()
    private var dataList = ArrayList<RealEstateAlbum01Bean.DataBean>()
    private var realEstateId: String = ""
    override fun initView() {
        super.initView()
        realEstateId = intent.getStringExtra("realEstateId")
        var map = HashMap<String, Any>()
        map.put("realEstateId", realEstateId)
        map.put("loginTimestamp", Constants.LoginTimestamp)
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.VISIBLE
        myPresenter.RealEstateAlbum(map)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_all_image
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    private var list: MutableList<Fragment>? = null
    /**
     * Must run after tabs and dataList are filled. Each fragment gets the dataList entry at its
     * tab's index.
     */
    fun initFragmentList() {
        list = ArrayList()
        for (tab in tabs) {
            var fragment = TypePhotoFragment()
            var bundle = Bundle()
            bundle.putString("bean", GsonUtils.beanToJson(dataList[tabs.indexOf(tab)]))
            fragment.arguments = bundle
            list!!.add(fragment)
        }
    }

    private val myPresenter = MyPresenter(this)
    /**
     * Builds an adapter over the current fragment list. Page titles come from tabs at the same
     * position.
     */
    fun getPagerAdapter(): BasePageFragmentAdapter {
        return object : BasePageFragmentAdapter(supportFragmentManager, this, list) {
            override fun getPagetitle(position: Int): CharSequence {
                return tabs[position]
            }
        }
    }

    override fun onSuccess(model: T) {
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
        if (model is RealEstateAlbumBean) {
            if (model.code.equals("200")) {
                var data = model.data as ArrayList<RealEstateAlbumBean.DataBean>
                // A type with imgCount 5 gets the title "<decoded name>(5)".
                tabs = ArrayList()
                for (type in data) {
                    tabs.add(Uri.decode(type.typeName) + "(" + type.imgCount + ")")
                }
                dataList = ArrayList()
                for (type in data) {
                    var bean = RealEstateAlbum01Bean.DataBean()
                    var images = ArrayList<RealEstateAlbum01Bean.DataBean.ImgBean>()
                    // Groups are flattened, and each image carries its group's name. For example,
                    // group A with two images and group B with one give three entries: A, A, B.
                    for (group in type.imgs) {
                        for (img in group.imgList) {
                            var image = RealEstateAlbum01Bean.DataBean.ImgBean()
                            image.name = group.name
                            image.img = img
                            images.add(image)
                        }
                    }
                    bean.imgs = images
                    dataList.add(bean)
                }
                initFragmentList()
                findViewById<ViewPager>(R.id.viewPager).adapter = getPagerAdapter()
                findViewById<SlidingTabLayout>(R.id.vptable).setViewPager(findViewById<ViewPager>(R.id.viewPager))
                // Opens on the page from the "position" extra, defaulting to the first tab.
                findViewById<ViewPager>(R.id.viewPager).currentItem =
                    intent.getIntExtra("position", 0)
            } else if (model.code.equals("0")) {
                if (model.message.equals("请登录用户")) {
                    startActivity(
                        Intent(
                            this@AllImageActivity,
                            LoginActivity::class.java
                        )
                    )
                }
            }  else if (model.code.equals("450")) {
                //token重登陆
                ToolUtil.toLoginAgain( this@AllImageActivity)
            }
        }
    }

    /**
     * On failure no adapter is set, so the screen shows no tabs.
     */
    override fun onFailed(msg: String?) {
        ToastUtils.showLong(msg)
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
    }
}
