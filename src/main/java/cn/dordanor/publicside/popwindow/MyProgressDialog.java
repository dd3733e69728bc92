/*
 * Dialog that starts a download through DownloadService and mirrors its progress. onCreate sets
 * the layout, applies the cancel rules and then wires the views, registering the dialog with
 * DownloadService as its progress listener. After that, progress() moves the bar. Each tap on
 * agreen starts the service again with loadUrl as the "url" extra.
 */
package cn.dordanor.publicside.popwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dordanor.publicside.R;
import cn.dordanor.publicside.util.DownloadService;

/**
 * Download progress dialog. agreen downloads loadUrl through DownloadService, and the cancel
 * button shows only when cancle is true.
 */
public class MyProgressDialog extends Dialog implements DownloadService.ProgressChangeListener {

    private ProgressBar progress;
    private TextView agreen;
    private String loadUrl;
    private Activity activity;
    private boolean cancle;
    /**
     * tip is the text for the message view; it is only applied once onCreate runs.
     */
    private String tip;

    /**
     * Only stores the arguments; every view is looked up later in onCreate.
     */
    public MyProgressDialog(@NonNull Activity activity, @StyleRes int themeResId, String loadUrl, boolean cancle, String message) {
        super(activity, themeResId);
        this.loadUrl = loadUrl;
        this.activity = activity;
        this.cancle = cancle;
        this.tip = message;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_popwindow);
        // setContentView must come before initView, since every findViewById there searches this
        // layout.
        initData();
        initView();
    }

    /**
     * The back key may cancel the dialog only when the update is optional (cancle); taps
     * outside it never do.
     */
    private void initData() {
        setCancelable(cancle);
        setCanceledOnTouchOutside(false);
    }


    private void initView() {
        agreen = findViewById(R.id.agreen);
        progress = findViewById(R.id.progress);
        DownloadService.setListener(this);

        TextView message = findViewById(R.id.message);
        TextView cancleBtn = findViewById(R.id.null_data);

        message.setText(tip);
        if (cancle) {
            cancleBtn.setVisibility(View.VISIBLE);
        } else {
            cancleBtn.setVisibility(View.GONE);
        }

        agreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DownloadService fetches the package, reports progress() and opens the installer.
                activity.startService(new Intent(activity, DownloadService.class).putExtra("url", loadUrl));
            }
        });

        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog; nothing here stops a service already started by agreen.
                dismiss();
            }
        });
    }

    @Override
    public void progress(int progress_length) {
        progress.setProgress(progress_length);
        // Only an exact 100 relabels agreen to 重新下载 ("download again"); for example, 99 just moves
        // the bar.
        if (progress_length == 100) {
            agreen.setText("重新下载");
        }
    }
}
