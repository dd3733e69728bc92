/*
 * Shows a centered confirmation dialog with an optional title, a message and cancel and confirm
 * buttons, and runs a caller-supplied action on confirm. The constructor only stores the texts and
 * the action, and onCreate builds the views from them. show() then widens the window once it
 * exists.
 */
package cn.dordanor.publicside.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cn.dordanor.publicside.R;

import java.util.Objects;

/**
 * 自定义弹窗
 */

public class ConfirmDialog extends Dialog {

    private Context context;
    private String title;
    private String tips;
    /**
     * May be null; in that case confirm only closes the dialog.
     */
    private Runnable runnable;

    private TextView tv_title;
    private TextView tv_tips;
    private TextView tv_cancel;
    private TextView tv_confirm;

    public ConfirmDialog(@NonNull Context context,String title, @NonNull String message,Runnable runnable) {
        super(context, R.style.loadingDialog);
        this.context = context;
        this.title = title;
        this.tips = message;
        this.runnable = runnable;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);

        tv_title = findViewById(R.id.tv_title);
        tv_tips = findViewById(R.id.tv_tips);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_confirm = findViewById(R.id.tv_confirm);

        tv_cancel.setOnClickListener(this::cancel);
        tv_confirm.setOnClickListener(this::confirm);
        // A null or empty title leaves the layout's own title text in place rather than blanking
        // it.
        if(!TextUtils.isEmpty(title))tv_title.setText(title);
        tv_tips.setText(tips);

    }

    @Override
    public void show() {
        super.show();
        // Applied after super.show() so the window's attributes are set on a showing dialog. The
        // window spans the full width, and the decor view then gets len_16 padding on the left and
        // right, leaving that margin on each side of the screen.
        WindowManager.LayoutParams layoutParams  = Objects.requireNonNull(getWindow()).getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
        getWindow().getDecorView().setPadding((int) context.getResources().getDimension(R.dimen.len_16),0,(int) context.getResources().getDimension(R.dimen.len_16),0);
    }

    private void cancel(View view) {
        dismiss();
    }

    private void confirm(View view) {
        // The action runs before dismiss, so it sees the dialog still showing; if it throws,
        // dismiss is not reached and the dialog stays open.
        if (runnable != null)runnable.run();
        dismiss();
    }
}
