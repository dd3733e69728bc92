/*
 * Binds a mobile number to the account named by the type and key extras of the launching intent.
 * The getCode button asks for an SMS code with GetMsgCode1, and submit sends the phone, code and
 * invite to BindMobile. When BindMobile returns 200, the new user id and login timestamp are saved
 * and MyInfo is requested. The screen finishes with RESULT_OK only after that MyInfo reply. All
 * replies come through onSuccess, and for BaseBean replies isRegister tells a code request apart
 * from a bind request.
 */
package cn.dordanor.publicside.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.CountDownTimer
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.dordanor.publicside.R
import cn.dordanor.publicside.base.BaseTitleActivity
import cn.dordanor.publicside.myretrofit.bean.BaseBean
import cn.dordanor.publicside.myretrofit.bean.GetCodeBean
import cn.dordanor.publicside.myretrofit.bean.MyInfoBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.SharePrefesUtil

import com.blankj.utilcode.util.ToastUtils
import com.demo.other.ToastUtil

//绑定手机号
class BoundPhoneActivity<T>:BaseTitleActivity(), View.OnClickListener, BaseView<T> {
    private val myPresenter = MyPresenter(this)
    //true 表示当前回调属于绑定请求，false 表示属于获取验证码请求
    private var isRegister = false
     override fun getContent(): String {
         return "绑定手机号"
    }

    override fun hideLoading() {}

    override fun showLoading() {}

    override fun setLayoutId(): Int {
        return R.layout.activity_bound_phone
    }


    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.getCode).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_useragreement).setOnClickListener(this)
        findViewById<TextView>(R.id.privacy_policy).setOnClickListener(this)
        findViewById<TextView>(R.id.submit).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Each branch compares the clicked view with the view found by that id.
        when(v){
            findViewById<TextView>(R.id.getCode)->{
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.phone).text.toString())) {
                    ToastUtils.showLong("请输入手机号");
                }else {
                    // Marks the pending request as a code request, so a BaseBean reply with code
                    // 200 starts the countdown and does not store a user id.
                    isRegister=false
                    val map: MutableMap<String, Any> = HashMap()
                    map["mobile"] = findViewById<EditText>(R.id.phone).text.toString()
                    map["usetype"] = "8"
                    map["loginTimestamp"]=Constants.LoginTimestamp!!
                    myPresenter.GetMsgCode1(map)
                }
            }
            findViewById<TextView>(R.id.tv_useragreement)->{
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("title","示例应用用户服务协议")
                intent.putExtra("url",Constants.BASE_URL + "api/basic/about.aspx?type=2")
                startActivity(intent)
            }
            findViewById<TextView>(R.id.privacy_policy)->{
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("title", "示例应用信息隐私保护政策")
                intent.putExtra("url", Constants.BASE_URL + "api/basic/about.aspx?type=3")
                startActivity(intent)
            }
            findViewById<TextView>(R.id.submit)->{
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.phone).text.toString())) {
                    ToastUtils.showLong("请输入手机号");
                }else if (TextUtils.isEmpty(findViewById<EditText>(R.id.code).text.toString())) {
                    ToastUtils.showLong("请输入验证码");
                }else if (!findViewById<CheckBox>(R.id.imageView).isChecked) {
                    ToastUtil.toastLong(this, "请阅读并同意用户协议")
                } else {
                    isRegister=true
                    val map: MutableMap<String, Any> = HashMap()
                    // The launching intent must carry type and key; the !! throws if either one is
                    // missing.
                    map["type"] = intent.getStringExtra("type")!!
                    map["key"] = intent.getStringExtra("key")!!
                    map["mobile"] = findViewById<EditText>(R.id.phone).text.toString()
                    map["code"] = findViewById<EditText>(R.id.code).text.toString()
                    // Sent as typed, so it may be an empty string; the GetCodeBean reply can
                    // prefill this field and lock it.
                    map["invite"] = findViewById<EditText>(R.id.invisible_code).text.toString()
                    map["loginTimestamp"]=Constants.LoginTimestamp!!
                    myPresenter.BindMobile(map)
                }
            }
        }
    }

    override fun onSuccess(model: T) {
        // The loading view is hidden on every reply, whatever its code.
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
        if (model is BaseBean){
            if (model.code=="200"){
                if (!isRegister) {
                    findViewById<TextView>(R.id.getCode).isEnabled = false
                    downTimer.start()
                }else{
                    // Stores the user id and the new login timestamp both in Constants and in
                    // preferences, then asks for the profile. Finishing waits for the MyInfo
                    // reply.
                    Constants.USER_ID=model.data
                    Constants.LoginTimestamp=model.loginTimestamp
                    SharePrefesUtil.setUSER_ID(this, Constants.USER_ID)
                    SharePrefesUtil.setLOGIN_SATE(this, "login_in")
                    SharePrefesUtil.setLoginTimestamp(this,model.loginTimestamp)
                    val map:MutableMap<String, Any> =HashMap()
                    // Throws if the bind reply had no data, because USER_ID comes from model.data.
                    map["uid"]=Constants.USER_ID!!
                    map["loginTimestamp"]=Constants.LoginTimestamp!!
                    myPresenter.MyInfo(map)
                }
            }
            else if (model.code=="0"&&model.message=="请登录用户"){
                startActivity(Intent(this,LoginActivity::class.java))
            }else{
                ToastUtils.showLong(model.message)
            }
        }else if (model is GetCodeBean){
            if (model.code=="200"){
                findViewById<TextView>(R.id.getCode).isEnabled = false
                downTimer.start()

                // If an inviter number comes back, it fills the invite field and disables it. An
                // empty value leaves the field editable.
                val inviteMobile = model.data.invite_mobile
                if (inviteMobile.isNotEmpty()){
                    findViewById<EditText>(R.id.invisible_code).setText(model.data.invite_mobile)
                    findViewById<EditText>(R.id.invisible_code).isEnabled = false
                }else{
                    findViewById<EditText>(R.id.invisible_code).isEnabled = true
                }

            }
            else if (model.code=="0"&&model.message=="请登录用户"){
                startActivity(Intent(this, LoginActivity::class.java))
            }else{
                ToastUtils.showLong(model.message)
            }
        } else if (model is MyInfoBean) {
            if (model.code == "200") {
                // The authentication state is saved before returning; the caller gets RESULT_OK
                // with no extras.
                Constants.AUTHENTICATION=model.data.authenticationState
                SharePrefesUtil.setAuthenticationState(this, model.data.authenticationState)
                setResult(Activity.RESULT_OK)
                finish()

            } else {
                // If MyInfo does not return 200, the screen stays open even though the binding
                // data was already saved.
                ToastUtils.showLong(model.message)
            }

        }
    }

    /**
     * Only hides loading and shows the message. isRegister and the button state stay as they were,
     * so the user can retry.
     */
    override fun onFailed(msg: String) {
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
        ToastUtils.showLong(msg)

    }

    /**
     * Runs for 60000 ms and ticks every 1000 ms. For example, with 45300 ms left, 45300/1000 uses
     * integer division and shows "45s".
     */
    private val downTimer = object : CountDownTimer(1000 * 60, 1000){
        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.getCode).text = (millisUntilFinished/1000).toString() + "s"
        }
        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
        override fun onFinish() {
            // When the count ends, the button works again and reads as a resend button.
            findViewById<TextView>(R.id.getCode).isEnabled = true
            findViewById<TextView>(R.id.getCode).text = "重新发送"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelled here so no tick or onFinish touches this activity's views after it is
        // destroyed.
        downTimer.cancel()
    }
}
