package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.view

import android.content.Context
import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/**
 * The title bar of the pet-service screens: an icon at the left (the back arrow), the screen's
 * title in the middle and an optional text action at the right (e.g. 发布).
 */
class CustomToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val leftIcon = ImageView(context)
    private val mainTitle = TextView(context)
    private val rightText = TextView(context)

    init {
        addView(leftIcon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START or Gravity.CENTER_VERTICAL))
        mainTitle.textSize = 17f
        addView(mainTitle, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        rightText.visibility = View.GONE
        addView(rightText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
    }

    fun setMainTitleLeftDrawable(@DrawableRes res: Int) {
        leftIcon.setImageResource(res)
    }

    fun setMainTitle(title: String) {
        mainTitle.text = title
    }

    fun getMainTitle(): String = mainTitle.text.toString()

    /** Shows the right action with this text. */
    fun setMainTitleRightText(text: String) {
        rightText.text = text
        rightText.visibility = View.VISIBLE
    }

    fun setMainTitleRightColor(@ColorInt color: Int) {
        rightText.setTextColor(color)
    }

    fun setRightViewOnClickListener(listener: (View) -> Unit) {
        rightText.setOnClickListener(listener)
    }

    fun setLeftViewOnClickListener(listener: (View) -> Unit) {
        leftIcon.setOnClickListener(listener)
    }
}
