/*
 * Shows the user's profile tab, filling it from MyPresenter.MyInfo, which initData requests on
 * every onResume, after each sign-in or invite reply, and when the bank-card screen returns
 * RESULT_OK. onSuccess fills the header, balance, points, inviter, sign-in button, verification
 * entry and bank-card label from the MyInfoBean reply, and keeps its data in bean for the wallet
 * and points screens. Every tap goes through one onClick, which matches the tapped view against
 * views looked up from the root. Several labels set in onSuccess also act as state that the click
 * handlers read back, and the isSign flag records whether the last request was the sign-in.
 */
package cn.dordanor.publicside.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.dordanor.publicside.R
import cn.dordanor.publicside.activity.AddBankActivity
import cn.dordanor.publicside.activity.IdAutActivity
import cn.dordanor.publicside.activity.LoginActivity
import cn.dordanor.publicside.activity.MyAttentionActivity
import cn.dordanor.publicside.activity.MyCodeActivity
import cn.dordanor.publicside.activity.MyInfoActivity
import cn.dordanor.publicside.activity.MyIntegralActivity
import cn.dordanor.publicside.activity.MyRecommendActivity
import cn.dordanor.publicside.activity.MyTeamActivity
import cn.dordanor.publicside.activity.MyWalletActivity
import cn.dordanor.publicside.activity.SettingActivity
import cn.dordanor.publicside.base.BaseFragment
import cn.dordanor.publicside.myretrofit.bean.BaseBean
import cn.dordanor.publicside.myretrofit.bean.MyInfoBean
import cn.dordanor.publicside.myretrofit.present.MyPresenter
import cn.dordanor.publicside.myretrofit.view.BaseView
import cn.dordanor.publicside.popwindow.InvisiblePopwindow
import cn.dordanor.publicside.util.Constants
import cn.dordanor.publicside.util.ToolUtil
import cn.dordanor.publicside.widget.ImageViewPlus

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.util.HashMap

class MainFragment4<T> : BaseFragment(), View.OnClickListener, BaseView<T> {
    private val myPresenter: MyPresenter = MyPresenter(this)
    /**
     * Set to true only just before SignIn, and reset to false before MyInfo and AddInvite, so
     * onSuccess can tell whether a BaseBean reply answers the sign-in.
     */
    private var isSign = false
    /**
     * Stays null until the first successful MyInfo reply; while it is null, the wallet and points
     * taps do nothing.
     */
    private var bean: MyInfoBean.DataBean? = null
    var mInvisiblePopwindow: InvisiblePopwindow? = null

    override fun setLayoutId(): Int {
        return R.layout.main_fragment04
    }

