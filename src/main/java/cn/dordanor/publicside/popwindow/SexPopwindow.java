/*
 * Full-screen popup with two radio buttons that reports the chosen sex as a Chinese string to an
 * onSelectListener. The constructor keeps the boy and girl buttons and routes confirm and cancel
 * to onClick. Confirm reads the buttons, calls the listener once and dismisses, while cancel
 * dismisses without calling it. The BaseView methods are empty.
 */
package cn.dordanor.publicside.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import cn.dordanor.publicside.R;
import cn.dordanor.publicside.myretrofit.view.BaseView;

import com.blankj.utilcode.util.ScreenUtils;

public class SexPopwindow extends PopupWindow implements View.OnClickListener, BaseView {

    private Context mContext;
    private onSelectListener listener;

    private RadioButton boy;
    private RadioButton girl;

    public SexPopwindow(Context context, onSelectListener listener) {
        this.mContext = context;
        this.listener = listener;

        View popwindowView = LayoutInflater.from(context).inflate(R.layout.popwindow_sex, new LinearLayout(context), false);
        setContentView(popwindowView);

        boy = popwindowView.findViewById(R.id.boy);
        girl = popwindowView.findViewById(R.id.girl);

        popwindowView.findViewById(R.id.confirm).setOnClickListener(this);
        popwindowView.findViewById(R.id.btnCancle).setOnClickListener(this);

        setWidth(ScreenUtils.getScreenWidth());
        setHeight(ScreenUtils.getScreenHeight());
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.take_photo_anim);
        // Overrides the BitmapDrawable above, so the translucent black is what shows behind the
        // content.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                // Only boy is checked here: when boy is not checked the result is "女", even if
                // girl is unchecked as well.
                if (boy.isChecked()) {
                    listener.onSelect("男");
                } else {
                    listener.onSelect("女");
                }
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

    /**
     * Receives "男" or "女" exactly once per confirm tap.
     */
    public interface onSelectListener {
        void onSelect(String which);
    }


}
