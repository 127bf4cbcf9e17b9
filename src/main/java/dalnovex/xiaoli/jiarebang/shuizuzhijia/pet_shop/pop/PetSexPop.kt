/*
 * A bottom-anchored dialog with a non-cyclic two-item wheel. `curSex` holds the last selected
 * entry. Save sends it to `CallBack.onSex` and closes the dialog. `curSex` starts as the wheel's
 * first entry, so saving without scrolling returns that entry.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.pop

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.dalmenix.pondteam.custom.wheelview.view.WheelPicker
import dalnovex.xiaoli.jiarebang.R

class PetSexPop(context: Context?, call : CallBack) : Dialog(context) {
    var mContext: Context? = null
    lateinit var wheelPicker : WheelPicker
    lateinit var btnSave : Button
    var curSex = "公"
    var  mCall : CallBack
    init {
        mContext = context
        mCall = call
        init()
    }

    fun init() {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.pop_pet_sex, null)
        wheelPicker = view.findViewById(R.id.wheelPicker)
        btnSave = view.findViewById(R.id.btnSave)
        setContentView(view)

        wheelPicker.data = mutableListOf("公", "母")
        wheelPicker.isCyclic = false
        wheelPicker.setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
            override fun onItemSelected(picker: WheelPicker, data: Any?, position: Int) {
                // Reads the value from the picker's data by position, so `curSex` is always one of
                // the two listed entries.
                curSex = wheelPicker.data.get(position).toString()
            }
        })
        btnSave.setOnClickListener(View.OnClickListener {
           mCall.onSex(curSex)
            dismiss()
        })
    }

    override fun show() {
        super.show()
        val window = window
        // Sized after `super.show()` so the window's attributes exist. It wraps its content in
        // height, spans the full width and sits at the bottom.
        window.attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.setBackgroundDrawable(mContext?.resources?.getDrawable(R.color.transparent))
        window.setGravity(Gravity.BOTTOM)
    }

    interface CallBack{
        fun onSex(sex : String)
    }
}
