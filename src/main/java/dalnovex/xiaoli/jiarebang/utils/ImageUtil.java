package dalnovex.xiaoli.jiarebang.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Image helpers: the file path behind a picked image, and a blocking image download.
 */
public class ImageUtil {

    /** The file path of a "file:" or media "content:" uri; null when it has none. */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception ignored) {
            // A provider without a DATA column has no file path.
        }
        return null;
    }

    /** Downloads and decodes the image at url (call off the UI thread); null on failure. */
    public static Bitmap getMyBitmap(Context context, String url) {
        try {
            byte[] data = Util.getHtmlByteArray(url);
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            return null;
        }
    }
}
