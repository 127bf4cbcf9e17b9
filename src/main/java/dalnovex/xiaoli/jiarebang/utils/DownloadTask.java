package dalnovex.xiaoli.jiarebang.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

/**
 * Downloads the image at url (share thumbnails, covers) and passes the Bitmap, or null on any
 * failure, to the callback on the UI thread. The execute() arguments are ignored; the url given
 * to the constructor is used. The file counterpart is DownloadVodTask.
 */
public class DownloadTask extends AsyncTask<String, Object, Bitmap> {
    Context context;
    final private String url;
    private final DownLoadCallback downLoadCallback;

    public DownloadTask(Context context, String url, DownLoadCallback downLoadCallback) {
        this.context = context;
        this.url = url;
        this.downLoadCallback = downLoadCallback;
    }

    public interface DownLoadCallback {
        void downloadFinish(Bitmap bitmap);
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            byte[] data = Util.getHtmlByteArray(url);
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            Log.e("test", "download image error", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (downLoadCallback != null) {
            downLoadCallback.downloadFinish(bitmap);
        }
    }
}
