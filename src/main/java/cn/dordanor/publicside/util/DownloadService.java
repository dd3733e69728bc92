/*
 * IntentService that downloads the APK named by the "url" extra into update.apk in the app's
 * external Downloads files directory, then opens the package installer. onHandleIntent runs on the
 * service's worker thread, so progress goes through report. report posts to the main thread and
 * forwards to the static listener set by setListener. Progress runs from 0 to 99 while bytes
 * arrive and reaches 100 only once the file and the response are closed, just before install. A
 * failure shows a toast and skips both.
 */
package cn.dordanor.publicside.util;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载新版本安装包(extra "url")到应用外部文件目录, 报告进度, 完成后打开安装界面
 */
public class DownloadService extends IntentService {

    /**
     * Static, so a screen can register before any service instance exists; it holds one listener
     * at a time, and setting null stops reports.
     */
    private static ProgressChangeListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DownloadService() {
        super("DownloadService");
    }

    public static void setListener(ProgressChangeListener l) {
        listener = l;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing intent or a missing url extra ends the job with no report and no toast.
        String url = intent == null ? null : intent.getStringExtra("url");
        if (url == null) {
            return;
        }
        // Every download uses the fixed name update.apk, which replaces any earlier file.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        try {
            file.getParentFile().mkdirs();
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            try {
                if (!response.isSuccessful()) {
                    throw new Exception("HTTP " + response.code());
                }
                // OkHttp gives -1 when the length is unknown, and then every percent below stays
                // 0.
                long total = response.body().contentLength();
                InputStream in = response.body().byteStream();
                FileOutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int last = -1;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        // Scaling by 99 keeps 100 for after the file is complete. For example,
                        // 4096 of 8192 bytes gives 4096*99/8192 = 49. The long arithmetic avoids
                        // int overflow on large files.
                        int percent = total > 0 ? (int) (done * 99 / total) : 0;
                        // Only a changed percent is posted, so a large file sends about 100
                        // main-thread messages rather than one per 8 KB chunk.
                        if (percent != last) {
                            last = percent;
                            report(percent);
                        }
                    }
                } finally {
                    out.close();
                }
            } finally {
                response.close();
            }
            // Reached only after out and response are closed, so 100 means the file on disk is
            // complete.
            report(100);
            install(file);
        } catch (Exception e) {
            e.printStackTrace();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void report(final int progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.progress(progress);
                }
            }
        });
    }

    //打开系统安装界面
    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "cn.dordanor.publicside.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required because a Service, not an Activity, starts this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public interface ProgressChangeListener {
        void progress(int progress);
    }
}
