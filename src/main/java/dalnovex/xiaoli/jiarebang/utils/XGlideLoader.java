package dalnovex.xiaoli.jiarebang.utils;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

import dalnovex.xiaoli.jiarebang.R;

/**
 * Glide wrappers used by lists and screens: network, local and resource images, plain, round
 * or with rounded corners, with the app's placeholder.
 */
public class XGlideLoader {

    public static void displayImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.drawable.default_img).error(R.drawable.default_img)
                .into(imageView);
    }

    public static void displayImage(Context context, @DrawableRes int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    public static void displayImageCircular(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.drawable.default_img).error(R.drawable.default_img)
                .transform(new GlideCircleTransform(context)).into(imageView);
    }

    /**
     * A user's round avatar, with the default avatar while loading and when there is none. An
     * avatar url stays the same when the user changes the picture, so it is never cached.
     */
    public static void displayImageCircularForUser(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.drawable.user_default).error(R.drawable.user_default)
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new GlideCircleTransform(context)).into(imageView);
    }

    /** A file on the phone, as a path or a "file://" url. */
    public static void displayLocalImage(Context context, String path, ImageView imageView) {
        if (path != null && path.startsWith("file://")) {
            Glide.with(context).load(path).placeholder(R.drawable.default_img).error(R.drawable.default_img)
                    .into(imageView);
        } else {
            Glide.with(context).load(new File(String.valueOf(path))).placeholder(R.drawable.default_img)
                    .error(R.drawable.default_img).into(imageView);
        }
    }

    public static void displayLocalImage(Context context, @DrawableRes int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    public static void displayRoundedCornerImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.drawable.default_img).error(R.drawable.default_img)
                .transform(new GlideRoundTransform(context)).into(imageView);
    }
}