    override fun initView() {
        super.initView()

        // The popup calls back with the entered code; the loading overlay shown here is hidden
        // again in onSuccess or onFailed.
        mInvisiblePopwindow = InvisiblePopwindow(context, object : InvisiblePopwindow.ToAddInviteListener {
            override fun toAddInvite(code: String) {
                requireView().findViewById<LinearLayout>(R.id.load_icon).visibility = View.VISIBLE

                val map = HashMap<String, Any?>()
                map["uid"] = Constants.USER_ID
                map["invite"] = code
                map["loginTimestamp"] = Constants.LoginTimestamp
                isSign = false
                myPresenter.AddInvite(map)
            }
        })
        ToolUtil.fitPopupWindowOverStatusBar(mInvisiblePopwindow!!, true)

        requireView().findViewById<LinearLayout>(R.id.user_info).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.my_money).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.my_integral).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.my_store).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.develop_people).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.my_channel).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.setting).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.my_invisible).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.to_sign).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_my_team).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_my_code).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.bank_l).setOnClickListener(this)
    }

    override fun initData() {
        super.initData()

        val map = HashMap<String, Any?>()
        map["uid"] = Constants.USER_ID
        map["loginTimestamp"] = Constants.LoginTimestamp
        isSign = false
        myPresenter.MyInfo(map)
    }

    /**
     * Reloads the profile each time the fragment comes back to the foreground, for example after
     * returning from the info or settings screens.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    override fun onClick(v: View?) {
        // Each branch compares the tapped view against a fresh findViewById result, so a tap can
        // run several lookups before one matches; a view that is not listed here does nothing.
        when (v) {
            requireView().findViewById<TextView>(R.id.to_sign) -> {
                // The button text doubles as the signed-in state: once onSuccess sets the signed
                // label, further taps send nothing.
                if (requireView().findViewById<TextView>(R.id.to_sign).text.toString() == "已签到")
                    return

                val map = HashMap<String, Any?>()
                map["uid"] = Constants.USER_ID
                map["loginTimestamp"] = Constants.LoginTimestamp
                isSign = true
                myPresenter.SignIn(map)
            }
            requireView().findViewById<LinearLayout>(R.id.user_info) -> {
                startActivity(Intent(activity, MyInfoActivity::class.java))
            }
            requireView().findViewById<LinearLayout>(R.id.my_money) -> {
                val intent = Intent(activity, MyWalletActivity::class.java)
                // When the profile has not loaded yet, `bean ?: return` leaves onClick without
                // opening the wallet screen.
                intent.putExtra("money", (bean ?: return).walletBalance)
                startActivity(intent)
            }
            requireView().findViewById<LinearLayout>(R.id.my_integral) -> {
                val intent = Intent(activity, MyIntegralActivity::class.java)
                intent.putExtra("integral", (bean ?: return).integral)
                startActivity(intent)
            }
            requireView().findViewById<TextView>(R.id.my_store) -> {
                startActivity(Intent(activity, MyAttentionActivity::class.java))
            }
            requireView().findViewById<TextView>(R.id.develop_people) -> {
                startActivity(Intent(activity, MyRecommendActivity::class.java))
            }
            requireView().findViewById<TextView>(R.id.my_channel) -> {
                // Opens identity verification only when the state is exactly "0"; with no profile
                // loaded, bean?. yields null, which does not equal "0", so nothing opens.
                if (bean?.authenticationState == "0")
                    startActivity(Intent(context, IdAutActivity::class.java))
            }
            requireView().findViewById<RelativeLayout>(R.id.my_invisible) -> {
                // the inviter can only be added once
                if ((requireView().findViewById<TextView>(R.id.invisible_code).text.toString() != "未添加"))
                    return

                // A tap while the popup is showing closes it; otherwise the popup is shown at the
                // bottom centre of fl_content.
                if (mInvisiblePopwindow != null) {
                    if (mInvisiblePopwindow!!.isShowing) {
                        mInvisiblePopwindow!!.dismiss()
                    } else {
                        mInvisiblePopwindow!!.showAtLocation(requireView().findViewById<RelativeLayout>(R.id.fl_content), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                    }
                }
            }
            requireView().findViewById<TextView>(R.id.setting) -> {
                startActivity(Intent(this@MainFragment4.activity, SettingActivity::class.java))
            }
            requireView().findViewById<TextView>(R.id.tv_my_team) -> {
                startActivity(Intent(this@MainFragment4.activity, MyTeamActivity::class.java))
            }
            requireView().findViewById<TextView>(R.id.tv_my_code) -> {
                startActivity(Intent(this@MainFragment4.activity, MyCodeActivity::class.java))
            }
            requireView().findViewById<RelativeLayout>(R.id.bank_l) -> {
                val intent = Intent(activity, AddBankActivity::class.java)
                // The label that onSuccess sets from isAddBank decides whether the card screen is
                // titled for adding or for changing; request code 1001 is matched in
                // onActivityResult.
                if (requireView().findViewById<TextView>(R.id.male_household_info).text.toString() == "未添加")
                    intent.putExtra("title", "添加银行卡")
                else
                    intent.putExtra("title", "修改银行卡")
                startActivityForResult(intent, 1001)
            }
        }
    }

    override fun onSuccess(model: T) {
        // The overlay is hidden for every reply, whichever request it answers.
        requireView().findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE

        // MyInfoBean is tested first, so profile replies take this branch and only other BaseBean
        // replies, such as those to sign-in or invite, reach the second branch.
        if (model is MyInfoBean) {
            val bean: MyInfoBean = model

            // On "200" the phone number and verification state are also copied into Constants so
            // that other screens can read them.
            if (bean.code == "200") {
                this.bean = bean.data
                Constants.UserPhone = bean.data!!.mobile

                Constants.AUTHENTICATION = bean.data!!.authenticationState

                Glide.with(requireContext()).load(bean.data!!.headImg).apply(RequestOptions().error(R.mipmap.placeholder))
                        .into(requireView().findViewById<ImageViewPlus>(R.id.user_img))
                // An empty username falls back to the mobile number; a present one is passed
                // through Uri.decode, so "a%20b" shows as "a b".
                if (!TextUtils.isEmpty(bean.data!!.username))
                    requireView().findViewById<TextView>(R.id.user_nickname).text = Uri.decode(bean.data!!.username)
                else
                    requireView().findViewById<TextView>(R.id.user_nickname).text = bean.data!!.mobile

                requireView().findViewById<TextView>(R.id.user_store).text = "ID:" + bean.data!!.myID

                requireView().findViewById<TextView>(R.id.money).text = "¥" + bean.data!!.walletBalance
                requireView().findViewById<TextView>(R.id.integral).text = bean.data!!.integral

                // An inviteID of "0" means no inviter; the resulting label is what the
                // my_invisible tap checks before it opens the invite popup.
                if (bean.data!!.inviteID == "0")
                    requireView().findViewById<TextView>(R.id.invisible_code).text = "未添加"
                else
                    requireView().findViewById<TextView>(R.id.invisible_code).text = "ID:" + bean.data!!.inviteID

                // An isSignIn of "1" sets the label that the to_sign tap treats as already signed.
                if (bean.data!!.isSignIn == "1")
                    requireView().findViewById<TextView>(R.id.to_sign).text = "已签到"
                else
                    requireView().findViewById<TextView>(R.id.to_sign).text = "签到+1"

                // A verification state of "1" hides the verification entry; any other value,
                // including null, shows it.
                if (bean.data!!.authenticationState == "1")
                    requireView().findViewById<TextView>(R.id.my_channel).visibility = View.GONE
                else
                    requireView().findViewById<TextView>(R.id.my_channel).visibility = View.VISIBLE

                if (bean.data!!.isAddBank == "0")
                    requireView().findViewById<TextView>(R.id.male_household_info).text = "未添加"
                else
                    requireView().findViewById<TextView>(R.id.male_household_info).text = "已添加"
            } else if (bean.code == "0" && bean.message == "请登录用户") {
                startActivity(Intent(activity, LoginActivity::class.java))
            }else if (bean.code == "450") {
                ToolUtil.toLoginAgain(activity!!)
            } else {
                ToastUtils.showLong(bean.message)
            }
        }else if (model is BaseBean) {
            // For sign-in and invite replies the message is always toasted, and the button is
            // marked signed only when isSign is set and the code is "200". The isSign test must
            // run before initData, because initData resets the flag; the reload then brings the
            // other fields up to date.
            val bean: BaseBean = model
            ToastUtils.showLong(bean.message)
            if (isSign && bean.code == "200")
                requireView().findViewById<TextView>(R.id.to_sign).text = "已签到"
            initData()
            if (bean.code == "0" && bean.message == "请登录用户") {
                startActivity(Intent(activity, LoginActivity::class.java))
            }else if (bean.code == "450") {
                ToolUtil.toLoginAgain(activity!!)
            }
        }
    }

    override fun onFailed(msg: String?) {
        requireView().findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
        ToastUtils.showLong(msg)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Reloads the profile only when the bank-card screen opened with request code 1001 returns
     * RESULT_OK, so the bank label updates; a cancelled return leaves it as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            initData()
        }
    }
}
