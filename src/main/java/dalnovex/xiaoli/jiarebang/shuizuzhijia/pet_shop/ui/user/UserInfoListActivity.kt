/*
 * Lists the current user's saved delivery contacts and hands one back to the caller as the "data"
 * result. onResume requests the list through userPresenter each time the screen becomes visible,
 * so the list refreshes after returning from AddUserInfoActivity. update refills userInfoList,
 * which the adapter displays directly. Tapping a row returns that record. The edit icon opens
 * AddUserInfoActivity in edit mode, and the Add button opens it in add mode. When the screen was
 * started with an "infoId", leaving it by back returns either the matching record or a blank one.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.user

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.Lg
import com.dalmenix.pondteam.utils.SingleGson
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import java.util.Observable
import java.util.Observer
import kotlinx.android.synthetic.main.activity_user_info_list.*
import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.base.BaseActivity
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.MyAddressInfoBean
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.UserInfoBean

class UserInfoListActivity : BaseActivity(), Observer {
    private val userPresenter = UserPresenter(this)
    /**
     * The adapter is built over userInfoList itself, so that list must be changed in place with
     * clear and addAll, not reassigned.
     */
    private lateinit var addUserInfoAdapter: BaseQuickAdapter<UserInfoBean, BaseViewHolder>
    private var userInfoList = ArrayList<UserInfoBean>()
    /**
     * Id of the address the caller currently holds; it is empty when no "infoId" extra was given.
     */
    private var addressId = ""

    companion object {
       /**
        * These are passed as the "type" extra to AddUserInfoActivity, which treats any value other
        * than ADD_USER_INFO as edit.
        */
       const val ADD_USER_INFO = 111
       const val EDIT_USER_INFO = 112
    }

    override fun initData() {

    }

    override fun setView(): Int {
        return R.layout.activity_user_info_list
    }

    override fun initViews(savedInstanceState: Bundle?) {
        initCustomToolbar("我的信息")
        // The toolbar back button goes through onBackPressed so that the same result logic
        // applies.
        lt_main_title_left.setOnClickListener {
            onBackPressed()
        }
        addressId = intent.getStringExtra("infoId") ?: ""
        addUserInfoAdapter = object : BaseQuickAdapter<UserInfoBean, BaseViewHolder>(
                R.layout.item_user_info_list
                , userInfoList) {
            override fun convert(helper: BaseViewHolder, item: UserInfoBean) {
                helper.setText(R.id.tvUsername, item.name)
                        .setText(R.id.tvUserPhone, item.phone)
                        .setText(R.id.tvUserAddress, item.detail)
                        .setVisible(R.id.tvDefault, item.is_default == 1)
                        .addOnClickListener(R.id.ivEdit)
            }
        }
        // A row tap returns the chosen bean under "data", the same key that AddUserInfoActivity
        // reads.
        addUserInfoAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent()
            intent.putExtra("data", userInfoList[position])
            setResult(RESULT_OK, intent)
            finish()
        }
        addUserInfoAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view!!.id == R.id.ivEdit) {
                // Passes the row's record and EDIT_USER_INFO so the form opens prefilled and saves
                // with an edit request.
                val intent = Intent(mBaseActivity, AddUserInfoActivity::class.java)
                intent.putExtra("data", userInfoList[position])
                intent.putExtra("type", EDIT_USER_INFO)
                startActivity(intent)
            }
        }
        rvAddUserInfo.adapter = addUserInfoAdapter
        rvAddUserInfo.layoutManager = LinearLayoutManager(this)
        btnAdd.setOnClickListener {
            val intent = Intent(mBaseActivity, AddUserInfoActivity::class.java)
            intent.putExtra("type", ADD_USER_INFO)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        Lg.i("UID: " + EmptyUtil.getSp("id"))
        // Requests page 1 with 20 items, so only the first 20 addresses are ever shown.
        userPresenter.By_PsUserAddress_my(EmptyUtil.getSp("id"), 1, 20)
    }

    override fun update(p0: Observable?, p1: Any?) {
        val bean = handlerError(p1) ?: return
        if (bean.code != 0) {
            MAlert.alert(bean.msg)
        } else {
            when (bean.eventType) {
                "BY_PSUSERADDRESS_MY_SUCCESS" -> {
                    // The payload is converted with toString and parsed by Gson into
                    // MyAddressInfoBean, whose list replaces the current rows.
                    val myAddressInfoBean = SingleGson.getGson().fromJson(bean.data.toString(), MyAddressInfoBean::class.java)
                    userInfoList.clear()
                    userInfoList.addAll(myAddressInfoBean.list)
                    addUserInfoAdapter.notifyDataSetChanged()
                }
                "BY_PSUSERADDRESS_MY_FAIL" -> {
                    MAlert.alert(bean.msg)
                }
            }
        }
    }

    override fun onBackPressed() {
        // This only applies when the caller gave an infoId and the list has loaded; otherwise back
        // returns no result.
        if (!TextUtils.isEmpty(addressId) && userInfoList.size > 0) {
            for(bean in userInfoList) {
                // Returns the record with the caller's id as it is now loaded, including any edits
                // made on this visit.
                if (TextUtils.equals(bean.id, addressId)) {
                    val intent = Intent()
                    intent.putExtra("data", bean)
                    setResult(RESULT_OK, intent)
                    super.onBackPressed()
                    return
                }
            }

            val intent = Intent()
            // When no loaded record has that id, a bean with empty strings and zero numbers is
            // returned instead.
            val defaultAddress = UserInfoBean("", "", "", 0.toDouble(), 0.toDouble(),
                    "", 0, "", "", 0)
            intent.putExtra("data", defaultAddress)
            setResult(RESULT_OK, intent)
            super.onBackPressed()

        } else {
            super.onBackPressed()
        }
    }
}
