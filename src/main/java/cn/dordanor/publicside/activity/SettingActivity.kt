/*
 * Settings screen whose rows each start another screen, with the last row logging out. Three rows
 * open WebViewActivity with a title and a URL that differ only in the type query value. Logout
 * first empties the session values in Constants and then saves those empty values and a
 * "login_out" state through SharePrefesUtil. It then finishes the MainActivity held by
 * MyApplication, if one is set, starts a new MainActivity and closes this screen.
 */
package cn.dordanor.publicside.activity

import android.content.Intent
import android.view.View
import android.widget.TextView

import cn.dordanor.publicside.MyApplication
import cn.dordanor.publicside.R
import cn.dordanor.publicside.base.BaseTitleActivity
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.SharePrefesUtil

class SettingActivity : BaseTitleActivity(),View.OnClickListener {

    override fun setLayoutId(): Int {
        return R.layout.activity_jgsetting
    }

    override fun getContent(): String {
        return "设置"
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.update_pwd).setOnClickListener(this)
        findViewById<TextView>(R.id.about_us).setOnClickListener(this)
        findViewById<TextView>(R.id.user_agreement).setOnClickListener(this)
        findViewById<TextView>(R.id.privacy_policy).setOnClickListener(this)
        findViewById<TextView>(R.id.cancellation).setOnClickListener(this)
        findViewById<TextView>(R.id.login_out).setOnClickListener(this)
    }
    override fun onClick(v: View?) {
        when (v){
            findViewById<TextView>(R.id.update_pwd)->{
                startActivity(Intent(this, UpdatePWDActivity::class.java))
            }
            findViewById<TextView>(R.id.about_us)->{
                // WebViewActivity is given its title and page address through the "title" and
                // "url" extras.
                val intent = Intent(this,WebViewActivity::class.java)
                intent.putExtra("title","关于我们")
                intent.putExtra("url",Constants.BASE_URL + "api/basic/about.aspx?type=1")
                startActivity(intent)
            }
            findViewById<TextView>(R.id.user_agreement)->{
                val intent = Intent(this,WebViewActivity::class.java)
                intent.putExtra("title","用户服务协议")
                intent.putExtra("url",Constants.BASE_URL + "api/basic/about.aspx?type=2")
                startActivity(intent)
            }
            findViewById<TextView>(R.id.privacy_policy)->{
                val intent = Intent(this,WebViewActivity::class.java)
                intent.putExtra("title","平台隐私政策")
                intent.putExtra("url",Constants.BASE_URL + "api/basic/about.aspx?type=3")
                startActivity(intent)
            }
            findViewById<TextView>(R.id.cancellation)->{
                startActivity(Intent(this, CancellationActivity::class.java))
            }
            // Constants are cleared first so that the same empty values are what get saved,
            // keeping memory and stored state in step.
            findViewById<TextView>(R.id.login_out)->{
                Constants.USER_ID = ""
                Constants.UserPhone = ""
                Constants.LoginTimestamp = ""
                Constants.AUTHENTICATION = ""
                SharePrefesUtil.setUSER_ID(this, Constants.USER_ID)
                SharePrefesUtil.setLOGIN_SATE(this,"login_out")
                SharePrefesUtil.setLoginTimestamp(this, Constants.LoginTimestamp)
                SharePrefesUtil.setAuthenticationState(this,Constants.AUTHENTICATION)
                // The old MainActivity is finished so that the one started next does not sit on
                // top of a stale copy.
                if (MyApplication.mainActivity != null) {
                    MyApplication.mainActivity.finish()
                }
                startActivity(Intent(this, MainActivity::class.java))
                // Closing this screen after starting MainActivity keeps it out of the back stack.
                finish()
            }
        }
    }
}
