/*
 * Shows a full-screen popup for withdrawing a fixed amount, confirmed with an SMS code. The
 * get_code button asks the presenter to send a code, and that reply starts a 60-second countdown.
 * Confirm first fetches the user's bank info. Only when that succeeds is the withdrawal submitted,
 * with the typed code and the bank fields. isWithdraw tells onSuccess whether a BaseBean reply
 * belongs to the code request or to the withdrawal. A successful withdrawal notifies the listener
 * and dismisses the popup.
 */
package cn.dordanor.publicside.popwindow

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import cn.dordanor.publicside.R
import cn.dordanor.publicside.activity.LoginActivity
import cn.dordanor.publicside.myretrofit.bean.BaseBean
import cn.dordanor.publicside.myretrofit.bean.MyBankBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.ToolUtil
import cn.dordanor.publicside.widget.PasswordInputView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.demo.other.ToastUtil

/**
 * money is shown with a currency sign and sent unchanged as the withdrawal amount. The listener is
 * told only after the server accepts the withdrawal.
 */
class WithdrawPopwindow<T>(private var mContext: Context, private var money: String, private var listener: onWithDrawListener) : PopupWindow(), View.OnClickListener, BaseView<T> {
    internal var myPresenter = MyPresenter(this)
    /**
     * Set to false just before a code request and to true just before the withdrawal request, so a
     * BaseBean reply takes the right branch.
     */
    private var isWithdraw = false
    /**
     * Filled only when the password view reports completed input. Until then it stays empty, and
     * confirm rejects it.
     */
    private var code: String = ""
    private val user_phone: TextView//手机号
    private val withdeawmoney: TextView
    /**
     * Loading overlay, made visible while the bank-info and withdrawal requests run.
     */
    private val load_icon: LinearLayout
    private val get_code: TextView
    private val passWordView: PasswordInputView?

    interface onWithDrawListener {
        fun WithDraw()
    }

    override fun hideLoading() {

    }

    override fun showLoading() {

    }

    override fun onSuccess(model: T) {
        // The code request and the withdrawal both answer with BaseBean. The server message is
        // toasted for either one before isWithdraw picks the branch.
        if (model is BaseBean) {
            ToastUtil.toastLong(mContext, model.message)
            if (model.code == "200") {
                if (isWithdraw) {
                    load_icon.visibility = View.GONE
                    listener.WithDraw()
                    downTimer.cancel()
                    this.dismiss()
                } else {
                    user_phone.text = "已向您" + Constants.UserPhone + "的手机号发送验证码"
                    // The 60 s countdown starts only once the server accepts the code request; the
                    // button rests until it ends.
                    get_code.isEnabled = false
                    downTimer.start()
                }
            } else if (model.code == "0" && model.message == "请登录用户") {
                load_icon.visibility = View.GONE
                mContext.startActivity(Intent(mContext, LoginActivity::class.java))
            } else {
                load_icon.visibility = View.GONE
            }
        } else if (model is MyBankBean) {
            // Bank info is the middle step of a withdrawal. On "200", each bank field is passed
            // through Uri.decode, which turns %XX escapes back into characters, before it goes
            // into the withdrawal request.
            load_icon.visibility = View.GONE
            if (model.code == "200") {
                var map = HashMap<String, Any>()
                map["uid"] = Constants.USER_ID
                map["code"] = code
                map["money"] = money //提现金额
                map["bankNumber"] = Uri.decode(model.data.bankNumber)
                map["bankId"] = Uri.decode(model.data.bankId)
                map["cardOwner"] = Uri.decode(model.data.cardOwner)
                map["bankName"] = Uri.decode(model.data.bankName)
                map["loginTimestamp"] = Constants.LoginTimestamp
                // Set before the call, so the withdrawal's reply closes the popup instead of
                // restarting the countdown.
                isWithdraw = true
                load_icon.visibility = View.VISIBLE
                myPresenter.ApplyWalletWithdrawal(map)
            } else if (model.code == "0" && model.message == "请登录用户") {
                mContext.startActivity(Intent(mContext, LoginActivity::class.java))
            } else if (model.code == "450") {
                // Casting mContext to Activity requires the popup to have been built with an
                // Activity context.
                ToolUtil.toLoginAgain(mContext as Activity)
            } else {
                ToastUtils.showLong(model.message)
            }
        }
    }

