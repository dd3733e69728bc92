/*
 * Resets a forgotten password with two requests through one MyPresenter: getCode asks for an SMS
 * code for the entered phone, and submit sends the phone, the code and a hashed new password. Both
 * replies arrive in the same onSuccess, so the isCodeRequest flag set just before each call tells
 * it which request answered. A 200 to the code request disables getCode and starts a 60-second
 * countdown that re-enables it; a 200 to the reset closes the screen. Other codes open login, go
 * to ToolUtil.toLoginAgain or toast the message, and onDestroy cancels the timer.
 */
package cn.dordanor.publicside.activity

import android.content.Intent
import android.os.Build
import android.os.CountDownTimer
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.dordanor.publicside.R
import cn.dordanor.publicside.base.BaseTitleActivity
import cn.dordanor.publicside.myretrofit.bean.BaseBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.ToolUtil
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.ToastUtils

class ForgetPWDActivity<T : Any?> : BaseTitleActivity(), View.OnClickListener, BaseView<T> {
    /**
     * On a 200 no toast is shown; the server message appears only for codes other than 200, the
     * login case and 450.
     */
    override fun onSuccess(model: T) {
        findViewById<LinearLayout>(R.id.load_icon).setVisibility(View.GONE)
        if(model is BaseBean){
            if (model.code.equals("200")) {
                if(isCodeRequest){
                    // The button stays disabled until the timer's onFinish, so no further code
                    // request can be sent during the countdown.
                    findViewById<TextView>(R.id.getCode).setEnabled(false)
                    downTimer.start()
                }else{
                    finish()
                }
            } else if (model.code.equals("0") && model.message.equals("请登录用户")) {
                startActivity(Intent(this, LoginActivity::class.java));
            } else if(model.code.equals("450")){
                ToolUtil.toLoginAgain(this)
            } else {
                ToastUtils.showLong(model.message)
            }
        }
    }

    override fun onFailed(msg: String) {
        findViewById<LinearLayout>(R.id.load_icon).setVisibility(View.GONE)
        ToastUtils.showLong(msg)
    }

    private val myPresenter = MyPresenter(this)
    /**
     * Set to true just before GetMsgCode and to false just before FindPwd; onSuccess reads it, so
     * it reflects whichever request was sent last.
     */
    private var isCodeRequest = false

    /**
     * 60000 ms in total with 1000 ms ticks; for example, at 59400 ms left the label reads 59s,
     * because the integer division drops the remainder.
     */
    private val downTimer : CountDownTimer = object : CountDownTimer((60*1000).toLong(),1000){
        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.getCode).setText((millisUntilFinished / 1000).toString() + "s")
        }

        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
        override fun onFinish() {
            findViewById<TextView>(R.id.getCode).setEnabled(true)
            findViewById<TextView>(R.id.getCode).setText("重新发送")
        }

    }

    override fun getContent()="忘记密码"

    override fun setLayoutId()=R.layout.activity_forget_pwd

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.getCode).setOnClickListener(this)
        findViewById<TextView>(R.id.submit).setOnClickListener(this)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Cancelling the timer stops any pending ticks from updating this activity's views after it is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        downTimer.cancel()
    }

    override fun onClick(v: View?) {
        // Only the phone field is checked before asking for a code; usetype is sent as the fixed
        // value 2.
        if(v == findViewById<TextView>(R.id.getCode)){
            if(TextUtils.isEmpty(findViewById<EditText>(R.id.phone).text.toString())){
                ToastUtils.showLong("请输入手机号")
                return
            }

            isCodeRequest = true
            var map = HashMap<String,Any>()
            map.put("mobile",findViewById<EditText>(R.id.phone).text.toString())
            map.put("usetype","2")
            map.put("loginTimestamp",Constants.LoginTimestamp)
            myPresenter.GetMsgCode(map)
        }else if(v == findViewById<TextView>(R.id.submit)){
            // Checks run in order and stop at the first failure: the phone is present, the code is
            // present, the new password is present and at least 6 characters long, and the
            // confirmation is present and equal to the new password.
            if(TextUtils.isEmpty(findViewById<EditText>(R.id.phone).text.toString())){
                ToastUtils.showLong("请输入手机号")
                return
            }

            if(TextUtils.isEmpty(findViewById<EditText>(R.id.code).text.toString())){
                ToastUtils.showLong("请输入验证码")
                return
            }

            if(TextUtils.isEmpty(findViewById<EditText>(R.id.pwd).text.toString())){
                ToastUtils.showLong("请输入新密码")
                return
            }else if(findViewById<EditText>(R.id.pwd).text.toString().length < 6){
                ToastUtils.showLong("新密码不能少于6位")
                return
            }

            if(TextUtils.isEmpty(findViewById<EditText>(R.id.pwd01).text.toString())){
                ToastUtils.showLong("请输入确认密码")
                return
            }else if(!findViewById<EditText>(R.id.pwd01).text.toString().equals(findViewById<EditText>(R.id.pwd).text.toString())){
                ToastUtils.showLong("密码不一致")
                return
            }

            isCodeRequest = false
            var map = HashMap<String,Any>()
            map.put("mobile",findViewById<EditText>(R.id.phone).text.toString())
            map.put("code",findViewById<EditText>(R.id.code).text.toString())
            // The password is sent as the lowercase hex MD5 of the typed text followed by
            // Constants.RequestKey; the plain password itself is not placed in the map.
            map.put("pwd", EncryptUtils.encryptMD5ToString(findViewById<EditText>(R.id.pwd).text.toString()+Constants.RequestKey).toLowerCase())
            map.put("loginTimestamp",Constants.LoginTimestamp)
            myPresenter.FindPwd(map)
        }
    }
}
