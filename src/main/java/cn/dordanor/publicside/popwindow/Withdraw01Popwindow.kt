/*
 * Asks the user for a withdrawal amount. The popup shows the available money, the minimum limit
 * and the commission rate. Confirm checks that the input parses as a number, is at least the limit
 * and is no more than the available money. Only then does it pass the text to the listener and
 * close. "All" fills in the full available amount. money and userWithdrawalLimit must parse as
 * numbers, or confirm throws NumberFormatException.
 */
package cn.dordanor.publicside.popwindow

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import cn.dordanor.publicside.R

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils

/**
 * 提现弹窗
 */
class Withdraw01Popwindow(mContext: Context, private var money: String,
                          private var userWithdrawalLimit: String,
                          userWithdrawalCommission: String, private var listener: onWithDrawListener
) : PopupWindow(), View.OnClickListener {
    private var max_money: TextView
    private var txt: TextView
    private var commission: TextView
    private var edt_money: EditText

    interface onWithDrawListener {
        /**
         * 提现金额
         */
        fun WithDraw(money: String)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnCancle -> dismiss()
            // Puts in the money string exactly as it was passed to the constructor.
            R.id.all_money -> edt_money.setText(money)
            R.id.confirm -> if (edt_money.text.toString().toDoubleOrNull() == null) ToastUtils.showLong(
                "请输入提现金额"
            ) else {
                // With limit "100" and money "500": 50 shows the minimum message, 600 shows the
                // shortfall message, and 300 is sent as "300". Both bounds are inclusive, so 100
                // and 500 pass.
                if (edt_money.text.toString().toDouble() < userWithdrawalLimit.toDouble()) {
                    ToastUtils.showLong("最低提现额度$userWithdrawalLimit")
                } else if (edt_money.text.toString().toDouble() > money.toDouble()) {
                    ToastUtils.showLong("可提现金额不足")
                } else {
                    // The raw input text is passed on, not a reformatted number.
                    listener.WithDraw(edt_money.text.toString())
                    dismiss()
                }
            }
        }
    }

    init {
        val contentView = LayoutInflater.from(mContext).inflate(
                R.layout.popwindow_withdraw01,
                LinearLayout(mContext),
                false
        ) //自定义布局
        setContentView(contentView)
        max_money = contentView.findViewById<TextView>(R.id.max_money)
        max_money.text = "¥$money"
        txt = contentView.findViewById(R.id.tvTip1)
        txt.text = userWithdrawalLimit
        commission = contentView.findViewById<TextView>(R.id.commission)
        // Treats the commission as a fraction: "0.5" shows as "50.0%". Non-numeric text throws
        // here while the popup is being built.
        commission.text = (userWithdrawalCommission.toDouble() * 100).toString() + "%"
        edt_money = contentView.findViewById<EditText>(R.id.edt_money)
        val cancle = contentView.findViewById<View>(R.id.btnCancle) //取消
        cancle.setOnClickListener(this)
        contentView.findViewById<View>(R.id.confirm).setOnClickListener(this) //同意
        contentView.findViewById<View>(R.id.all_money).setOnClickListener(this)
        width = ScreenUtils.getScreenWidth()
        height = ScreenUtils.getScreenHeight()
        setBackgroundDrawable(BitmapDrawable())
        // Together with a set background and focus, a tap outside dismisses the popup, and the
        // EditText can take keyboard input.
        isOutsideTouchable = true //设置外部可点击

        isFocusable = true
        animationStyle = R.style.take_photo_anim //设置动画
        // -0x80000000 is ARGB 0x80000000, black at alpha 128, a half-dark backdrop.
        setBackgroundDrawable(ColorDrawable(-0x80000000))
    }
}
