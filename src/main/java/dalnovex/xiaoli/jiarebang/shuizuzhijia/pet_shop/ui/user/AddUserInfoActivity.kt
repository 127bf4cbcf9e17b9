/*
 * A form screen for adding, editing or deleting one delivery contact, made up of name, phone,
 * address, coordinates and a default flag. When started with a "data" extra it fills the form from
 * that record. Picking a place in MapSelectAddressPop overwrites the address fields and
 * coordinates. Save validates the form, then sends an add or edit request through userPresenter
 * depending on the "type" extra. Replies arrive in update as an Observer: success events close the
 * screen and failures show the message.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.user

import android.os.Bundle
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import java.util.Observable
import java.util.Observer
import kotlinx.android.synthetic.main.activity_add_user_info.*
import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.base.BaseActivity
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.UserInfoBean
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.pop.MapSelectAddressPop
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.checkPhoneNum

/**
 * 描述：添加收货人信息
 */
class AddUserInfoActivity : BaseActivity(), Observer {
    /**
     * Coordinates come from the loaded record or the last map pick and are sent unchanged on save;
     * they stay 0.0 until one of those sets them.
     */
    private var mLat = 0.0
    private var mLng = 0.0
    /**
     * Save refuses to submit while this is empty, so in add mode a map pick is required before
     * saving.
     */
    private var mAddress = ""
    private var mAddressDetail = ""
    /**
     * uid and id identify the record being edited or deleted and are only set from the "data"
     * extra, so they stay empty in add mode.
     */
    private var uid = ""
    private var id = ""
    private val userPresenter = UserPresenter(this)
    /**
     * Chooses between the add and edit requests on save; any value other than ADD_USER_INFO sends
     * an edit.
     */
    private var type = UserInfoListActivity.ADD_USER_INFO


    override fun setView(): Int {
        return R.layout.activity_add_user_info
    }

    override fun initViews(savedInstanceState: Bundle?) {
        initCustomToolbar("我的信息")

        // The default is ADD_USER_INFO, so a missing "type" extra opens the screen in add mode.
        type = intent.getIntExtra("type", UserInfoListActivity.ADD_USER_INFO)
        // The list screen passes the chosen record here when its edit icon is tapped.
        if (intent.getSerializableExtra("data") != null) {
            val data = intent.getSerializableExtra("data") as UserInfoBean
            val name = data.name
            val phone = data.phone
            etName.setText(name)
            etPhone.setText(phone)
            uid = data.uid
            id = data.id
            mLat = data.lat
            mLng = data.lng
            // 地址与详细地址以最后一个空格分隔
            if(data.detail.lastIndexOf(" ") == -1){
                mAddress = data.detail
                mAddressDetail = ""
            }else{
                mAddress = data.detail.substring(0, data.detail.lastIndexOf(" ")).trim()
                // The substring starts at the space itself, and trim removes it.
                mAddressDetail = data.detail.substring(data.detail.lastIndexOf(" "), data.detail.length).trim()
            }
            tvChooseAddress.text = mAddress
            etAddress.setText(mAddressDetail)
            if(mAddressDetail.isNotEmpty()){
                // Puts the cursor after the prefilled detail text.
                etAddress.setSelection(mAddressDetail.length)
            }

            etPhone.setText(data.phone)
            swiDefault.isChecked = data.is_default == 1
        }

        tvDelete.setOnClickListener {
            // Uses the uid and id of the loaded record; a DEL success event in update closes the
            // screen.
            userPresenter.By_PsUserAddress_del(uid, id)
        }

        llSelectAddress.setOnClickListener {
            // The callback replaces the shown text and the stored address, detail and coordinates
            // that Save later sends.
            MapSelectAddressPop(this, object : MapSelectAddressPop.OnSelectListener {
                override fun callBack(address: String, detailAddress: String, lat: Double, lng: Double) {
                    tvChooseAddress.text = detailAddress
                    etAddress.setText(address)
                    if (detailAddress.isNotEmpty()) { etAddress.setSelection(address.length)}

                    mAddress = address
                    mAddressDetail = detailAddress
                    mLat = lat
                    mLng = lng
                }
            }).show()
        }
        btnSave.setOnClickListener {
            // Checks run in order: address, then name, then phone; the first failure shows an
            // alert and stops the save.
            if (mAddress == "") {
                MAlert.alert("请选择地址")
                return@setOnClickListener
            }
            if (etName.text.toString() == "") {
                MAlert.alert("请填写名字")
                return@setOnClickListener
            }
            if (!checkPhoneNum(etPhone.text.toString()) || etPhone.text.toString() == "") {
                MAlert.alert("请填写正确的手机号码")
                return@setOnClickListener
            }
            if (type == UserInfoListActivity.ADD_USER_INFO) {
                // The owner id is read from stored preferences. The saved detail is the shown
                // address plus a space plus the typed detail, which is the same form that
                // initViews splits at its last space.
                userPresenter.By_PsUserAddress_add(EmptyUtil.getSp("id"), etName.text.toString(),
                        etPhone.text.toString(), tvChooseAddress.text.toString() + " " + etAddress.text, mLat, mLng,
                        if (swiDefault.isChecked) 1 else 0)
            } else {
                userPresenter.By_PsUserAddress_edit(uid, id, etName.text.toString(),
                        etPhone.text.toString(), tvChooseAddress.text.toString() + " " + etAddress.text, mLat, mLng,
                        if (swiDefault.isChecked) 1 else 0)
            }
        }
    }

    override fun update(observable: Observable?, o: Any?) {
        // Returns early when handlerError gives no bean.
        val bean = handlerError(o) ?: return
        // A nonzero code shows the message whatever the event type.
        if (bean.code != 0) {
            MAlert.alert(bean.msg)
        } else {
            when (bean.eventType) {
                "BY_PSUSERADDRESS_ADD_SUCCESS" -> {
                    // Closing returns to the list, whose onResume reloads the addresses.
                    finish()
                }
                "BY_PSUSERADDRESS_ADD_FAIL" -> {
                    MAlert.alert(bean.msg)
                }
                "BY_PSUSERADDRESS_EDIT_SUCCESS" -> {
                    finish()
                }
                "BY_PSUSERADDRESS_EDIT_FAIL" -> {
                    MAlert.alert(bean.msg)
                }
                "BY_PSUSERADDRESS_DEL_SUCCESS" -> {
                    finish()
                }
                "BY_PSUSERADDRESS_DEL_FAIL" -> {
                    MAlert.alert(bean.msg)
                }
            }
        }
    }

    override fun initData() {

    }
}
