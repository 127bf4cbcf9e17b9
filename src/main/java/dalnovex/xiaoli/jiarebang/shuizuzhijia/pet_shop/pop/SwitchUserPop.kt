/*
 * Offers account actions in a centered dialog. Switching and deleting the user are passed to
 * CallBack, cancel just closes the dialog, and the privacy entry closes it and opens WebActivity
 * with a title and page address. Views are bound and listeners set once in init during
 * construction, and show sizes the window each time it displays.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.pop

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.txby.zxing.utils.DisplayUtil
import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.web.WebActivity

class SwitchUserPop(context: Context?, callback: CallBack) : Dialog(context) {
    var mContext: Context? = context
    /**
     * 回调
     */
    var mCallBack: CallBack = callback
    /**
     * Implemented by the host. Each method runs just before the dialog dismisses itself.
     */
    interface CallBack {
        fun onSwitchUser()
        fun onDeleteUser()
    }

    lateinit var tvSwitchUserTip: TextView
    lateinit var tvSwitchUser: TextView
    lateinit var tvDeleteUser: TextView
    lateinit var tvCancel: TextView
    lateinit var tvUserPrivacy: TextView
    init {
        init()
    }

    fun init() {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.pop_switch_user, null)
        setContentView(view)
        tvSwitchUserTip = view.findViewById(R.id.tvSwitchUserTip)
        tvSwitchUser = view.findViewById(R.id.tvSwitchUser)
        tvDeleteUser = view.findViewById(R.id.tvDeleteUser)
        tvCancel = view.findViewById(R.id.tvCancel)
        tvUserPrivacy = view.findViewById(R.id.tvUserPrivacy)

        tvSwitchUser.setOnClickListener {
            mCallBack.onSwitchUser()
            dismiss()
        }
        tvDeleteUser.setOnClickListener {
            mCallBack.onDeleteUser()
            dismiss()
        }
        tvCancel.setOnClickListener {
            dismiss()
        }
        // The dialog is dismissed first, so it is already closed when the web page opens.
        tvUserPrivacy.setOnClickListener {
            dismiss()
            goToLicense(
                "隐私权政策",
                "http://api.aquarium-app.example/privacy.html"
            )
        }
    }

    override fun show() {
        super.show()
        val window = window
        // Width is the full screen width minus 100 dp, for example 1440 - 400 = 1040 px at four
        // pixels per dp. Height follows the content.
        window.attributes.width =
            ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(
                this.mContext,
                100f
            )
        window.attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        val drawable = mContext?.resources?.getDrawable(R.color.transparent)
        window.setBackgroundDrawable(drawable)
        window.setGravity(Gravity.CENTER)
    }

    /**
     * Sends the title and address as the "title" and "url" intent extras and starts WebActivity
     * from mContext.
     */
    private  fun goToLicense(title: String, url: String) {
        val intent = Intent(mContext, WebActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("url", url)
        mContext?.startActivity(intent)
    }
}
