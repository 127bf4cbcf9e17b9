/*
 * Screen for adding or editing a pet, chosen by the "type" extra (ADD_PET_INFO or EDIT_PET_INFO).
 * In edit mode it pre-fills the form from the PetBean extra and keeps its uid and id for the edit
 * and delete calls. Save checks the required fields, then sends the form through UserPresenter.
 * The presenter reports back through update(), which closes the screen on success or shows the
 * message. Callers start it through the companion, which passes the type as the request code.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.petinfo

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import java.util.Observable
import java.util.Observer
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.activity_add_pet_info.*
import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.base.BaseActivity
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.PetBean
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.pop.PetSexPop
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.pop.PetTypePop
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.getPetType
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.getPetTypeDes
import dalnovex.xiaoli.jiarebang.utils.SoftKeyboardUtil

class AddPetInfoActivity : BaseActivity(), Observer {

    /**
     * Built with this activity, which implements Observer, and results come back in update().
     */
    private val userPresenter: UserPresenter = UserPresenter(this)
    /**
     * Both stay empty in add mode and are set only from the PetBean in edit mode.
     */
    private var uid = ""
    private var id = ""

    override fun initViews(savedInstanceState: Bundle?) {
        val petBean = intent.getSerializableExtra("data")
        // The form is pre-filled only when the type is edit and a PetBean was passed.
        if (EDIT_PET_INFO == intent.getIntExtra("type", ADD_PET_INFO) && petBean != null) {
            petBean as PetBean
            uid = petBean.uid
            id = petBean.id
            etPetName.setText(petBean.name)
            tvPetType.setText(getPetTypeDes(petBean.pet_type))
            // Sex 1 shows as 公 and any other value as 母; save maps 公 back to 1 and all else to 0.
            tvPetSex.setText(if (petBean.sex == 1) "公" else "母")
            etPetYearsOld.setText(petBean.age.toString())
            // Each flag is checked only when its stored value is exactly 1.
            swiJueYu.isChecked = petBean.sterilise == 1
            swiYiMiao.isChecked = petBean.vaccin == 1
            swiJiBing.isChecked = petBean.diseases == 1
            etReminder.setText(petBean.note)

            initCustomToolbar("编辑宠物信息")
        } else {
            initCustomToolbar("添加宠物信息")
        }


        //宠物类型
        tvPetType.setOnClickListener {
            SoftKeyboardUtil.hideKeyboard(this)
            PetTypePop(this, object : PetTypePop.CallBack {
                override fun onPetType(type: String) {
                    tvPetType.setText(type)
                }
            }).show()
        }

        //宠物性别
        tvPetSex.setOnClickListener {
            SoftKeyboardUtil.hideKeyboard(this)
            PetSexPop(this, object : PetSexPop.CallBack {
                override fun onSex(sex: String) {
                    tvPetSex.setText(sex)
                }
            }).show()
        }

        // The delete button appears only when the type extra is EDIT_PET_INFO.
        tvDelete.visibility = if (EDIT_PET_INFO == intent.getIntExtra("type", ADD_PET_INFO)) View.VISIBLE else View.GONE
        //删除
        tvDelete.setOnClickListener {
            userPresenter.By_PsPetInfo_del(uid,id)
        }

        //保存
        btnSave.setOnClickListener {

            // Checks run in order name, type, sex, age, and the first empty field alerts and stops
            // the save.
            if (etPetName.text.toString().length == 0) {
                MAlert.alert("请选择宠物昵称")
                return@setOnClickListener
            }

            if (tvPetType.text.toString().length == 0) {
                MAlert.alert("请选择宠物类型")
                return@setOnClickListener
            }
            if (tvPetSex.text.toString().length == 0) {
                MAlert.alert("请选择宠物性别")
                return@setOnClickListener
            }
            if (etPetYearsOld.text.toString().length == 0) {
                MAlert.alert("请选择宠物年龄")
                return@setOnClickListener
            }

            // Add uses the "id" stored in shared preferences as the owner. Edit sends the uid and
            // id kept from the PetBean. Both send age as raw text, and getPetType turns the shown
            // label back into a type value.
            if (intent.getIntExtra("type", ADD_PET_INFO) == ADD_PET_INFO)
                userPresenter.By_PsPetInfo_add(
                    EmptyUtil.getSp("id"),
                    etPetName.text.toString(),
                    getPetType(tvPetType.text.toString()),
                    etPetYearsOld.text.toString(),
                    if (tvPetSex.text == "公") 1 else 0,
                    etReminder.text.toString(),
                    if (swiJueYu.isChecked) 1 else 0,
                    if (swiYiMiao.isChecked) 1 else 0,
                    if (swiJiBing.isChecked) 1 else 0
                )
            else
                userPresenter.By_PsPetInfo_edit(
                    uid,
                    id,
                    etPetName.text.toString(),
                    getPetType(tvPetType.text.toString()),
                    etPetYearsOld.text.toString(),
                    if (tvPetSex.text == "公") 1 else 0,
                    etReminder.text.toString(),
                    if (swiJueYu.isChecked) 1 else 0,
                    if (swiYiMiao.isChecked) 1 else 0,
                    if (swiJiBing.isChecked) 1 else 0
                )
        }
    }

    override fun update(o: Observable?, arg: Any?) {
        // A null from handlerError ends handling at once.
        val result = handlerError(arg) ?: return
        // Any nonzero code alerts and returns here, so the when below only sees results with code
        // 0.
        if (result.code != 0) {
            MAlert.alert(result.msg)
            return
        }
        when (result.eventType) {
            "BY_PSPETINFO_ADD_SUCCESS" -> {
                // Each success event just closes the screen, and event types not listed are
                // ignored.
                finish()
            }
            "BY_PSPETINFO_ADD_FAIL" -> {
                MAlert.alert(result.msg)
            }
            "BY_PSPETINFO_DEL_SUCCESS" -> {
                finish()
            }
            "BY_PSPETINFO_DEL_FAIL" -> {
                MAlert.alert(result.msg)
            }
            "BY_PSPETINFO_EDIT_SUCCESS" ->{
                finish()
            }

            "BY_PSPETINFO_EDIT_FAIL" -> {
                MAlert.alert(result.msg)
            }
        }
    }

    override fun setView() = R.layout.activity_add_pet_info

    override fun initData() {
    }

    companion object {
        /**
         * These values are both the mode flag and the request code used by startActivity.
         */
        const val ADD_PET_INFO = 201
        const val EDIT_PET_INFO = 202
        @JvmStatic
        fun startActivity(activity: AppCompatActivity, data: PetBean?, type: Int) {
            val intent = Intent(activity, AddPetInfoActivity::class.java)

            // data may be null, as when adding a new pet.
            intent.putExtra("data", data)
            intent.putExtra("type", type)
            activity.startActivityForResult(intent, type)
        }
    }
}
