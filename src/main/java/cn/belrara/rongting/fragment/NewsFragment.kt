/*
 * Shows a paged news list for one classification inside a recycler fragment. requestData sends the
 * city, classification id, current page and login timestamp through the presenter, which answers
 * through onSuccess or onFailed. A refresh replaces the list and a load-more appends to it, and
 * currentPage advances only when a page returns items. Some response codes send the user to login
 * screens, and tapping an item opens its detail screen.
 */
package cn.belrara.rongting.fragment

import android.content.Intent
import android.view.View

import cn.dordanor.publicside.R
import cn.dordanor.publicside.activity.LoginActivity
import cn.dordanor.publicside.activity.NewsDetialActivity
import cn.dordanor.publicside.adapter.NewsAdapter
import cn.dordanor.publicside.base.BaseRecyclerFragment
import cn.dordanor.publicside.myretrofit.bean.NewsListBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

class NewsFragment<T> : BaseRecyclerFragment(), View.OnClickListener, BaseView<T> {


    private val myPresenter: MyPresenter = MyPresenter(this);


    var id: String = ""
    var name: String = ""
    var dataList = ArrayList<NewsListBean.DataBean>()


    /**
     * Sets id and name on a new fragment rather than on this one, so callers must use the returned
     * instance.
     */
    fun getInstance(id: String, name: String): NewsFragment<T> {
        var fragment = NewsFragment<T>()
        fragment.id = id;
        fragment.name = name;
        return fragment
    }


    override fun setLayoutId(): Int {
        return R.layout.layout_base_recycler
    }


    /**
     * The id passed to getInstance selects the news classification, and an empty id is sent as it
     * is.
     */
    override fun requestData() {
        var map = HashMap<String, Any>()
        map.put("cityId", Constants.CityId)
        map.put("newsClassificationId", id)
        map.put("page", currentPage)
        map.put("loginTimestamp", Constants.LoginTimestamp)
        myPresenter.NewsList(map)
    }

    override fun getOrderAdapter(): BaseQuickAdapter<*, *> {
        return NewsAdapter(R.layout.dynamic_item, activity)
    }


    /**
     * position indexes dataList, so dataList must line up with the adapter rows.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view!!.id) {
            R.id.click_item->{
                val intent = Intent(activity, NewsDetialActivity::class.java)
                intent.putExtra("id",dataList[position].id)
                intent.putExtra("name",name)
                startActivity(intent)
            }
        }
    }



    override fun onSuccess(model: T) {
        if (model is NewsListBean) {
            // The refresh indicator stops for every NewsListBean, whatever its code.
            refreshLayout.isRefreshing = false
            if (model.code.equals("200")) {
                if (refreshState == Constants.RefreshState.STATE_REFRESH) {
                    dataList = ArrayList()
                    dataList.addAll(model.data)
                    mAdapter.setNewData(dataList)
                } else {
                    (mAdapter as NewsAdapter).addData(model.data)
                }

                // An empty page ends load-more; for example, page 3 returning no items leaves
                // currentPage at 3.
                if (model.data.size>0){
                    mAdapter.loadMoreComplete()
                    currentPage++
                }else{
                    mAdapter.loadMoreEnd()
                }

            }
            else if (model.code.equals("0") && model.message.equals("请登录用户")){
                // Code "0" opens login only when the message matches this exact text.
                startActivity(Intent(activity, LoginActivity::class.java))
            }

            else if (model.code.equals("450")){
                ToolUtil.toLoginAgain(activity)
            }
        }
    }

    /**
     * A failure stops the refresh indicator and shows the message as a long toast.
     */
    override fun onFailed(msg: String?) {
        refreshLayout.isRefreshing = false
        ToastUtils.showLong(msg)
    }

    override fun hideLoading() {
    }

    override fun showLoading() {
    }

    override fun onClick(v: View?) {
    }
}
