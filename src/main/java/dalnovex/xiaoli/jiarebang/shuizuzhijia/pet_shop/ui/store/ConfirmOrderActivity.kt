/*
 * Shows an order-confirmation screen for a pet-shop service booking. Incoming items are split into
 * two lists, each with its own adapter and quantity buttons, and a running total is shown.
 * Contact, time, pet, bowl and address details are read from SPPetShopUtil and displayed.
 * initViews creates both lists and adapters, and initData then fills them from the "data" extra,
 * so initData depends on initViews having run first. Committing sends the stored booking fields
 * plus every item as JSON to SubmittingActivity, then closes this screen and any PetStoreActivity.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.store

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dalmenix.pondteam.app.MyApplication
import com.dalmenix.pondteam.utils.SingleGson
import com.dalmenix.pondteam.utils.UtilsBigDecimal
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import kotlinx.android.synthetic.main.activity_confirm_order.*
import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.base.BaseActivity
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.ConfirmItemBean
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.SubmittingActivity
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.store.adapter.ConfirmGoodsAdapter
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.store.adapter.ConfirmOrderGoodsAdapter
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.SPPetShopUtil
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.format2Point

class ConfirmOrderActivity : BaseActivity() {
    /**
     * Items from the "data" extra whose cate is not "6", shown in rvGoods; on commit it also
     * receives every entry of mOrderList.
     */
    private lateinit var mList: ArrayList<ConfirmItemBean>
    private lateinit var mConfirmGoodsAdapter: ConfirmGoodsAdapter
    /**
     * Items whose cate is "6", shown in rvOrderGoods inside llOrderGoods.
     */
    private lateinit var mOrderList: ArrayList<ConfirmItemBean>
    private lateinit var mConfirmOrderGoodsAdapter: ConfirmOrderGoodsAdapter
    override fun initViews(savedInstanceState: Bundle?) {
        initCustomToolbar("服务专区")
        mList = arrayListOf()
        mConfirmGoodsAdapter = ConfirmGoodsAdapter(R.layout.item_confirm_goods, mList)
        // The adapter works on the same list it was given, so changing cnt here and calling
        // notifyDataSetChanged is what redraws the row.
        mConfirmGoodsAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.framePlus -> {
                    // The plus button stops at 99, so counts raised here stay in the range 1..99.
                    if (mList[position].cnt == 99) {
                        MAlert.alert("最多选择99件")
                        return@setOnItemChildClickListener
                    }
                    mList[position].cnt++
                    mConfirmGoodsAdapter.notifyDataSetChanged()
                }
                R.id.frameReduce -> {
                    // Lowering a count from 1 to 0 removes the row. The RecyclerView is hidden
                    // once no rows remain, and nothing in this class shows it again.
                    mList[position].cnt--
                    if (mList[position].cnt == 0) {
                        mList.removeAt(position)
                    }
                    if (mList.size == 0) {
                        rvGoods.visibility = View.GONE
                    }
                    mConfirmGoodsAdapter.notifyDataSetChanged()
                }
            }
            // Runs after every child click, including ids not handled above, so the total tracks
            // the current counts.
            setAllPrice()
        }
        rvGoods.adapter = mConfirmGoodsAdapter
        rvGoods.layoutManager = LinearLayoutManager(this)
        rvGoods.isNestedScrollingEnabled = false
        mOrderList = arrayListOf()
        mConfirmOrderGoodsAdapter = ConfirmOrderGoodsAdapter(R.layout.item_confirm_order_goods, mOrderList)
        // Applies the same quantity rules as the first list, but emptying this list hides the
        // whole llOrderGoods block rather than only the RecyclerView.
        mConfirmOrderGoodsAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.framePlus -> {
                    if (mOrderList[position].cnt == 99) {
                        MAlert.alert("最多选择99件")
                        return@setOnItemChildClickListener
                    }
                    mOrderList[position].cnt++
                    mConfirmOrderGoodsAdapter.notifyDataSetChanged()
                }
                R.id.frameReduce -> {
                    mOrderList[position].cnt--
                    if (mOrderList[position].cnt == 0) {
                        mOrderList.removeAt(position)
                    }
                    if (mOrderList.size == 0) {
                        llOrderGoods.visibility = View.GONE
                    }
                    mConfirmOrderGoodsAdapter.notifyDataSetChanged()
                }
            }
            setAllPrice()
        }
        rvOrderGoods.adapter = mConfirmOrderGoodsAdapter
        rvOrderGoods.layoutManager = LinearLayoutManager(this)
        rvOrderGoods.isNestedScrollingEnabled = false
        tvName.text = SPPetShopUtil[SPPetShopUtil.USER_NAME]
        tvPhone.text = SPPetShopUtil[SPPetShopUtil.USER_PHONE]
        tvTimeYMdW.text = SPPetShopUtil[SPPetShopUtil.PET_TIME_YMD]
        tvTimeHms.text = SPPetShopUtil[SPPetShopUtil.PET_TIME_HMS]
        // The pet rows appear only when a pet name/type was stored. The reminder row is shown or
        // hidden together with it.
        if (SPPetShopUtil[SPPetShopUtil.PET_PET_NAME_TYPE].isEmpty()) {
            llPetInfo.visibility = View.GONE
            llPetReminder.visibility = View.GONE
        } else {
            tvPetInfo.text = SPPetShopUtil[SPPetShopUtil.PET_PET_NAME_TYPE]
            tvPetReminder.text = SPPetShopUtil[SPPetShopUtil.PET_REMINDER]
        }
        // The stored bowl name alone decides whether all three bowl rows are shown.
        if (SPPetShopUtil[SPPetShopUtil.BOWL_NAME].isEmpty()) {
            llWaterName.visibility = View.GONE
            llWaterType.visibility = View.GONE
            llWaterReminder.visibility = View.GONE
        } else {
            tvWaterName.text = SPPetShopUtil[SPPetShopUtil.BOWL_NAME]
            tvWaterType.text = SPPetShopUtil[SPPetShopUtil.BOWL_TYPE]
            tvWaterReminder.text = SPPetShopUtil[SPPetShopUtil.BOWL_INFO]
        }

        // The stored address is split at its last space. For "Street 5 Room", tvAddress gets
        // "Street 5" and tvAddressName gets "Room". With no space, the whole string goes to
        // tvAddress and the name is left blank.
        val addressInfo = SPPetShopUtil[SPPetShopUtil.SERVICE_ADDRESS]
        if (addressInfo.lastIndexOf(" ") == -1) {
            tvAddress.text = addressInfo
            tvAddressName.text = ""
        } else {
            tvAddress.text = addressInfo.substring(0, addressInfo.lastIndexOf(" ")).trim()
            tvAddressName.text = addressInfo.substring(addressInfo.lastIndexOf(" "), addressInfo.length).trim()
        }
        tvCommitOrder.setOnClickListener {
            // Copies the cate "6" items into mList so that GOODS_INFO carries both groups in one
            // JSON array. After this step, mList is no longer limited to the non-cate-6 items.
            mList.addAll(mOrderList)
            this.startActivity(Intent(this, SubmittingActivity::class.java)
                    .putExtra(SPPetShopUtil.USER_ADDRESS_LAT, SPPetShopUtil[SPPetShopUtil.USER_ADDRESS_LAT])
                    .putExtra(SPPetShopUtil.USER_ADDRESS_LNG, SPPetShopUtil[SPPetShopUtil.USER_ADDRESS_LNG])
                    .putExtra(SPPetShopUtil.USER_ADDRESS_ID, SPPetShopUtil[SPPetShopUtil.USER_ADDRESS_ID])
                    .putExtra(SPPetShopUtil.SERVICE_ADDRESS, SPPetShopUtil[SPPetShopUtil.SERVICE_ADDRESS])

                    .putExtra(SPPetShopUtil.PET_ID, SPPetShopUtil[SPPetShopUtil.PET_ID])
                    .putExtra(SPPetShopUtil.PET_PET_NAME_TYPE, SPPetShopUtil[SPPetShopUtil.PET_PET_NAME_TYPE])
                    .putExtra(SPPetShopUtil.PET_REMINDER, SPPetShopUtil[SPPetShopUtil.PET_REMINDER])

                    .putExtra(SPPetShopUtil.BOWL_ID, SPPetShopUtil[SPPetShopUtil.BOWL_ID])
                    .putExtra(SPPetShopUtil.BOWL_NAME, SPPetShopUtil[SPPetShopUtil.BOWL_NAME])
                    .putExtra(SPPetShopUtil.BOWL_TYPE, SPPetShopUtil[SPPetShopUtil.BOWL_TYPE])
                    .putExtra(SPPetShopUtil.BOWL_INFO, SPPetShopUtil[SPPetShopUtil.BOWL_INFO])

                    .putExtra(SPPetShopUtil.STORE_ID, SPPetShopUtil[SPPetShopUtil.STORE_ID])

                    .putExtra(SPPetShopUtil.CAR_ID, SPPetShopUtil[SPPetShopUtil.CAR_ID])

                    .putExtra("GOODS_INFO", SingleGson.getGson().toJson(mList))
                    .putExtra("USER_NAME", SPPetShopUtil[SPPetShopUtil.USER_NAME])
                    .putExtra("USER_PHONE", SPPetShopUtil[SPPetShopUtil.USER_PHONE])
                    .putExtra("PET_TIME_YMD", SPPetShopUtil[SPPetShopUtil.PET_TIME_YMD])
                    .putExtra("PET_TIME_HMS", SPPetShopUtil[SPPetShopUtil.PET_TIME_HMS])
            )
            // Walks the app's activity list and finishes each live PetStoreActivity and
            // ConfirmOrderActivity, matched by class name. Entries whose get() returns null are
            // passed over by the safe calls.
            val activityList = MyApplication.getInstance().activityList
            for (mInt in activityList.indices) {
                if ("dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.store.PetStoreActivity" == activityList[mInt].get()?.javaClass?.name) {
                    activityList[mInt].get()?.finish()
                }
                if ("dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.store.ConfirmOrderActivity" == activityList[mInt].get()?.javaClass?.name) {
                    activityList[mInt].get()?.finish()
                }
            }
            // Finishes this instance as well, whether or not the loop above matched it.
            finish()
        }
    }

    /**
     * Sums price times cnt over both lists with UtilsBigDecimal, passing each price through
     * format2Point first. For example, a cate "6" item at 10 with cnt 1 plus another item at 12.5
     * with cnt 2 gives 10 + 25 = 35, shown as the Double string "35.0".
     */
    private fun setAllPrice() {
        var mOrderPrice = 0.0
        var mChooseGoodsPrice = 0.0
        for (mM in mOrderList) {
            mChooseGoodsPrice = UtilsBigDecimal.add(UtilsBigDecimal.mul(format2Point(mM.price), mM.cnt, 2), mChooseGoodsPrice)
        }
        for (mM in mList) {
            mOrderPrice = UtilsBigDecimal.add(UtilsBigDecimal.mul(format2Point(mM.price), mM.cnt, 2), mOrderPrice)
        }
        tvAllPrices.text = "${UtilsBigDecimal.add(mChooseGoodsPrice, mOrderPrice)}"
    }

    override fun initData() {
        // Items with cate "6" go to mOrderList and all others go to mList. Both adapters are then
        // refreshed because they hold these same lists.
        val mData = intent.getSerializableExtra("data") as ArrayList<ConfirmItemBean>
        for (mM in mData) {
            if (mM.cate == "6") {
                mOrderList.add(mM)
            } else {
                mList.add(mM)
            }
        }
        mConfirmGoodsAdapter.notifyDataSetChanged()
        mConfirmOrderGoodsAdapter.notifyDataSetChanged()
        // Only the order block is hidden when empty here. An empty mList leaves rvGoods visible
        // with no rows.
        if (mOrderList.size == 0) {
            llOrderGoods.visibility = View.GONE
        }
        // Shows the starting total before the user changes any count.
        setAllPrice()
    }

    /**
     * This layout supplies the synthetic view properties, such as rvGoods and tvAllPrices, used
     * throughout this class.
     */
    override fun setView(): Int = R.layout.activity_confirm_order
}
