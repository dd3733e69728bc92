/*
 * Splash screen that ends in MainActivity after a 3-second countdown. On first use, popupHandler
 * shows an agreement popup after 1000 ms, and the countdown starts from its agree callback;
 * declining opens a dialog that can only lead back to the popup. Otherwise the countdown starts at
 * once. When it finishes, the stored user id, login timestamp and authentication state are copied
 * into Constants, MainActivity opens, the guide opens on first use, and the splash finishes.
 */
package cn.dordanor.publicside.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.support.annotation.RequiresApi
import android.view.Gravity
import android.view.KeyEvent
import android.widget.TextView

import cn.dordanor.publicside.MyApplication
import cn.dordanor.publicside.R
import cn.dordanor.publicside.base.BaseActivty
import cn.dordanor.publicside.popwindow.FirstUsePopwindow
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.SharePrefesUtil
import cn.dordanor.publicside.util.ToolUtil

/**
 * 启动页
 */

class ADBActivity : BaseActivty() {
    override fun setLayoutId(): Int {
        return R.layout.activity_adb
    }

    var popwindow: FirstUsePopwindow? = null

    override fun initView() {
        super.initView()
        MyApplication.flag = 0
        // The first-use flag is cleared only in the timer's onFinish. Until a countdown has
        // finished once, every launch shows the popup again.
        if (SharePrefesUtil.getIsFirst(this)) {
            popwindow = FirstUsePopwindow(this, object : FirstUsePopwindow.onBtnClickListener {
                override fun cancle() {
                    showDialog()
                }

                override fun agreen() {
                    downTimer.start()
                }

            })
            // The popup is not shown here. popupHandler shows it 1000 ms later, anchored on the
            // time view.
            ToolUtil.fitPopupWindowOverStatusBar(popwindow, true)
            //延迟加载popwindow
            popupHandler.sendEmptyMessageDelayed(0, 1000)
        } else {
            downTimer.start()
        }
    }

    /**
     * The dialog has only a negative button. Because setCancelable(false) stops back presses and
     * outside touches from closing it, the user must press that button. The button shows the popup
     * if it is hidden and dismisses it if it is showing.
     */
    fun showDialog() {
        var builder = AlertDialog.Builder(this)
        builder.setTitle("温馨提示")
        builder.setMessage("请同意并接受《侑居屋用户协议》、《侑居屋隐私政策》全部条款后再开始使用我们的服务。")
        builder.setNegativeButton(
            "下一步",
            DialogInterface.OnClickListener() { dialogInterface, i ->
                if (popwindow != null) {
                    if (!(popwindow!!.isShowing)) {
                        popwindow!!.showAtLocation(
                            findViewById<TextView>(R.id.time),
                            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                            0,
                            0
                        )
                    } else {
                        popwindow!!.dismiss()
                    }
                }
            })
        builder.setCancelable(false)
        builder.show()
    }

    /**
     * Runs for 3000 ms and ticks every 1000 ms. onTick rounds up to whole seconds, so 2400 ms left
     * gives 2 + 1 = "3s" and 1400 ms gives "2s". onFinish then writes "0s" explicitly.
     */
    private val downTimer = object : CountDownTimer(3000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.time).text = (millisUntilFinished / 1000 + 1).toString() + "s"
        }

        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
        override fun onFinish() {
            findViewById<TextView>(R.id.time).text = "0s"
            // The session values are loaded into Constants before MainActivity starts, so the
            // screens opened next can read them.
            Constants.USER_ID = SharePrefesUtil.getUSER_ID(this@ADBActivity)
            Constants.LoginTimestamp = SharePrefesUtil.getLoginTimestamp(this@ADBActivity)
            Constants.AUTHENTICATION = SharePrefesUtil.getAuthenticationState(this@ADBActivity)
            startActivity(
                Intent(
                    this@ADBActivity,
                    MainActivity::class.java
                )
            )
            // The guide opens above MainActivity. The flag is then cleared, so later launches skip
            // both the popup and the guide.
            if (SharePrefesUtil.getIsFirst(this@ADBActivity)) {
                //弹出操作说明界面
                GuideActivity.show(this@ADBActivity)
                SharePrefesUtil.setIsFirst(this@ADBActivity)
            }
            finish()
        }
    }

    protected override fun onDestroy() {
        super.onDestroy()
        // Cancelling keeps onFinish from running after destruction, which would look up views and
        // start activities from a destroyed screen.
        downTimer.cancel()
    }

    /**
     * Back finishes the screen and ends the whole process. Every other key returns false and gets
     * no handling here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            System.exit(0)
        }
        return false
    }

    /**
     * Message 0 toggles the popup the same way the dialog button does.
     */
    private val popupHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> if (popwindow != null) {
                    if (!(popwindow!!.isShowing)) {
                        popwindow!!.showAtLocation(
                            findViewById<TextView>(R.id.time),
                            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                            0,
                            0
                        )
                    } else {
                        popwindow!!.dismiss()
                    }
                }
            }
        }
    }
}
