/*
 * Downloads one image URL with OkHttp on a new thread and writes the body as a time-named JPEG in
 * the public Pictures directory. It then asks the media scanner to index the file so gallery apps
 * can see it, and calls the listener on the main thread. Any exception, including a non-2xx
 * status, skips the listener and shows a short failure toast on the main thread instead.
 */
package cn.dordanor.publicside.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载网络图片并保存到手机相册(Pictures 目录)
 */
public class DonwloadSaveImg {

    public void donwloadImg(final Context context, final String url, final DownloadImgSuccessListener listener) {
        // The worker thread only refers to the application context, not to the context passed in,
        // for the scan and the toast.
        final Context app = context.getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    // The result of mkdirs is ignored; if the directory can't be made, the
                    // FileOutputStream below throws and the failure toast path runs.
                    dir.mkdirs();
                    // Naming by millisecond time keeps repeated saves from overwriting each other,
                    // unless two saves fall in the same millisecond.
                    final File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                    try {
                        if (!response.isSuccessful()) {
                            // Throwing here sends a non-2xx status into the same catch as network
                            // and file errors.
                            throw new Exception("HTTP " + response.code());
                        }
                        FileOutputStream out = new FileOutputStream(file);
                        try {
                            // The whole body is read into memory before it is written out.
                            out.write(response.body().bytes());
                        } finally {
                            out.close();
                        }
                    } finally {
                        // Closing in finally releases the connection whether the status check or
                        // the write succeeded or threw.
                        response.close();
                    }
                    // 通知相册
                    MediaScannerConnection.scanFile(app, new String[]{file.getAbsolutePath()}, null, null);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadFinished();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(app, "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    public interface DownloadImgSuccessListener {
        void onDownloadFinished();
    }
}
