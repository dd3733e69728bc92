/*
 * Screen-wide popup of up to three choice buttons plus cancel. Each choice posts its own what-code
 * to the caller's Handler and then closes the popup, while cancel sends nothing. isAddVoid decides
 * whether the btnTakeVoid row appears. The caller owns the Handler and must map 110, 111 and 112
 * to its own actions.
 */
package cn.dordanor.publicside.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dordanor.publicside.R;

import com.blankj.utilcode.util.ScreenUtils;

public class PhotoPopwindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private Handler mHandler;

    /**
     * mHandler must be non-null, since every choice button sends to it.
     */
    public PhotoPopwindow(Context context, Handler mHandler, boolean isAddVoid) {
        this.mContext = context;
        this.mHandler = mHandler;

        View popwindowView = LayoutInflater.from(context).inflate(R.layout.popwindow_takephoto, new LinearLayout(context), false);
        setContentView(popwindowView);

        TextView takePhoto = popwindowView.findViewById(R.id.btnTakePhoto);
        TextView takeVoid = popwindowView.findViewById(R.id.btnTakeVoid);
        TextView chooseFromAlbum = popwindowView.findViewById(R.id.btnChooseFromAlbum);
        TextView btnCancle = popwindowView.findViewById(R.id.btnCancle);

        if (isAddVoid) {
            takeVoid.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE removes the row from layout so the popup shrinks; the
            // listener is still attached, but a gone view receives no taps.
            takeVoid.setVisibility(View.GONE);
        }

        takePhoto.setOnClickListener(this);
        takeVoid.setOnClickListener(this);
        chooseFromAlbum.setOnClickListener(this);
        btnCancle.setOnClickListener(this);

        setWidth(ScreenUtils.getScreenWidth());
        // Only the width fills the screen; the height wraps the buttons, so the dim background
        // covers just the popup's own area.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.take_photo_anim);
        // This replaces the BitmapDrawable set just above.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnTakePhoto:
                //拍照
                mHandler.sendEmptyMessage(110);
                dismiss();
                break;
            case R.id.btnTakeVoid:
                // Sent only when btnTakeVoid is visible, that is, when isAddVoid was true.
                mHandler.sendEmptyMessage(112);
                dismiss();
                break;
            case R.id.btnChooseFromAlbum:
                //从相册选择
                mHandler.sendEmptyMessage(111);
                dismiss();
                break;
            case R.id.btnCancle:
                dismiss();
                break;
        }
    }
}
