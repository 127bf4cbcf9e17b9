package dalnovex.xiaoli.jiarebang.utils;

import android.app.Activity;

import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

/**
 * Opens the image picker for a screen; the picked image paths reach the callback.
 */
public class GalleryUtil {

    /** At most 9 images, the most a post or comment holds. */
    public static void galleryConfig(Activity activity, IHandlerCallBack callBack) {
        galleryConfig(activity, callBack, 9);
    }

    public static void galleryConfig(Activity activity, IHandlerCallBack callBack, int maxSize) {
        GalleryConfig config = new GalleryConfig.Builder().iHandlerCallBack(callBack).maxSize(maxSize).build();
        GalleryPick.getInstance().setGalleryConfig(config).open(activity);
    }
}
