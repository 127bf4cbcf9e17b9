/*
 * Supplies a template for screens: onCreate sets the theme and portrait orientation, registers the
 * activity with the application, inflates the layout id from setView, styles the status bar, then
 * calls initViews and initData in that order. Subclasses supply those three hooks.
 * initCustomToolbar wires a back arrow that finishes the screen, and handlerError turns a network
 * result into a ResultEntity, flagging errors with an unknown event type.
 */
package dalnovex.xiaoli.jiarebang.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.dalmenix.pondteam.app.MyApplication
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.dalmenix.pondteam.volley.ResultEntity
import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.view.CustomToolbar

abstract class BaseActivity : AppCompatActivity() {

    val EVENT_TYPE_UNKNOWN = BaseActivity::class.java.name + "_unknown"
    lateinit var mBaseActivity: BaseActivity

    /** The screen itself, in the getter form the pet-service screens call from Kotlin. */
    @JvmName("baseActivity")
    fun getMBaseActivity(): BaseActivity = mBaseActivity

    abstract fun setView(): Int

    abstract fun initViews(savedInstanceState: Bundle?)

    abstract fun initData()

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.NoActionBarTheme)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        MyApplication.getInstance().addActivity(this)
        // Assigned before the hooks run, so initViews and initData can read mBaseActivity without
        // a lateinit failure.
        mBaseActivity = this
        setContentView(setView())
        ImmersionBar.with(this)
                .statusBarColor(R.color.dbdfe0)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init()

        initViews(savedInstanceState)
        initData()
    }

    open fun initCustomToolbar(title:String){
        findViewById<CustomToolbar>(R.id.customtoolbar).setMainTitleLeftDrawable(R.mipmap.icon_grey_back)
        findViewById<CustomToolbar>(R.id.customtoolbar).setMainTitle("" + title)
        findViewById<TextView>(R.id.lt_main_title_left).setOnClickListener{
            finish()
        }
    }

    open fun handlerError(data: Any?): ResultEntity? {
        val mResultEntity = data as? ResultEntity
        if (mResultEntity == null) {
            // Any argument that is not a ResultEntity, null included, yields a code -1 entity with
            // the format-error message instead of throwing.
            return ResultEntity(-1, "数据格式错误!~", mResultEntity)
        }
        if (mResultEntity.hasError()) {
            if (mResultEntity.msg != null) {
                val msg = mResultEntity.msg
                // Only an unknown-host error in the message triggers the connect-to-network alert;
                // other errors just get the event type.
                if (msg.contains("java.net.UnknownHostException")) {
                    MAlert.alert("请连接网络 ")
                }
            }
            mResultEntity.eventType = EVENT_TYPE_UNKNOWN
        }
        return mResultEntity
    }
}
