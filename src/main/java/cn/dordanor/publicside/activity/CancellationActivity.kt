/*
 * Account-cancellation screen. An agreement toggle, which starts as agreed, must be on before
 * tv_cancellation sends the uid, role 1 and the login timestamp through MyPresenter. The response
 * arrives in onSuccess, where code "200" sends the user back to login. tv_tips opens the
 * cancellation notice in WebViewActivity.
 */
package cn.dordanor.publicside.activity

import android.content.Intent
import android.view.View
import cn.dordanor.publicside.R
import cn.dordanor.publicside.base.BaseTitleActivity
import cn.dordanor.publicside.myretrofit.bean.BaseBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.ToolUtil
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_cancellation.*
import java.util.HashMap

class CancellationActivity<T> : BaseTitleActivity(), View.OnClickListener, BaseView<T>{

    private val myPresenter = MyPresenter(this)
    /**
     * Because this starts as true, tapping cancel without touching the toggle sends the request
     * straight away.
     */
    private var isAgree = true

    override fun getContent(): String {
       return "账号注销"
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_cancellation
    }

    override fun initView() {
        super.initView()
        layout_agree.setOnClickListener(this)
        tv_tips.setOnClickListener(this)
        tv_cancellation.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v){
            layout_agree ->{
                // The flag and the icon are flipped together, so the icon always shows the state
                // that tv_cancellation will check.
                isAgree = !isAgree
                if (isAgree){
                    im_agree.setImageResource(R.mipmap.icon_agree)
                }else{
                    im_agree.setImageResource(R.mipmap.icon_disagree)
                }
            }
            tv_tips ->{
                val intent = Intent(this,WebViewActivity::class.java)
                intent.putExtra("title","示例App账号注销须知")
                intent.putExtra("url",Constants.BASE_URL + "api/basic/about.aspx?type=4")
                startActivity(intent)
            }

            tv_cancellation ->{
                // When the toggle is off, only a toast is shown and no request is sent.
                if (!isAgree) {
                    ToastUtils.showLong("请阅读并同意账号注销须知")
                    return
                }
                val map = HashMap<String, Any>()
                map["uid"] = Constants.USER_ID
                map["role"] = 1
                map["loginTimestamp"]= Constants.LoginTimestamp
                myPresenter.cancallation(map)
            }
        }
    }

    override fun onSuccess(model: T?) {
        load_icon.visibility = View.GONE
        if (model is BaseBean) {
            // The server message is toasted for every response code before the branches below run.
            ToastUtils.showLong(model.message)
            if (model.code.equals("200")) {
                //返回登录界面
                ToolUtil.toLoginAgain(this)
            } else if (model.code.equals("0") && model.message.equals("请登录用户")) {
                startActivity(Intent(this, LoginActivity::class.java))
            } else if (model.code.equals("450")) {
                //重新登录
                ToolUtil.toLoginAgain(this)
            }
        }
    }

    /**
     * A failure hides the spinner and shows its message.
     */
    override fun onFailed(msg: String?) {
        load_icon.visibility = View.GONE
        ToastUtils.showLong(msg)

    }

    /**
     * The spinner is shown and hidden through the BaseView loading callbacks.
     */
    override fun showLoading() {
        load_icon.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        load_icon.visibility = View.GONE
    }


}
