/*
 * Runs a two-step phone number change screen: the user first verifies the current number with an
 * SMS code, then enters and verifies a new one. The next button's text ("下一步" or "完成") acts as the
 * state flag that picks the active step for clicks, code requests and back navigation. Every
 * request goes through MyPresenter, and its replies arrive in onSuccess or onFailed. BaseBean
 * replies are read as either a sent code or a finished change, depending on isUpdate, while a
 * Base02Bean reply moves the screen to step two.
 */
package cn.dordanor.publicside.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.CountDownTimer
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import cn.dordanor.publicside.R
import cn.dordanor.publicside.base.BaseTitleActivity
import cn.dordanor.publicside.myretrofit.bean.Base02Bean
import cn.dordanor.publicside.myretrofit.bean.BaseBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.ToolUtil
import com.blankj.utilcode.util.ToastUtils
import com.demo.other.ToastUtil
import kotlinx.android.synthetic.main.activity_change_phone.*
import java.util.HashMap

class ChangePhoneActivity<T> : BaseTitleActivity(), View.OnClickListener, BaseView<T> {

    /**
     * Set to true just before the modify request and to false before each code request, so
     * onSuccess can tell whether a successful BaseBean means the number was changed or a code was
     * sent.
     */
    var isUpdate = false
    /**
     * Filled when step one succeeds; sent with the modify request and put back into the fields
     * when the user returns to step one.
     */
    var oldPhone = ""
    var oldCode = ""
    private val myPresenter = MyPresenter(this)
    /**
     * Runs for 60,000 ms and ticks each second, showing whole seconds left: for example, 59,999 ms
     * shows "59s". The button is only enabled again in onFinish or when a step change cancels the
     * timer.
     */
    private val downTimer = object : CountDownTimer(1000 * 60.toLong(), 1000) {
        override fun onTick(millisUntilFinished: Long) {
            get_code.text = "${millisUntilFinished / 1000}s"
        }
        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
        override fun onFinish() {
            get_code.isEnabled = true
            get_code.text = "重新发送"
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_change_phone
    }

    override fun initView() {
        super.initView()
        // The current number comes from the launching intent and is locked, so step one can only
        // verify that number.
        phone.setText(intent.getStringExtra("phone"))
        phone.isEnabled = false
        next.setOnClickListener(this)
        titleLeft.setOnClickListener(this)
        get_code.setOnClickListener(this)
    }

    override fun getContent(): String {
        return "更换手机号码"
    }

    @SuppressLint("SetTextI18n")
    override fun onClick(v: View?) {
        // In step two, the title's back button returns to step one and restores the verified
        // number and code instead of closing the screen.
        if (v == titleLeft) {
            if (next.text.toString() == "完成") {
                txt.text = "目前手机号"
                next.text = "下一步"
                phone.setText(oldPhone)
                phone.isEnabled = false
                code.setText(oldCode)
                downTimer.cancel()
                get_code.isEnabled = true
                get_code.text = "获取验证码"
            } else {
                finish()
            }
        } else if (v == next) {
            // Step one: both fields are required, and usetype "3" matches the code request sent in
            // step one.
            if (next.text.toString() == "下一步") {
                if (TextUtils.isEmpty(phone.text.toString())) {
                    ToastUtils.showLong("请输入手机号")
                    return
                }
                if (TextUtils.isEmpty(code.text.toString())) {
                    ToastUtils.showLong("请输入验证码")
                    return
                }
                val map = HashMap<String, Any>()
                map["usetype"] = "3"
                map["mobile"] = phone.text.toString()
                map["code"] = code.text.toString()
                map["loginTimestamp"] = Constants.LoginTimestamp
                load_icon.visibility = View.VISIBLE
                myPresenter.CheckMsgCode(map)
            } else {
                if (TextUtils.isEmpty(phone.text.toString())) {
                    ToastUtils.showLong("请输入手机号")
                    return
                }
                if (TextUtils.isEmpty(code.text.toString())) {
                    ToastUtils.showLong("请输入验证码")
                    return
                }
                // The new number must differ from the one verified in step one.
                if (oldPhone == phone.text.toString()) {
                    ToastUtils.showLong("更换手机号不能与原手机一样")
                    return
                }
                val map = HashMap<String, Any>()
                map["uid"] = Constants.USER_ID
                map["oldMobile"] = oldPhone
                map["oldMobile_code"] = oldCode
                map["newMobile"] = phone.text.toString()
                map["newMobile_code"] = code.text.toString()
                map["loginTimestamp"] = Constants.LoginTimestamp
                // Set before the request so that a successful BaseBean reply saves the number and
                // finishes the screen.
                isUpdate = true
                load_icon.visibility = View.VISIBLE
                myPresenter.ModifyMobile(map)
            }
        } else if (v == get_code) {
            if (TextUtils.isEmpty(phone.text.toString())) {
                ToastUtils.showLong("请输入手机号")
                return
            }
            val map = HashMap<String, Any>()
            map["mobile"] = phone.text.toString()
            // Step one asks for usetype "3"; step two asks for usetype "1" with role "1". Clearing
            // isUpdate makes a successful reply start the countdown.
            if (next.text.toString() == "下一步")
                map["usetype"] = "3"
            else {
                map["usetype"] = "1"
                map["role"] = "1"
            }
            map["loginTimestamp"] = Constants.LoginTimestamp
            isUpdate = false
            load_icon.visibility = View.VISIBLE
            myPresenter.GetMsgCode(map)
        }
    }

    override fun onSuccess(model: T) {
        load_icon.visibility = View.GONE
        if (model is BaseBean) {
            // On "200" this either stores the new number in Constants.UserPhone and returns
            // RESULT_OK, or disables the button and starts the countdown. Code "0" with the login
            // message opens LoginActivity, "450" goes through ToolUtil.toLoginAgain, and any other
            // code shows the message.
            if (model.code == "200") {
                ToastUtils.showLong(model.message)
                if (isUpdate) {
                    Constants.UserPhone = phone.text.toString()
                    this@ChangePhoneActivity.setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    get_code.isEnabled = false
                    downTimer.start()
                }
            } else if (model.code=="0"&&model.message == "请登录用户"){
                load_icon.visibility = View.GONE
                startActivity(Intent(this@ChangePhoneActivity,LoginActivity::class.java))
            }else if (model.code=="450"){
                ToolUtil.toLoginAgain(this@ChangePhoneActivity)
            } else {
                ToastUtil.toastLong(this@ChangePhoneActivity,model.message)
            }
        } else if (model is Base02Bean) {
            ToastUtils.showLong(model.message)
            if (model.code == "200") {
                txt.text = "新手机号"
                next.text = "完成"
                downTimer.cancel()
                get_code.isEnabled = true
                get_code.text = "获取验证码"
                oldPhone = phone.text.toString()
                oldCode = code.text.toString()
                phone.setText("")
                phone.isEnabled = true
                code.setText("")
            }else if (model.code=="0"&&model.message == "请登录用户"){
                load_icon.visibility = View.GONE
                startActivity(Intent(this@ChangePhoneActivity,LoginActivity::class.java))
            }else if (model.code=="450"){
                ToolUtil.toLoginAgain(this@ChangePhoneActivity)
            }
        }
    }

    override fun onFailed(msg: String?) {
        load_icon.visibility = View.GONE
        ToastUtils.showLong(msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops later ticks from writing to the views of a destroyed screen.
        downTimer.cancel()
    }

    @SuppressLint("SetTextI18n")
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Works like the title back button and consumes the key press. Other keys return false
        // without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (next.text.toString() == "完成") {
                txt.text = "目前手机号"
                next.text = "下一步"
                phone.setText(oldPhone)
                phone.isEnabled = false
                code.setText(oldCode)
                downTimer.cancel()
                get_code.isEnabled = true
                get_code.text = "获取验证码"
            } else {
                finish()
            }
            return true
        }
        return false
    }

    /**
     * Left empty because the screen shows and hides load_icon directly around each request.
     */
    override fun showLoading() {

    }

    override fun hideLoading() {

    }
}
