/*
 * Shows a first-use consent popup that covers the whole screen. Two fixed ranges of the message
 * text are coloured and clickable, and each opens WebViewActivity on its own document page. The
 * cancel and agree buttons call the listener and then dismiss the popup. The back key dismisses
 * the popup and also finishes the host activity, so leaving the popup without choosing closes the
 * screen. Outside touches do not close it.
 */
package cn.dordanor.publicside.popwindow

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import cn.dordanor.publicside.R
import cn.dordanor.publicside.activity.WebViewActivity
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.ToolUtil

import com.blankj.utilcode.util.ScreenUtils

/**
 * 首次使用协议的提示
 */
class FirstUsePopwindow(val activity: Activity, val listener: onBtnClickListener) : PopupWindow
    (), View.OnClickListener {
    override fun onClick(v: View) {
        when (v.id) {
            R.id.cancle -> {
                listener.cancle()
                dismiss()
            }
            R.id.agreen -> {
                listener.agreen()
                dismiss()
            }
        }
    }

    init {
        val contentView = LayoutInflater.from(activity).inflate(
            R.layout.first_use_popwindow,
            LinearLayout(activity),
            false
        ) //自定义布局
        setContentView(contentView)
        val message = contentView.findViewById<TextView>(R.id.message)
        val builder = SpannableStringBuilder(
            "请您务必谨慎阅读、充分理解“用户协议”和“隐私政策”各条款，包括但不限于为了向您提供即时通讯、" +
                    "内容分享等服务。我们需要收集您的设备信息、操作日志等个人信息。您可以在“我的”中查看、变" +
                    "更、删除个人信息。您可阅读《示例坊用户协议》和《示例坊隐私政策》了解详细信息。如您同意，" +
                    "请点击“同意”开始接受我们的服务"
        )
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans below.
        message.movementMethod = LinkMovementMethod.getInstance()
        // 设置可点击的文本
        val span: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("title", "用户服务协议")
                intent.putExtra("url", Constants.BASE_URL + "api/basic/about.aspx?type=2")
                activity.startActivity(intent)
            }
        }
        // Offsets are fixed character positions in the text above, with the end excluded, so 104
        // to 113 covers 9 characters; any change to the wording needs these and 114 to 123
        // recomputed.
        builder.setSpan(span, 104, 113, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val span2: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("title", "平台隐私政策")
                intent.putExtra("url", Constants.BASE_URL + "api/basic/about.aspx?type=3")
                activity.startActivity(intent)
            }
        }
        builder.setSpan(span2, 114, 123, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Colours the same ranges as the click spans, so the coloured text and the tappable text
        // stay in line.
        builder.setSpan(
            ForegroundColorSpan(activity.resources.getColor(R.color.theme)),
            104, 113, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            ForegroundColorSpan(activity.resources.getColor(R.color.theme)),
            114, 123, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        message.text = builder
        // Alpha 00 makes the tap highlight fully transparent, so a tapped link gets no background
        // flash.
        message.highlightColor = Color.parseColor("#00ffffff")
        val cancle = contentView.findViewById<TextView>(R.id.cancle) //取消
        cancle.setOnClickListener(this)
        contentView.findViewById<TextView>(R.id.agreen).setOnClickListener(this) //同意
        width = ScreenUtils.getScreenWidth()
        // Status bar height is added on top of the screen height.
        height = ScreenUtils.getScreenHeight() + ToolUtil.getStatusBarHeight(activity)
        setBackgroundDrawable(BitmapDrawable())
        // A tap outside does nothing, so the user must use a button or the back key.
        isOutsideTouchable = false //设置外部可点击
        isFocusable = false
        getContentView().isFocusable = true //设置可获得焦点
        getContentView().isFocusableInTouchMode = true //设置可触摸
        //响应返回键
        getContentView().setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back dismisses and finishes the activity and consumes the event; every other key
                // returns false and is passed on.
                dismiss()
                activity.finish()
                return@setOnKeyListener true
            }
            false
        }
        animationStyle = R.style.take_photo_anim //设置动画
        // -0x50000000 is ARGB 0xB0000000, black at alpha 176 of 255, which dims the screen behind
        // the popup.
        setBackgroundDrawable(ColorDrawable(-0x50000000))
    }

    // Each callback runs before dismiss, from the matching button in onClick.
    interface onBtnClickListener{
        fun cancle()
        fun agreen()
    }
}
