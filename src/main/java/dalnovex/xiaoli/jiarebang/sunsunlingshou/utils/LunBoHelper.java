/*
 * Builds one ImageView per image for a CarouselView banner and hands the finished list over with
 * setImageBitmaps. Each view uses FIT_XY, so images are stretched to fill the carousel whatever
 * their aspect ratio. The overloads differ in where the images come from and how clicks work. URL
 * lists are loaded through XGlideLoader, with optional per-position click callbacks and a
 * selection listener. A comma-separated path string and BannerBean entries are both prefixed with
 * Const.imgurl. For BannerBean entries, each view carries its link and link type as tags for a
 * shared click listener.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dalmenix.pondteam.bean.BannerBean;
import com.dalmenix.pondteam.utils.Const;
import com.dalmenix.pondteam.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.holder.CarsouelSelectLisenter;
import dalnovex.xiaoli.jiarebang.holder.ItemClickListener;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.widget.CarouselView;
import dalnovex.xiaoli.jiarebang.utils.XGlideLoader;

public class LunBoHelper {

    public void setLunBoData(Context context, CarouselView carouselView, List<String> photoUrls) {
        ArrayList<ImageView> imageViews = new ArrayList<> ();
        for (int i = 0; i < photoUrls.size (); i++) {
            final ImageView imageView = new ImageView ( context );
            imageView.setScaleType ( ImageView.ScaleType.FIT_XY );
            XGlideLoader.displayImage ( context, photoUrls.get ( i ), imageView );
            imageViews.add ( imageView );
            // The tag stores the list index, so code that receives the view can recover its
            // position; for "a.jpg","b.jpg" the tags are 0 and 1.
            imageView.setTag ( i );
        }
        carouselView.setImageBitmaps ( imageViews );
    }
    public void setLunBoData(Context context, CarouselView carouselView, List<String> photoUrls, ItemClickListener listener) {
        ArrayList<ImageView> imageViews = new ArrayList<> ();
        for (int i = 0; i < photoUrls.size (); i++) {
            final ImageView imageView = new ImageView ( context );
            imageView.setScaleType ( ImageView.ScaleType.FIT_XY );
            XGlideLoader.displayImage ( context, photoUrls.get ( i ), imageView );
            imageViews.add ( imageView );
            imageView.setTag ( i );
            // The lambda needs an effectively final copy of the loop index; it reports this
            // captured position, not the view's tag.
            final int position = i;
            imageView.setOnClickListener ( v -> {
                // With a null listener each view still gets an OnClickListener, but clicking it
                // does nothing.
                if (null != listener) {
                    listener.onItemClick ( imageView, position );
                }
            } );

        }
        carouselView.setImageBitmaps ( imageViews );
    }
    public void setLunBoData(Context context, CarouselView carouselView, List<String> photoUrls, ItemClickListener listener, CarsouelSelectLisenter carsouelSelectLisenter) {
        ArrayList<ImageView> imageViews = new ArrayList<> ();
        for (int i = 0; i < photoUrls.size (); i++) {
            final ImageView imageView = new ImageView ( context );
            imageView.setScaleType ( ImageView.ScaleType.FIT_XY );
            XGlideLoader.displayImage ( context, photoUrls.get ( i ), imageView );
            imageViews.add ( imageView );
            imageView.setTag ( i );
            final int position = i;
            imageView.setOnClickListener ( v -> {
                if (null != listener) {
                    listener.onItemClick ( imageView, position );
                }
            } );

        }
        // Unlike the other overloads, this one also registers the selection listener and hides the
        // cursor; the listener is set before the images are handed over.
        carouselView.setCarsouelSelectLisenter ( carsouelSelectLisenter );
        carouselView.setImageBitmaps ( imageViews );
        carouselView.setCursorVisible ( false );
    }
    public void setLunBoData(Context context, CarouselView carouselView, String  photo) {
        ArrayList<ImageView> imageViews = new ArrayList<> ();
        List<String> photoUrls=new ArrayList<> ();
        // An empty string returns before setImageBitmaps is called, so no list is handed to the
        // carousel.
        if (photo.equals ( "" )){
            return;
        }
        // For "a.jpg,b.jpg" this gives two paths. split drops trailing empty pieces, so "a.jpg,"
        // gives one, but ",a.jpg" keeps a leading "" that loads Const.imgurl alone.
        if (photo.contains ( "," )) {
            // Arrays.asList returns a fixed-size list, so nothing can be added to photoUrls after
            // this branch.
            photoUrls = Arrays.asList ( photo.split ( "," ) );
        } else {
            photoUrls.add(photo);
        }
        for (int i = 0; i < photoUrls.size (); i++) {
            final ImageView imageView = new ImageView ( context );
            imageView.setScaleType ( ImageView.ScaleType.FIT_XY );
            // These paths are relative and get the Const.imgurl prefix. They load through
            // GlidHelper on the application context rather than through XGlideLoader.
            GlidHelper.glidLoad ( imageView, Const.imgurl+photoUrls.get ( i ) );
            LogUtils.w("img_url",Const.imgurl+photoUrls.get ( i ));
            imageViews.add ( imageView );
            imageView.setTag ( i );
        }
        carouselView.setImageBitmaps ( imageViews );
    }
    public void setXiaoLiFragmentBanner(Context context, CarouselView carouselView, ArrayList<BannerBean> photoUrls, View.OnClickListener listener) {
        ArrayList<ImageView> imageViews = new ArrayList<> ();
        for (int i = 0; i < photoUrls.size (); i++) {
            final ImageView imageView = new ImageView ( context );
            imageView.setScaleType ( ImageView.ScaleType.FIT_XY );
            // BannerBean.getImg is a relative path; the full request URL is the prefix plus that
            // path.
            String request_url=Const.imgurl+photoUrls.get ( i ).getImg ();
            LogUtils.w("request_url",request_url);
            XGlideLoader.displayImage ( context,request_url, imageView );
            imageViews.add ( imageView );

            // The default tag holds the banner's link and tag_second holds its link type. The one
            // shared listener must read both from the clicked view to tell the banners apart. No
            // index tag is set here.
            imageView.setTag ( photoUrls.get ( i ).getUrl () );
            imageView.setTag(R.id.tag_second,photoUrls.get ( i ).getUrl_type (  ));
            imageView.setOnClickListener (listener);
        }
        carouselView.setImageBitmaps ( imageViews );
    }
}
