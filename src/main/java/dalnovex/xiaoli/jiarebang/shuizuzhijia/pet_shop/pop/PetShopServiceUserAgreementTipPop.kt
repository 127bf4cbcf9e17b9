/*
 * Shows a centered notice dialog that the tvYes text closes. init builds and attaches the layout
 * during construction, and show then sizes the window to its content over a transparent
 * background.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.pop

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import dalnovex.xiaoli.jiarebang.R

class PetShopServiceUserAgreementTipPop(context: Context?) : Dialog(context) {
    var mContext: Context? = context
    lateinit var tvYes: TextView

    init {
        init()
    }

    /**
     * Runs from the initializer, so tvYes is bound and wired before any caller can reach the
     * dialog.
     */
    fun init() {
        val inflater = LayoutInflater.from(context)
        val view =
            inflater.inflate(R.layout.pop_pet_shop_service_user_agreement_tip, null)
        tvYes = view.findViewById(R.id.tvYes)
        tvYes.setOnClickListener { dismiss() }
        setContentView(view)
    }

    override fun show() {
        // The window settings below are applied after super.show(), so they are set again on every
        // show.
        super.show()
        val window = window
        window.attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        val drawable = mContext?.resources?.getDrawable(R.color.transparent)
        window.setBackgroundDrawable(drawable)
        window.setGravity(Gravity.CENTER)
    }
}
