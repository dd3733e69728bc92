/*
 * Signs a user in either by phone number and password or through QQ, WeChat, Weibo or Alipay
 * authorization, and every path ends in a call on the same presenter. The presenter's responses
 * come back through onSuccess, which branches on the bean type. A successful password or
 * authorized login stores the user id and login timestamp and then requests the user's info, and a
 * successful info response opens the main screen and closes this one. Third-party results reach
 * this screen by different routes: QQ and Weibo through onActivityResult, WeChat through
 * Constants.CODE read in onResume, and Alipay through a callback. The shared otherType field
 * records which provider started the current authorized login.
 */
package cn.dordanor.publicside.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.dordanor.publicside.MyApplication
import cn.dordanor.publicside.R
import cn.dordanor.publicside.base.BaseActivty
import cn.dordanor.publicside.myretrofit.bean.AuthResult
import cn.dordanor.publicside.myretrofit.bean.AuthorizedBean
import cn.dordanor.publicside.myretrofit.bean.BaseBean
import cn.dordanor.publicside.myretrofit.bean.MyInfoBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.ALiLoginUtils
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.HttpUtils
import cn.dordanor.publicside.util.SharePrefesUtil

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.demo.other.ToastUtil
import com.sina.weibo.sdk.WbSdk
import com.sina.weibo.sdk.auth.AccessTokenKeeper
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.WbAuthListener
import com.sina.weibo.sdk.auth.WbConnectErrorMessage
import com.sina.weibo.sdk.auth.sso.SsoHandler
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

import org.json.JSONException
import org.json.JSONObject

/**
 * T is unused inside the class; onSuccess tells responses apart with is-checks on the model.
 * WbAuthListener is implemented so the Weibo SsoHandler reports its results back to this activity.
 */
