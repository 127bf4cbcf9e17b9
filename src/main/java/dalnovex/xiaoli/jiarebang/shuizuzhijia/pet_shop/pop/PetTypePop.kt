/*
 * Lets the user pick a pet type from a non-cyclic wheel in a full-width bottom dialog and returns
 * it through CallBack.onPetType when Save is pressed. curType tracks the choice: it starts at the
 * first default entry and follows the wheel listener. setData resets it to the item at the wheel's
 * current position when a new list is given.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.pop

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import com.dalmenix.pondteam.custom.wheelview.view.WheelPicker
import android.app.Dialog
import dalnovex.xiaoli.jiarebang.R

class PetTypePop(context: Context?, call: CallBack) : Dialog(context) {
    interface CallBack {
        fun onPetType(type:String)
    }
    lateinit var wheelPicker: WheelPicker
    var mContext: Context? = context
    var mCall: CallBack = call
    lateinit var btnSave: Button
    var curType: String = "短毛猫"

    /**
     * Call only after construction, since wheelPicker is bound in init. An empty list leaves
     * curType at its earlier value, which then names no item in the list.
     */
    fun setData(list: MutableList<String>) {
        wheelPicker.data = list
        if (list.isNotEmpty()) curType = list[wheelPicker.selectedItemPosition]
    }

    init {
        init()
    }

    fun init() {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.pop_pet_type, null)
        wheelPicker = view.findViewById(R.id.wheelPicker)
        btnSave = view.findViewById(R.id.btnSave)
        setContentView(view)
        wheelPicker.data = mutableListOf("短毛猫", "长毛猫", "小型犬", "中型犬", "大型犬")
        wheelPicker.isCyclic = false
        wheelPicker.setOnItemSelectedListener { picker, data, position ->
            curType = "${wheelPicker.data[position]}"
        }
        btnSave.setOnClickListener {
            mCall.onPetType(curType)
            dismiss()
        }
    }

    override fun show() {
        super.show()
        val window = window
        window.attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        val drawable = mContext?.resources?.getDrawable(R.color.transparent)
        window.setBackgroundDrawable(drawable)
        window.setGravity(Gravity.BOTTOM)
    }
}
