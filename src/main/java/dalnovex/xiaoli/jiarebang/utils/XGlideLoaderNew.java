package dalnovex.xiaoli.jiarebang.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * The two loaders of newer screens; the loading is XGlideLoader's.
 */
public class XGlideLoaderNew {

    public static void displayImage(Context context, String url, ImageView imageView) {
        XGlideLoader.displayImage(context, url, imageView);
    }

    public static void displayImageCircular(Context context, String url, ImageView imageView) {
        XGlideLoader.displayImageCircular(context, url, imageView);
    }
}