class LoginActivity<T> : BaseActivty(), View.OnClickListener, BaseView<T>,
    WbAuthListener {
    /**
     * The presenter gets this activity as its view, so each request it makes answers through
     * onSuccess or onFailed below.
     */
    private val myPresenter = MyPresenter(this)
    override fun initView() {
        super.initView()

        // The Weibo SDK is installed before the SsoHandler is built, and registToWB dereferences
        // mSsoHandler with !!, so it depends on this having run first.
        mAuthInfo = AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "")
        WbSdk.install(this, mAuthInfo)
        mSsoHandler = SsoHandler(this)

        MyApplication.flag = 0
        findViewById<TextView>(R.id.forget_pwd).setOnClickListener(this)
        findViewById<TextView>(R.id.login).setOnClickListener(this)
        findViewById<TextView>(R.id.register).setOnClickListener(this)
        findViewById<ImageView>(R.id.qq_icon).setOnClickListener(this)
        findViewById<ImageView>(R.id.wx_icon).setOnClickListener(this)
        findViewById<ImageView>(R.id.wb_icon).setOnClickListener(this)
        findViewById<ImageView>(R.id.ali_icon).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_useragreement).setOnClickListener(this)
        findViewById<TextView>(R.id.privacy_policy).setOnClickListener(this)

    }

    /**
     * Each branch compares the clicked view by identity with a freshly looked-up widget, so only
     * the views registered in initView match, and any other view falls through without effect.
     */
    override fun onClick(v: View?) {
        if (v === findViewById<TextView>(R.id.tv_useragreement)) {
            val intent = Intent(this@LoginActivity, WebViewActivity::class.java)
            intent.putExtra("title", "用户服务协议")
            intent.putExtra("url", Constants.BASE_URL + "api/basic/about.aspx?type=2")
            startActivity(intent)
        }else if (v === findViewById<TextView>(R.id.privacy_policy)) {
            val intent = Intent(this@LoginActivity, WebViewActivity::class.java)
            intent.putExtra("title", "平台隐私政策")
            intent.putExtra("url", Constants.BASE_URL + "api/basic/about.aspx?type=3")
            startActivity(intent)
        }

        else if (v === findViewById<TextView>(R.id.forget_pwd)) {
            startActivity(Intent(this@LoginActivity, ForgetPWDActivity::class.java))
        }else if (v === findViewById<TextView>(R.id.login)) {

            // The checks run in order: empty phone, empty password, password under 6 characters,
            // then the unchecked agreement box. The first one that fails shows a toast and returns
            // before any request. For example, a password of "12345" passes the emptiness check
            // but stops at the length check.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.user_phone).text.toString())) {
                ToastUtils.showLong("请输入手机号")
                return
            }
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.user_pwd).text.toString())) {
                ToastUtils.showLong("请输入密码")
                return
            }
            if (findViewById<EditText>(R.id.user_pwd).text.toString().length < 6) {
                ToastUtils.showLong("密码不能少于6位")
                return
            }
            if (!findViewById<CheckBox>(R.id.check).isChecked) {
                ToastUtil.toastLong(this,"请阅读并同意用户协议")
                return
            }
            val paramsMap: MutableMap<String, Any> = HashMap()
            paramsMap["mobile"] = findViewById<EditText>(R.id.user_phone).text.toString()
            // The password is never sent as typed: it is appended to Constants.RequestKey,
            // MD5-hashed to hex, and lowercased.
            paramsMap["pwd"] = (EncryptUtils.encryptMD5ToString(
                findViewById<EditText>(R.id.user_pwd).text.toString() + Constants.RequestKey
            ).toLowerCase())
            // Every presenter request carries the current Constants.LoginTimestamp, which
            // onSuccess replaces with the server's value after a successful login.
            paramsMap["loginTimestamp"] = Constants.LoginTimestamp
            myPresenter.Login(paramsMap)
        }
        else if (v === findViewById<TextView>(R.id.register)) {
            startActivity(Intent(this@LoginActivity, RegisterActivity::class.java))
        }else if (v === findViewById<ImageView>(R.id.qq_icon)) {
            // The Tencent instance is created on the first QQ tap and then reused. Login starts
            // only when no session is valid, so a tap with a valid session does nothing.
            if (mTencent == null) {
                mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", applicationContext)
            }
            if (!mTencent!!.isSessionValid()) {
                mTencent!!.login(this, "all", loginListener)
            }
        }else if (v === findViewById<ImageView>(R.id.wx_icon)) {
         registToWX()
        }else if (v === findViewById<ImageView>(R.id.wb_icon)) {
            registToWB()
        }else if (v === findViewById<ImageView>(R.id.ali_icon)) {
            ALiLoginUtils(this, object : ALiLoginUtils.getResoultOK {
                override fun isGetResoult(authTask: AuthResult?) {
                    // Alipay hands back its result to this callback, which sends alipayOpenId as
                    // the key with provider type "4".
                    otherType = "4" //1QQ  2 微信 3 微博 4 阿里

                    val paramsMap: MutableMap<String, Any> = HashMap()
                    paramsMap["type"] = otherType
                    paramsMap["key"] = authTask!!.alipayOpenId
                    paramsMap["loginTimestamp"] = Constants.LoginTimestamp
                    myPresenter.AuthorizedLogin(paramsMap)
                }
            }).authV2()
        }
            }








    private var mTencent: Tencent? = null

    //qq再次封装登录回调监听
    var token = ""
    var expires_in = ""
    var uniqueCode = ""
    /**
     * The QQ openid is read with optString, so a missing value does not throw. The token reads sit
     * in a try block, so a JSONException there is only printed and the authorized login still goes
     * ahead with the openid.
     */
    private val loginListener = object : IUiListener {
        override fun onComplete(obj: Any) {
            uniqueCode = (obj as JSONObject).optString("openid")
            try {
                token = obj.getString("access_token")
                expires_in = obj.getString("expires_in")

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            otherType = "1" //1QQ  2 微信 3 微博 4 阿里

            val paramsMap: MutableMap<String, Any> = HashMap()
            paramsMap["type"] = otherType
            paramsMap["key"] = uniqueCode
            paramsMap["loginTimestamp"] = Constants.LoginTimestamp
            myPresenter.AuthorizedLogin(paramsMap)
        }

        override fun onError(uiError: UiError) {
            // Error and cancel both hide the loading overlay that onActivityResult shows before
            // handing QQ results to Tencent.
            findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
            ToastUtils.showLong("授权失败")
        }

        override fun onCancel() {
            findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
            ToastUtils.showLong("已取消QQ登录")

        }
    }
//微信授权登陆
    private fun registToWX() {

        // The WeChat API is created and registered on every tap. If the client is missing, the
        // method stops before RESULT_STATE is set and before any request is sent.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, true)
        api!!.registerApp(Constants.APP_ID)
        //判断是否安装微信客户端
        if (!api!!.isWXAppInstalled) {
           ToastUtils.showLong("您还未安装微信客户端")
            return
        }
        // RESULT_STATE tags the pending WeChat request as a login. The authorization code is later
        // read from Constants.CODE in onResume.
        Constants.RESULT_STATE="WXLogin"
        // 发送授权登陆请求信息
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "diandi_wx_login"

        // 发送授权登陆请求信息
        api!!.sendReq(req)
    }
    //微信授权所需
    private var api: IWXAPI? = null

//微博授权所需
    var mSsoHandler: SsoHandler?=null
    var mAuthInfo: AuthInfo? = null
    private fun registToWB() {
        // The authorization result reaches onSuccess(Oauth2AccessToken), onFailure or cancel after
        // onActivityResult passes the data to authorizeCallBack.
        mSsoHandler!!.authorize(this@LoginActivity)
    }

    /**
     * This is the provider code for the current authorized login: "1" QQ, "2" WeChat, "3" Weibo,
     * "4" Alipay. It is also passed to BoundPhoneActivity, so it must be set before
     * AuthorizedLogin is called.
     */
    var otherType: String = ""

    /**
     * The overlay is hidden first for every response type.
     */
    override fun onSuccess(model: T) {
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
        if (model is BaseBean) {
            if (model.code=="200") {
                // For a password login, data holds the user id itself.
                Constants.USER_ID = model.data
                Constants.LoginTimestamp=model.loginTimestamp

                // The user id, login state and timestamp are persisted before MyInfo is requested.
                // The screen only closes once that info request returns code "200".
                SharePrefesUtil.setUSER_ID(this, Constants.USER_ID)
                SharePrefesUtil.setLOGIN_SATE(this, "login_in")
                SharePrefesUtil.setLoginTimestamp(this,model.loginTimestamp)
                val paramsMap: MutableMap<String, Any> = HashMap()
                paramsMap["uid"] = Constants.USER_ID
                paramsMap["loginTimestamp"] = Constants.LoginTimestamp
                myPresenter.MyInfo(paramsMap)
            }else{
              ToastUtils.showLong(model.message)
            }
        }else if (model is AuthorizedBean){
            if (model.code=="200") {

                // A uid of "0" sends the user to BoundPhoneActivity with the provider type and
                // key, and the result waits on request code 1002. Any other uid is handled like a
                // password login.
                if (model.data.uid=="0"){
                    val intent=Intent(this@LoginActivity,BoundPhoneActivity::class.java)
                    intent.putExtra("type",otherType)
                    intent.putExtra("key",model.data.key)
                    startActivityForResult(intent, 1002)
                }else{
                    Constants.USER_ID = model.data.uid
                    Constants.LoginTimestamp=model.data.loginTimestamp

                    SharePrefesUtil.setUSER_ID(this, Constants.USER_ID)
                    SharePrefesUtil.setLOGIN_SATE(this, "login_in")
                    SharePrefesUtil.setLoginTimestamp(this,model.data.loginTimestamp)
                    val paramsMap: MutableMap<String, Any> = HashMap()
                    paramsMap["uid"] = Constants.USER_ID
                    paramsMap["loginTimestamp"] = Constants.LoginTimestamp
                    myPresenter.MyInfo(paramsMap)
                }
            }
        }
        else if (model is MyInfoBean){
            if (model.code=="200") {
                Constants.AUTHENTICATION = model.data.authenticationState
                SharePrefesUtil.setAuthenticationState(this, model.data.authenticationState)
                // Any existing main activity is finished before a new one starts, so the old main
                // screen is not left beneath the new one.
                if (MyApplication.mainActivity != null) {
                    MyApplication.mainActivity.finish()
                }
                startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                finish()
            }else{
                ToastUtils.showLong(model.message)
            }
        }
    }

    override fun onFailed(msg: String) {
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
        ToastUtils.showLong(msg)
    }

    /**
     * The loading overlay is driven directly through load_icon's visibility, so these hooks do
     * nothing.
     */
    override fun showLoading() {

    }

    override fun hideLoading() {

    }
    override fun setLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // QQ results arrive under request codes 11101 or 10102 and are handed to Tencent, which
        // reports to loginListener, only on RESULT_OK. An OK result for 1002 from
        // BoundPhoneActivity closes this screen.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                11101 ,10102-> {
                    findViewById<LinearLayout>(R.id.load_icon).visibility = View.VISIBLE
                    Tencent.onActivityResultData(requestCode, resultCode, data, loginListener)
                }

                1002->{
                    finish()
                }
            }
        }
        // The Weibo handler receives every result, whatever its code or outcome.
        if (mSsoHandler != null) {
            mSsoHandler!!.authorizeCallBack(requestCode, resultCode, data)
        }
    }

    override fun onResume() {
        super.onResume()
        // The WeChat code is cleared after use, so a later resume does not repeat the token
        // exchange.
        if (!TextUtils.isEmpty(Constants.CODE)) {
            getAccessToken(Constants.CODE)
            Constants.CODE = ""
        }
    }
    var openId =""
    /**
     * The WeChat authorization code is exchanged for a token with an HTTP GET. The response's
     * unionid, not its openid, becomes the key with type "2". Reading access_token only makes a
     * missing token raise JSONException. A parse failure shows a toast and keeps the screen, while
     * a network failure shows a toast and finishes the activity.
     */
    private fun getAccessToken(code: String) {
        //https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code
        val sb = StringBuffer()
            .append(Constants.WX_API + "sns/oauth2/access_token")
            .append("?appid=").append(Constants.APP_ID)
            .append("&secret=").append(Constants.APP_SECRET_WX)
            .append("&code=").append(code)
            .append("&grant_type=authorization_code")
        val callback = object : HttpUtils.ResultCallback<String>() {
            override fun onSuccess(response: String) {
                try {
                    val jsonObject = JSONObject(response)
                    jsonObject.getString("access_token")
                    openId=jsonObject.getString("unionid")

                    otherType = "2" //1QQ  2 微信 3 微博 4 阿里
                    val paramsMap: MutableMap<String, Any> = HashMap()
                    paramsMap["type"] = otherType
                    paramsMap["key"] = openId
                    paramsMap["loginTimestamp"] = Constants.LoginTimestamp
                    myPresenter.AuthorizedLogin(paramsMap)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    ToastUtils.showLong("登录失败")
                }
            }

            override fun onFailure(e: Exception) {
                ToastUtils.showLong("登录失败")
                finish()
            }
        }

        //开始请求
        HttpUtils.get(sb.toString(), callback)
    }


    //微博授权登陆回调
    override fun onSuccess(oauthToken: Oauth2AccessToken?) {

        // The work is posted to the UI thread. Only a valid session is saved through
        // AccessTokenKeeper and sent on with the Weibo uid as the key and type "3"; an invalid
        // session is ignored without a message.
        Utils.runOnUiThread(Runnable {
            if (oauthToken!!.isSessionValid) {
                AccessTokenKeeper.writeAccessToken(this@LoginActivity, oauthToken)
                otherType = "3" //1QQ  2 微信 3 微博 4 阿里
                val paramsMap: MutableMap<String, Any> = HashMap()
                paramsMap["type"] = otherType
                paramsMap["key"] = oauthToken.uid
                paramsMap["loginTimestamp"] = Constants.LoginTimestamp
                myPresenter.AuthorizedLogin(paramsMap)
            }
        })
    }

    /**
     * Weibo failure and cancel only show a toast and leave the load_icon overlay as it is.
     */
    override fun onFailure(errorMessage: WbConnectErrorMessage?) {
        ToastUtils.showLong("登录失败")
    }

    override fun cancel() {
        ToastUtils.showLong("取消登录")
    }

}
