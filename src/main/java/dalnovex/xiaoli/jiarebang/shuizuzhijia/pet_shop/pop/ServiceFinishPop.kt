/*
 * Shows a fixed-size centered completion dialog that touches outside cannot cancel. Only the close
 * image is wired here. getIvClose and getButton let the caller attach its own handlers to the
 * close image and to the finish button.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.pop

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import com.blankj.utilcode.util.ScreenUtils
import com.txby.zxing.utils.DisplayUtil
import dalnovex.xiaoli.jiarebang.R

class ServiceFinishPop(context: Context?) : Dialog(context) {
    var mContext: Context? = context

    init {
        init()
    }


    fun init() {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.pop_service_finish, null)
        setContentView(view)

        setCanceledOnTouchOutside(false)

        findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }

    }

    override fun show() {
        super.show()
        val window = window
        // Height is 327 dp converted to pixels. Width is the app screen width minus 100 dp, for
        // example 1080 - 300 = 780 px at three pixels per dp.
        window.attributes.height =
            DisplayUtil.dip2px(this.mContext, 327F)
        window.attributes.width = (ScreenUtils.getAppScreenWidth()
                - DisplayUtil.dip2px(this.mContext, 100f))
        val drawable = mContext?.resources?.getDrawable(R.color.transparent)
        window.setBackgroundDrawable(drawable)
        window.setGravity(Gravity.CENTER)

    }

    fun getIvClose() : ImageView{
        return findViewById<ImageView>(R.id.ivClose)
    }
    fun getButton() : Button{
        return findViewById<Button>(R.id.btnFinish)
    }
}
