/*
 * Downloads the video at the URL given to the constructor into the public Movies directory as a
 * timestamped .mp4. Back on the UI thread, it passes the file, or null on any failure, to the
 * callback, asks the media scanner to index the file and shows a toast. doInBackground ignores its
 * varargs and reads only the url field. The whole video is held in memory before it is written.
 */
package dalnovex.xiaoli.jiarebang.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import dalnovex.xiaoli.jiarebang.app.App;

public class DownloadVodTask extends AsyncTask<String, Object, File> {
    Context context;

    public DownloadVodTask(Context context, String url, DownLoadCallback downLoadCallback) {
        this.context = context;
        this.url = url;
        this.downLoadCallback = downLoadCallback;
    }

    public interface DownLoadCallback {
        void downloadFinish(File file);
    }

    final private String url;
    private final DownLoadCallback downLoadCallback;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected File doInBackground(String... strings) {
        Log.e("test", "start Download");
        // A null or empty URL returns null without any network call, and onPostExecute still
        // reports that null to the callback.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            File file;
            byte[] data = Util.getHtmlByteArray(url);
            Log.e("test", "start Download length:" + data.length);
            // The name is the current millisecond count, so a download at 1234567890123 ms becomes
            // 1234567890123.mp4.
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                    System.currentTimeMillis() + ".mp4");

            Log.e("test", "start Download" + file.getAbsolutePath());
            // try-with-resources closes the stream even when the write throws; the exception then
            // reaches the catch below and the task yields null.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(data);
            }
            return file;
        } catch (Exception e) {
            Log.e("test", "error", e);
            Log.e("test", "start Download error");
        }
        return null;
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        // The callback runs before the null check, so callers hear about failures as well as
        // successes.
        if (downLoadCallback != null) {
            downLoadCallback.downloadFinish(file);
        }
        if (file == null) {
            return;
        }
        Log.e("test", "save Download" + file.getAbsolutePath());
        // Only a saved file is scanned, so gallery apps can list it; the scan callback only logs.
        MediaScannerConnection.scanFile(App.getInstance(), new String[]{file.getAbsolutePath()},
                null,
                (s, uri) -> {
                    Log.e("test", "Scanned " + s + ":");
                    Log.e("test", "-> uri=" + String.valueOf(uri));
                });
        Toast.makeText(context, "视频已保存，可在相册中查看", Toast.LENGTH_SHORT).show();

    }
}
