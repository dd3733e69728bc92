/*
 * Lets the signed-in user change their password. The confirm button checks the three fields in
 * order and stops at the first failing check with a toast; if all pass, it sends the uid, both
 * hashed passwords and the login timestamp through MyPresenter.ModifyPwd. The presenter reports
 * back through the BaseView callbacks: onSuccess closes the screen or routes the user to log in
 * again, and onFailed shows the error text.
 */
package cn.dordanor.publicside.activity

import android.content.Intent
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

import java.util.HashMap

class UpdatePWDActivity<T> : BaseTitleActivity(), BaseView<T> {
    /**
     * Built with this activity as its view, so the presenter's results come back through onSuccess
     * and onFailed below.
     */
    private val myPresenter: MyPresenter = MyPresenter(this)

    override fun initView() {
        super.initView()


        findViewById<TextView>(R.id.confirm_change).setOnClickListener {

            if (TextUtils.isEmpty(findViewById<EditText>(R.id.old_pwd).text.toString())) {
                ToastUtils.showLong("请输入原密码")
                return@setOnClickListener
            }

            // Only emptiness and length are checked for the old password, so a five-character
            // entry such as "abcde" gets a toast and no request is sent.
            if (findViewById<EditText>(R.id.old_pwd).text.toString().length < 6) {
                ToastUtils.showLong("原密码不能少于6位")
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(findViewById<EditText>(R.id.new_pwd).text.toString())) {
                ToastUtils.showLong("请输入新密码")
                return@setOnClickListener
            }

            if (findViewById<EditText>(R.id.new_pwd).text.toString().length < 6) {
                ToastUtils.showLong("新密码不能少于6位")
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(findViewById<EditText>(R.id.new_pwd02).text.toString())) {
                ToastUtils.showLong("请输入确认密码")
                return@setOnClickListener
            }

            // The comparison is exact string equality, so a trailing space in one field counts as
            // a mismatch; after this check both new-password fields hold the same text, which is
            // why either one can be hashed below.
            if (findViewById<EditText>(R.id.new_pwd).text.toString() != findViewById<EditText>(R.id.new_pwd02).text.toString()) {
                ToastUtils.showLong("新密码与确认密码不一致")
                return@setOnClickListener
            }

            val map = HashMap<String, Any?>()
            map["uid"] = Constants.USER_ID
            // passwords are sent as the lowercase MD5 of the password followed by the request key
            map["oldpwd"] = EncryptUtils.encryptMD5ToString(findViewById<EditText>(R.id.old_pwd).text.toString()+Constants.RequestKey).toLowerCase()
            map["newpwd"] = EncryptUtils.encryptMD5ToString(findViewById<EditText>(R.id.new_pwd02).text.toString()+Constants.RequestKey).toLowerCase()
            map["loginTimestamp"] = Constants.LoginTimestamp
            myPresenter.ModifyPwd(map)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_update_pwd
    }

    override fun onSuccess(model: T) {

        findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE

        // Replies that are not a BaseBean are ignored, and the screen stays open.
        if (model is BaseBean) {
            val bean: BaseBean = model
            // Code "200" closes the screen; code "0" with the login-required message opens
            // LoginActivity; "450" hands off to ToolUtil.toLoginAgain; any other code shows the
            // server message.
            if (bean.code == "200") {
                finish()
            } else if (bean.code == "0" && bean.message == "请登录用户") {
                startActivity(Intent(this, LoginActivity::class.java))
            }else if (bean.code == "450") {
                ToolUtil.toLoginAgain(this)
            } else {
                ToastUtils.showLong(bean.message)
            }
        }
    }

    override fun onFailed(msg: String) {
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
        ToastUtils.showLong(msg)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun getContent(): String {
        return "修改密码"
    }
}
