/*
 * Handles new-account sign-up: the user requests an SMS code, fills in a password twice and
 * accepts the agreement, and the form is then sent for registration. Clicks go through onClick,
 * which builds parameter maps for MyPresenter, and replies come back through onSuccess or
 * onFailed. The isRegister flag is set before each request so that onSuccess can tell a code reply
 * from a registration reply when both arrive as BaseBean. A 60-second countdown keeps the code
 * button disabled after a successful code request.
 */
package cn.dordanor.publicside.activity

import android.content.Intent
import android.os.Build
import android.os.CountDownTimer
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.view.View
import cn.dordanor.publicside.R
import cn.dordanor.publicside.base.BaseTitleActivity
import cn.dordanor.publicside.myretrofit.bean.BaseBean
import cn.dordanor.publicside.myretrofit.bean.GetCodeBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.SharePrefesUtil
import cn.dordanor.publicside.util.ToolUtil
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.ToastUtils
import com.demo.other.ToastUtil
import kotlinx.android.synthetic.main.activity_register.*
import java.util.HashMap

class RegisterActivity<T> : BaseTitleActivity(), View.OnClickListener, BaseView<T> {
    /**
     * The presenter is given this activity as its view, so request results return through
     * onSuccess and onFailed below.
     */
    private val myPresenter = MyPresenter(this)

    /**
     * Records which request went out last: false for a code request, true for registration.
     */
    private var isRegister = false

    override fun initView() {
        super.initView()

        getCode.setOnClickListener(this)
        submit.setOnClickListener(this)
        tv_useragreement.setOnClickListener(this)
        privacy_policy.setOnClickListener(this)
    }

    //60秒后按钮开放点击
    private val downTimer = object : CountDownTimer(60000, 1000) {
        // Integer division truncates the seconds, so 58500 ms remaining shows as "58s".
        override fun onTick(millisUntilFinished: Long) {
            getCode.text = "${millisUntilFinished / 1000}s"
        }

        // After the full 60 s, the code button is enabled again and its label offers a resend.
        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
        override fun onFinish() {
            getCode.isEnabled = true
            getCode.text = "重新发送"
        }
    }

    override fun onClick(v: View?) {
        if (v == tv_useragreement) {
            startActivity(
                Intent(this, WebViewActivity::class.java).putExtra("title", "用户服务协议")
                    .putExtra("url", Constants.BASE_URL + "api/basic/about.aspx?type=2")
            )
        } else if (v == privacy_policy) {
            startActivity(
                Intent(this, WebViewActivity::class.java).putExtra("title", "平台隐私政策")
                    .putExtra("url", Constants.BASE_URL + "api/basic/about.aspx?type=3")
            )
        } else if (v == getCode) {
            // Only the phone field is checked for emptiness here; its format is not checked.
            if (TextUtils.isEmpty(phone.text.toString())) {
                ToastUtils.showLong("请输入手机号")
                return
            }
            isRegister = false
            val map = HashMap<String, Any>()
            map.put("mobile", phone.text.toString())
            map.put("usetype", "1")
            // Constants.LoginTimestamp must already be set, or the !! throws before any request is
            // made.
            map.put("loginTimestamp", Constants.LoginTimestamp!!)
            map.put("role", "1")
            myPresenter.GetMsgCode(map)
        } else if (v == submit) {
            // The checks run in order, and the first one that fails shows its toast and stops
            // without sending anything.
            if (TextUtils.isEmpty(phone.text.toString())) {
                ToastUtils.showLong("请输入手机号")
                return
            }
            if (TextUtils.isEmpty(code.text.toString())) {
                ToastUtils.showLong("请输入验证码")
                return
            }
            if (TextUtils.isEmpty(pwd.text.toString())) {
                ToastUtils.showLong("请设置密码")
                return
            }
            if (TextUtils.isEmpty(pwd01.text.toString())) {
                ToastUtils.showLong("请确认密码")
                return
            }
            // Only pwd is length-checked; pwd01 is then held to it by the equality check that
            // follows.
            if (pwd.text.toString().length < 6) {
                ToastUtils.showLong("密码不能少于6位")
                return
            }
            if (!pwd01.text.toString().equals(pwd.text.toString())) {
                ToastUtils.showLong("密码不一致")
                return
            }
            if (!check.isChecked) {
                ToastUtil.toastLong(this, "请阅读并同意用户协议")
                return
            }
            isRegister = true
            val map = HashMap<String, Any>()
            map.put("mobile", phone.text.toString())
            map.put("code", code.text.toString())
            // The password is sent as the lowercase hex MD5 of the typed password followed by
            // Constants.RequestKey, so the map never carries the raw password.
            map.put(
                "pwd",
                EncryptUtils.encryptMD5ToString(pwd.text.toString() + Constants.RequestKey).toLowerCase()
            )
            // An empty invite field is sent as an empty string.
            map.put("invite", invisible_code.text.toString())
            map.put("loginTimestamp", Constants.LoginTimestamp!!)

            myPresenter.Register(map)

        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_register
    }

    /**
     * Replies are told apart first by bean type, then by code. For a BaseBean, isRegister decides
     * whether a 200 came from the code request or from registration.
     */
    override fun onSuccess(model: T) {
        load_icon.visibility = View.GONE
        if (model is BaseBean) {
            if (model.code == "200") {
                if (!isRegister) {
                    getCode.isEnabled = false
                    downTimer.start()
                } else {
                    // A successful registration stores the returned id and timestamp both in
                    // Constants and in preferences, marks the user as logged in and closes this
                    // screen.
                    Constants.USER_ID = model.data
                    Constants.LoginTimestamp = model.loginTimestamp
                    SharePrefesUtil.setUSER_ID(this, Constants.USER_ID)
                    SharePrefesUtil.setLOGIN_SATE(this, "login_in")
                    SharePrefesUtil.setLoginTimestamp(this, Constants.LoginTimestamp)
                    finish()
                }
            } else if (model.code == "0" && model.message == "请登录用户") {
                // Code "0" with this exact message opens the login screen.
                startActivity(Intent(this@RegisterActivity, LoginActivity::class.java))
            } else if (model.code == "450") {
                ToolUtil.toLoginAgain(this@RegisterActivity)
            } else {
                ToastUtils.showLong(model.message)
            }
        } else if (model is GetCodeBean) {
            // A GetCodeBean 200 starts the same countdown as the BaseBean code branch.
            if (model.code == "200") {
                getCode.isEnabled = false
                downTimer.start()
            } else {
                ToastUtils.showLong(model.message)
            }
        }

    }

    override fun onFailed(msg: String) {
        load_icon.visibility = View.GONE
        ToastUtils.showLong(msg)
    }

    override fun getContent(): String {
        return "注册"
    }

    override fun showLoading() {

    }

    override fun hideLoading() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops later ticks from writing to views after the activity is destroyed.
        downTimer.cancel()
    }
}
