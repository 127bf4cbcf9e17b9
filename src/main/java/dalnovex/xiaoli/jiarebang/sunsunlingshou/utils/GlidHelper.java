/*
 * Loads images into an ImageView through Glide, from either a URL string or a drawable resource
 * id. The two-argument overloads bind the request to the application instance, so it follows the
 * application's lifetime rather than a screen's. The Activity overloads bind it to the activity,
 * cache the source data on disk, and load the fallback resource id only when url is null. They
 * return without loading when the activity is already destroyed; in loadGif that check is made
 * only on API 17 and above.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.utils;

import android.app.Activity;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalmenix.pondteam.app.MyApplication;
import com.dalmenix.pondteam.utils.LogUtils;

public class GlidHelper {


    public static void glidLoad(ImageView img, String url) {
        // The URL is logged under the tag "image_url" before every load, including null or empty
        // ones.
        LogUtils.w("image_url",url);
        Glide.with ( MyApplication.getInstance () ).load ( url ).into ( img );

    }

    public static void glidLoad(ImageView img, int rid) {
        Glide.with ( MyApplication.getInstance () ).load ( rid ).into ( img );

    }

    public static void loadGif(Activity context, ImageView img, String url, int resource) {
        // Activity.isDestroyed only exists from API 17, so below that the destroyed check cannot
        // be made; any exception thrown while starting the load is caught and ignored instead.
        if (Build.VERSION.SDK_INT < 17) {
            try {
                // Only null selects the resource id; an empty string still goes to the url branch
                // and is passed to Glide as is.
                if (url == null) {
                    Glide.with ( context)
                            .load ( resource )
                            .diskCacheStrategy ( DiskCacheStrategy.SOURCE )
                            .into ( img );
                } else {
                    Glide.with ( context)
                            .load ( url )
                            .diskCacheStrategy ( DiskCacheStrategy.SOURCE )
                            .into ( img );

                }
            } catch (Exception e) {

            }
        } else {
            // Glide does not allow a load on a destroyed activity, so returning here avoids
            // starting a request for a screen that is gone.
            if (context.isDestroyed ()) {
                return;
            } else {
                if (url == null) {
                    Glide.with ( context )
                            .load ( resource )
                            .diskCacheStrategy ( DiskCacheStrategy.SOURCE )
                            .into ( img );
                } else {
                    Glide.with ( context )
                            .load ( url )
                            .diskCacheStrategy ( DiskCacheStrategy.SOURCE )
                            .into ( img );

                }

            }

        }
    }

    /**
     * Makes the same choice as the API 17+ branch of loadGif, but with no version test and no
     * catch around the load.
     */
    public static void glidLoad(Activity context, ImageView img, String url, int resource) {
        if (context.isDestroyed ()) {
            return;
        }
        if (url == null) {
            Glide.with ( context )
                    .load ( resource )
                    .diskCacheStrategy ( DiskCacheStrategy.SOURCE )
                    .into ( img );
        } else {
            Glide.with ( context )
                    .load ( url )
                    .diskCacheStrategy ( DiskCacheStrategy.SOURCE )
                    .into ( img );

        }

    }
}
