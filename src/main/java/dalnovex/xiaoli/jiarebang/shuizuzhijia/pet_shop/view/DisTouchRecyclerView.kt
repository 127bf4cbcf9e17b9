package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * A list nested in a list row (the goods of an order) that takes no touches, so a tap or a
 * scroll on it goes to the row that holds it.
 */
class DisTouchRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean = false

    override fun onTouchEvent(e: MotionEvent?): Boolean = false
}
