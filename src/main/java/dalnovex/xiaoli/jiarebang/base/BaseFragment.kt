/*
 * Gives fragments a template: onCreateView inflates the layout id from setView without attaching
 * it, and onViewCreated then calls initView with that view, followed by initData. Helpers fetch
 * strings, colours and child views. handlerError flags error results with the shared unknown event
 * type and alerts on unknown-host failures.
 */
package dalnovex.xiaoli.jiarebang.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.dalmenix.pondteam.volley.ResultEntity

abstract class BaseFragment : Fragment() {

    abstract fun setView(): Int

    abstract fun initView(view: View)

    abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
       // attachToRoot is false because the fragment manager adds the returned view to the
       // container itself.
       return inflater.inflate(setView(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
    }

    /** The fragment's view; only valid between onCreateView and onDestroyView (the support library lacks it). */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView")

    /** A view of the fragment's layout by id, as an activity's findViewById. */
    fun <T : View> findViewById(id: Int): T = requireView().findViewById(id)

    open fun getStringValue(stringValue: Int): String {
        return resources.getString(stringValue)
    }

    open fun getColorValue(color: Int): Int {
        return resources.getColor(color)
    }

    open fun handlerError(data: Any?): ResultEntity {
        // Unlike the activity version, a null or non-ResultEntity argument throws here instead of
        // returning a format-error entity.
        val mResultEntity = data as ResultEntity
        if (mResultEntity.hasError()) {
            if (mResultEntity.msg != null) {
                val msg = mResultEntity.msg
                if (msg.contains("java.net.UnknownHostException")) {
                    MAlert.alert("请连接网络 ")
                }
            }
            mResultEntity.eventType = com.dalmenix.pondteam.base.BaseActivity.EVENT_TYPE_UNKNOWN
        }
        return mResultEntity
    }
}