    /**
     * Any failed request only toasts and hides the overlay. isWithdraw and a running countdown are
     * left as they were.
     */
    override fun onFailed(msg: String?) {
        ToastUtil.ToastShort(mContext, msg)
        load_icon.visibility = View.GONE
    }


    init {
        // Inflated against a throwaway parent, so the root's layout params apply without attaching
        // the view.
        val mMenuView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_withdraw, LinearLayout(mContext), false)
        contentView = mMenuView
        user_phone = mMenuView.findViewById<TextView>(R.id.phone)
        withdeawmoney = mMenuView.findViewById<TextView>(R.id.money)
        load_icon = mMenuView.findViewById<LinearLayout>(R.id.load_icon)
        get_code = mMenuView.findViewById<TextView>(R.id.get_code)
        passWordView = mMenuView.findViewById(R.id.passView) as PasswordInputView
        withdeawmoney.text = "¥" + money
        user_phone.text = "向您" + Constants.UserPhone + "的手机号发送验证码"
        passWordView.setInputListener(object : PasswordInputView.InputListener {
            override fun onInputCompleted(text: String) {
                code = text
            }
        })
        mMenuView.findViewById<View>(R.id.confirm).setOnClickListener(this)
        mMenuView.findViewById<View>(R.id.btnCancle).setOnClickListener(this)
        get_code.setOnClickListener(this)
        // Sized to the whole screen. Of the two setBackgroundDrawable calls, the later
        // ColorDrawable is the background that remains.
        width = ScreenUtils.getScreenWidth()
        height = ScreenUtils.getScreenHeight()
        setBackgroundDrawable(BitmapDrawable())
        isOutsideTouchable = true
        isFocusable = true
        animationStyle = R.style.take_photo_anim
        setBackgroundDrawable(ColorDrawable(-0x80000000))

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.confirm -> {
                // The code must be non-empty and at least 4 characters long; for example, "123" is
                // rejected before any request is made. Confirm then asks for bank info rather than
                // withdrawing directly.
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showLong("请输入验证码")
                    return
                }
                if (code.length < 4) {
                    ToastUtils.showLong("请输入正确验证码")
                    return
                }
                load_icon.visibility = View.VISIBLE
                var map = HashMap<String, Any>()
                map["uid"] = Constants.USER_ID
                map["loginTimestamp"] = Constants.LoginTimestamp
                myPresenter.MyBankInfo(map)

            }
            R.id.btnCancle -> {
                this.dismiss()
                downTimer.cancel()
            }
            R.id.get_code -> {//发送验证码
                var map = HashMap<String, Any>()
                map["mobile"] = Constants.UserPhone
                map["usetype"] = "4"
                map["loginTimestamp"] = Constants.LoginTimestamp
                // Reset here, so a "200" reply to this request starts the countdown instead of
                // closing the popup.
                isWithdraw = false
                myPresenter.GetMsgCode(map)
            }
        }
    }

    /** However the popup closes (outside touch, back), the countdown stops with it. */
    override fun dismiss() {
        super.dismiss()
        downTimer.cancel()
    }

    /**
     * Counts down 60000 ms in 1000 ms ticks. The label shows whole seconds left; for example,
     * 59500 ms remaining shows "59s".
     */
    private val downTimer = object : CountDownTimer((1 * 60 * 1000).toLong(), 1000) {
        override fun onTick(millisUntilFinished: Long) {
            get_code.text = (millisUntilFinished / 1000).toString() + "s"
        }

        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
        override fun onFinish() {
            get_code.isEnabled = true
            get_code.text = "重新发送"
        }
    }
}
