/*
 * Full-screen popup that collects a phone number and hands it to a ToAddInviteListener. The
 * constructor inflates the layout, keeps the EditText, routes the confirm button to onClick and
 * sizes the window to the screen. On confirm, onClick reads the text, calls the listener and
 * closes the popup.
 */
package cn.dordanor.publicside.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.dordanor.publicside.R;

import com.blankj.utilcode.util.ScreenUtils;

public class InvisiblePopwindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private ToAddInviteListener listener;

    private EditText invisiable_phone;

    public InvisiblePopwindow(Context context, ToAddInviteListener listener) {
        this.mContext = context;
        this.listener = listener;

        // A throwaway LinearLayout parent lets the layout's root params be resolved, while
        // attachToRoot false keeps the view detached so setContentView can own it.
        View popwindowView = LayoutInflater.from(context).inflate(R.layout.popwindow_invisible, new LinearLayout(context), false);
        setContentView(popwindowView);

        invisiable_phone = popwindowView.findViewById(R.id.invisiable_phone);

        popwindowView.findViewById(R.id.confirm).setOnClickListener(this);

        setWidth(ScreenUtils.getScreenWidth());
        setHeight(ScreenUtils.getScreenHeight());
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.take_photo_anim);
        // This last call replaces the BitmapDrawable set above, so the translucent black is the
        // background that shows behind the content.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                // The raw text goes to the listener without checks, so an empty field yields an
                // empty string; listener must be non-null.
                listener.toAddInvite(invisiable_phone.getText().toString());
                dismiss();
                break;
        }
    }

    public interface ToAddInviteListener {
        void toAddInvite(String phone);
    }
}
