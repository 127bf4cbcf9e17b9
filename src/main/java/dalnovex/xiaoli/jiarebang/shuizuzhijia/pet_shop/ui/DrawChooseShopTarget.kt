/*
 * A Glide target that puts the loaded drawable, or a fallback logo when loading fails, into the
 * given ImageView, then calls the activity's setChooseShopOverly with the held view and store.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.Store

class DrawChooseShopTarget : SimpleTarget<GlideDrawable> {
    private lateinit var iv: ImageView
    private lateinit var activity: PetShopActivity
    private lateinit var mView: View
    private lateinit var store: Store

    /**
     * All four fields are lateinit and set only here, so each callback can use them.
     */
    constructor(iv: ImageView, activity: PetShopActivity, mView: View, store: Store) {
        this.iv = iv
        this.activity = activity
        this.mView = mView
        this.store = store
    }

    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
        super.onLoadFailed(e, errorDrawable)
        iv.setImageResource(R.mipmap.icon_ling_shou_cricle_logo)
        // Runs on both outcomes, after the image is set, so the overlay step happens whether or
        // not the picture loaded.
        activity.setChooseShopOverly(mView, store)
    }

    override fun onResourceReady(resource: GlideDrawable?, glideAnimation: GlideAnimation<in GlideDrawable>?) {
        iv.setImageDrawable(resource)
        activity.setChooseShopOverly(mView, store)
    }
}
