/*
 * Detects the soft keyboard opening and closing for one activity. It watches global layout changes
 * of the content view and compares the visible window frame with the root view's height. onCreate
 * must be called once to install the listener. keyBoardHeight remembers the last reported height,
 * so the listener hears each new height once and hears of closing with the height that was
 * showing.
 */
package cn.dordanor.publicside.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘弹出/收起, 回调键盘高度
 */
public class KeyBoardHelperUtil {

    private Activity activity;
    private OnKeyBoardStatusChangeListener onKeyBoardStatusChangeListener;
    /**
     * 0 means closed; otherwise this is the height last passed to OnKeyBoardPop.
     */
    private int keyBoardHeight = 0;

    public KeyBoardHelperUtil(Activity activity) {
        this.activity = activity;
    }

    public void onCreate() {
        final View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                content.getWindowVisibleDisplayFrame(r);
                int screenHeight = content.getRootView().getHeight();
                // The strip below the visible frame is what the keyboard covers. For example, a
                // 2000 px root with r.bottom at 1200 gives 800, which is more than 2000/4 = 500
                // and so counts as a keyboard. A 100 px navigation bar does not count.
                int height = screenHeight - r.bottom;
                // 超过屏幕的 1/4 才算键盘
                if (height > screenHeight / 4) {
                    // Layout passes fire often, so only a changed height is reported, such as when
                    // the keyboard resizes while open.
                    if (height != keyBoardHeight) {
                        keyBoardHeight = height;
                        if (onKeyBoardStatusChangeListener != null) {
                            onKeyBoardStatusChangeListener.OnKeyBoardPop(height);
                        }
                    }
                } else if (keyBoardHeight > 0) {
                    // The old height is kept so the close callback can report what was showing
                    // before the field is reset.
                    int old = keyBoardHeight;
                    keyBoardHeight = 0;
                    if (onKeyBoardStatusChangeListener != null) {
                        onKeyBoardStatusChangeListener.OnKeyBoardClose(old);
                    }
                }
            }
        });
    }

    public void setOnKeyBoardStatusChangeListener(OnKeyBoardStatusChangeListener listener) {
        this.onKeyBoardStatusChangeListener = listener;
    }

    public interface OnKeyBoardStatusChangeListener {
        void OnKeyBoardPop(int keyBoardHeight);

        void OnKeyBoardClose(int oldKeyBoardHeight);
    }
}
