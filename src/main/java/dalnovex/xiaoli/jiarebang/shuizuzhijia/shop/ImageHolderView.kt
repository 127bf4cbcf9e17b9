/*
 * Supplies each banner page's view: createView builds one stretched ImageView, and UpdateUI loads
 * that page's image string into it with Glide, showing lingshou_logo if loading fails.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.shop

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.bigkoo.convenientbanner.holder.Holder
import com.bumptech.glide.Glide

import dalnovex.xiaoli.jiarebang.R

class ImageHolderView : Holder<String> {


    private lateinit var imageView: ImageView;
    override fun createView(context: Context): View {

        imageView = ImageView(context);
        imageView.scaleType = ImageView.ScaleType.FIT_XY;
        return imageView;
    }


    override fun UpdateUI(context: Context, position: Int, data: String) {
        Glide.with(context).load(data).error(R.drawable.lingshou_logo).into(imageView);
    }

}
