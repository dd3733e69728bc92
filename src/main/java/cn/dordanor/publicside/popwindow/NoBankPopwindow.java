/*
 * Full-screen popup with two buttons: confirm opens AddBankActivity and cancel only closes the
 * popup, and both dismiss it. The constructor inflates the layout, routes both buttons to onClick
 * and sizes the window to the screen. The BaseView callbacks have empty bodies, so passing this
 * popup where a BaseView is expected has no visible effect.
 */
package cn.dordanor.publicside.popwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.dordanor.publicside.R;
import cn.dordanor.publicside.activity.AddBankActivity;
import cn.dordanor.publicside.myretrofit.view.BaseView;

import com.blankj.utilcode.util.ScreenUtils;

public class NoBankPopwindow extends PopupWindow implements View.OnClickListener, BaseView {

    private Context mContext;

    public NoBankPopwindow(Context context) {
        this.mContext = context;

        View popwindowView = LayoutInflater.from(context).inflate(R.layout.popwindow_no_bank, new LinearLayout(context), false);
        setContentView(popwindowView);

        popwindowView.findViewById(R.id.confirm).setOnClickListener(this);
        popwindowView.findViewById(R.id.btnCancle).setOnClickListener(this);

        setWidth(ScreenUtils.getScreenWidth());
        setHeight(ScreenUtils.getScreenHeight());
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.take_photo_anim);
        // Replaces the BitmapDrawable set above, so this translucent black is the background that
        // shows.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                // No new-task flag is added, so this start relies on mContext being an Activity
                // context.
                mContext.startActivity(new Intent(mContext, AddBankActivity.class));
                dismiss();
                break;

            case R.id.btnCancle:
                dismiss();
                break;
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onSuccess(Object value) {

    }

    @Override
    public void onFailed(String error_msg) {

    }
}
