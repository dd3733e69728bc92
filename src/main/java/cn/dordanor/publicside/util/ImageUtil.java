/*
 * Reads images from file paths and shrinks them, either into a base64 string of a down-sampled
 * JPEG or into a JPEG file in the external cache. Both routes first decode only the bounds to
 * choose a sample size, then decode the scaled bitmap and re-encode it as JPEG.
 * compressBitmapToFile keeps any file whose quality-100 re-encode is at most 100 KB. Otherwise it
 * writes a scaled, quality-reduced copy to one fixed file. startCompress runs that work on an
 * AsyncTask and hands the resulting path to a listener.
 */
package cn.dordanor.publicside.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.yalantis.ucrop.util.BitmapLoadUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片工具类
 */

public class ImageUtil {

    private CompressCompleteListener mListener;

    /**
     * bitmap →base64
     */
    public static String bitmapToBase64(String filePath) {
        Bitmap bitmap = getSmallBitmap(filePath);
        // A file that can't be decoded gives "", as compressBitmapToFile does.
        if (bitmap == null) return "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 40 keeps the string short at a cost in detail; Base64.DEFAULT inserts line
        // breaks into the output.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        byte[] bitmapBytes = baos.toByteArray();
        return Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
    }



    /**
     * 按480x480采样读取缩小的图片
     */
    public static Bitmap getSmallBitmap(String imgPath) {
        int reqWidth = 480;
        int reqHeight = 480;
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        // Calculate inSampleSize
        options.inSampleSize = BitmapLoadUtils.calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Returns null if the file can't be decoded, which bitmapToBase64 checks for.
        return BitmapFactory.decodeFile(imgPath, options);
    }


    /**
     * 压缩图片
     */
    public String compressBitmapToFile(Context context, final String filePath) {
        // Every call writes to the same file name, so each compression replaces the previous
        // result; use or copy the returned path before compressing again.
        String outPath = context.getExternalCacheDir().getAbsolutePath() + "/id_compress.jpg";
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            ByteArrayOutputStream tByteArrayOutputStream_temp = new ByteArrayOutputStream();
            // This full-quality encode only measures size. An undecodable file leaves bitmap null,
            // the call throws, and the catch returns "".
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, tByteArrayOutputStream_temp);
            // Size in KB of a quality-100 re-encode. At or below 100 KB the original file is
            // returned as it is.
            int tSize = tByteArrayOutputStream_temp.toByteArray().length / 1024;
            if (tSize > 100) {

                BitmapFactory.Options newOpts = new BitmapFactory.Options();
                // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
                newOpts.inJustDecodeBounds = true;
                newOpts.inSampleSize = 1;
                BitmapFactory.decodeFile(filePath, newOpts);

                int tTargetWidth = 720;
                int tTargetHeight = 1028;
                // For a 3000x4000 photo computeSize gives 4, so the bitmap decodes at about
                // 750x1000.
                int tResizeScale = computeSize(newOpts, tTargetWidth, tTargetHeight);
                newOpts.inSampleSize = tResizeScale;
                newOpts.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(filePath, newOpts);
                int quality = 75;
                ByteArrayOutputStream tByteArrayOutputStream = new ByteArrayOutputStream();
                // Starts at quality 75. Because of integer division, the loop below re-encodes
                // only while the output is 3 MB or more, 10 quality points lower on each pass.
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, tByteArrayOutputStream);
                //循环判断如果压缩后图片是否大于2M,大于继续压缩
                while ((tByteArrayOutputStream.toByteArray().length / 1024 / 1024) > 2) {
                    //重置ByteArrayOutputStream
                    tByteArrayOutputStream.reset();
                    //每次质量降低10继续压缩
                    quality -= 10;

                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, tByteArrayOutputStream);
                }
                // The encoded bytes are already in the stream, so the bitmap can be freed before
                // the file write.
                bitmap.recycle();
                //存储压缩后图片
                File temp = new File(outPath);
                if (!temp.exists()) {
                    temp.createNewFile();
                }
                try (FileOutputStream fos = new FileOutputStream(temp)) {
                    fos.write(tByteArrayOutputStream.toByteArray());
                    fos.flush();
                }
                tByteArrayOutputStream.close();
            }
            // Small files come back unchanged, as the original path rather than a copy.
            if (tSize <= 100) outPath = filePath;
        }catch (Exception e){
            // Any failure, such as an undecodable file or a write error, yields an empty path and
            // a log line.
            outPath = "";
            Log.e("Test","e------------->"+e.getMessage());
        }
        return outPath;
    }


    /**
     * Rounds odd dimensions up to even, then returns the smaller of the rounded height and width
     * ratios to 720x1028, at least 1. Example: 1080x1920 gives round(1.87)=2 and round(1.5)=2, so
     * 2. For 300x2000 the width ratio rounds to 0, so 0 is the smaller and is raised to 1. Taking
     * the smaller ratio can leave one side above its target.
     */
    private int computeSize(BitmapFactory.Options options, int tTargetWidth, int tTargetHeight) {
        int w = options.outWidth;
        int h = options.outHeight;
        if (w % 2 == 1) {
            w++;
        }
        if (h % 2 == 1) {
            h++;
        }
        int tSize = 1;
        if (h > tTargetHeight || w > tTargetWidth) {
            int tSizeHeight = Math.round((float) h / (float) tTargetHeight);
            int tSizeWidth = Math.round((float) w / (float) tTargetWidth);
            tSize = tSizeHeight < tSizeWidth ? tSizeHeight : tSizeWidth;
        }

        if (tSize <= 0)
            return 1;
        return tSize;
    }


    /**
     * Returns at once. The listener, if not null, later gets the output path, or "" on failure, on
     * the main thread.
     */
    public void startCompress(String filePath, Context context,
                              CompressCompleteListener listener) {
        CompressAscyTask tCompressAscyTask = new CompressAscyTask(context, listener);
        tCompressAscyTask.execute(filePath);
    }


    public interface CompressCompleteListener {
        public void onCompressComplete(String filePath);
    }

    /**
     * A non-static inner class, so doInBackground can call the enclosing ImageUtil's
     * compressBitmapToFile.
     */
    public class CompressAscyTask extends AsyncTask<String, Void, String> {
        private Context mContext;
        private CompressCompleteListener mListener;

        public CompressAscyTask(Context context, CompressCompleteListener listener) {
            mContext = context;
            mListener = listener;
        }

        @Override
        protected String doInBackground(String... filePaths) {
            // Only the first path is compressed; any extra arguments to execute are ignored.
            return compressBitmapToFile(mContext, filePaths[0]);
        }

        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            if (mListener != null)
                mListener.onCompressComplete(filePath);
        }

    }

}
