/*
 * Shows a form that adds, edits or deletes one aquarium record through UserPresenter and closes
 * itself once a result event reports success. The companion startActivity puts the record and a
 * mode code into the intent. initViews reads them back, fills the fields in edit mode and wires
 * the delete and save buttons. Replies are handled in update. The uid and bowlId fields carry the
 * edited record's keys from initViews to the edit and delete calls, and they stay empty in add
 * mode.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.waterinfo

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.dalmenix.pondteam.volley.ResultEntity
import java.io.Serializable
import java.util.Observable
import java.util.Observer
import kotlinx.android.synthetic.main.activity_water_product_info.*
import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.base.BaseActivity
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.WaterInfoBean

class AddWaterInfoActivity : BaseActivity(), Observer {
    /**
     * The presenter is given this activity, which also implements Observer, and its outcomes are
     * read in update.
     */
    private val userPresenter = UserPresenter(this)

    override fun initViews(savedInstanceState: Bundle?) {
        val data = intent.getSerializableExtra("data")
        val type = intent.getIntExtra("type", ADD_WATER_INFO)
        // Fields are prefilled only when the mode is edit and a record was passed. An edit request
        // without data shows the add title but still shows the delete button below.
        if (EDIT_WATER_INFO == type && data != null) {
            data as WaterInfoBean
            uid = data.uid
            bowlId = data.id
            etFishTankSize.setText(data.bowl_name)
            etWaterType.setText(data.bowl_type)
            etReminder.setText(data.bowl_info)
            initCustomToolbar("编辑水族信息")
        } else {
            initCustomToolbar("添加水族信息")
        }
        tvDelete.visibility = if (type == EDIT_WATER_INFO) View.VISIBLE else View.GONE
        tvDelete.setOnClickListener {
            // The button is hidden in add mode, so the keys sent here are the ones copied from the
            // passed record.
            userPresenter.By_PsBowl_del(uid, bowlId)
        }
        btnSave.setOnClickListener {
            when {
                // Size and fish type are required, while the reminder text may be left empty.
                etFishTankSize.text.toString().isEmpty() -> MAlert.alert("请填写鱼缸尺寸")
                etWaterType.text.toString().isEmpty() -> MAlert.alert("请填写鱼缸内鱼的种类")
                else -> {
                    // The mode is read from the intent again, and any value other than
                    // ADD_WATER_INFO is sent as an edit.
                    val fishType: Int = intent.getIntExtra("type", ADD_WATER_INFO)
                    when (fishType) {
                        ADD_WATER_INFO -> {
                            // A new record is tied to the value EmptyUtil.getSp returns for "id",
                            // not to uid.
                            userPresenter.By_PsBowl_add(
                                EmptyUtil.getSp("id"),
                                etFishTankSize.text.toString(),
                                etWaterType.text.toString(),
                                etReminder.text.toString()
                            )
                        }
                        else -> {
                            userPresenter.By_PsBowl_edit(
                                uid, bowlId,
                                etFishTankSize.text.toString(),
                                etWaterType.text.toString(),
                                etReminder.text.toString()
                            )
                        }
                    }

                }
            }
        }
    }

    /**
     * Both are set to an empty string when the activity is constructed, and initViews replaces
     * them only in edit mode.
     */
    private var uid = ""
    private var bowlId = ""

    override fun setView(): Int = R.layout.activity_water_product_info

    override fun update(o: Observable?, arg: Any?) {
        // A null from handlerError stops handling. Any non-zero code shows its message and returns
        // before the event switch, so the FAIL branches below run only with code 0.
        val entity = handlerError(arg) ?: return
        if (entity.code != 0){
            MAlert.alert(entity.msg)
            return
        }
        // Each SUCCESS event closes the form, and each FAIL event shows the message and leaves the
        // form open. Any other event type is ignored.
        when(entity.eventType){
            "By_PsBowl_add_SUCCESS" -> {
                finish()
            }
            "By_PsBowl_add_FAIL" -> {
                MAlert.alert(entity.msg)
            }
            "By_PsBowl_edit_SUCCESS" -> {
                finish()
            }
            "By_PsBowl_edit_FAIL" -> {
                MAlert.alert(entity.msg)
            }
            "By_PsBowl_del_SUCCESS" -> {
                finish()
            }
            "By_PsBowl_del_FAIL" -> {
                MAlert.alert(entity.msg)
            }
        }
    }

    override fun initData() {
    }

    /**
     * The two mode codes are also used as the request code of startActivityForResult, so the
     * caller's result callback receives the mode that was opened.
     */
    companion object {
        const val ADD_WATER_INFO = 301
        const val EDIT_WATER_INFO = 302

        @JvmStatic
        fun startActivity(activity: AppCompatActivity, data: WaterInfoBean?, type: Int) {
            with(Intent(activity, AddWaterInfoActivity::class.java)) {
                // The cast lets a null record be passed in add mode, in which case initViews finds
                // no data and skips prefilling.
                putExtra("data", data as Serializable?)
                putExtra("type", type)
                activity.startActivityForResult(this, type)
            }
        }
    }

}
