/*
 * Runs a two-pane pet store screen: a category list on the left, the goods of the chosen category
 * on the right, and a cart overlay. initViews wires every adapter and listener, then initData asks
 * UserPresenter for categories; results arrive in update, which selects the first category and
 * requests its goods for storeId. Every selection, from a check box or from the detail screen
 * through onActivityResult, goes into chooseGoodsList. After any change, initCarData splits that
 * list into the two cart lists, setAllPrice recomputes the totals and initRightList re-marks the
 * right-hand items. Committing passes chooseGoodsList to ConfirmOrderActivity.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.store

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.reflect.TypeToken
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.SingleGson
import com.dalmenix.pondteam.utils.UtilsBigDecimal
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.dalmenix.pondteam.volley.ResultEntity

import java.util.Observable
import java.util.Observer

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.base.BaseActivity
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.ConfirmItemBean
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.PerStoreLeftBean
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.PerStoreRightBean
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.store.adapter.ConfirmOrderCarAdapter
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.store.adapter.PetStoreLeftAdapter
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.store.adapter.PetStoreRightAdapter
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.format2Point

/**
 *  宠物商城
 */
class PetStoreActivity : BaseActivity(), Observer {

    /**
     * 门店id
     */
    private var storeId: String = "0"

    /**
     * Cart list for chosen items whose cate is not "6"; initCarData rebuilds it from
     * chooseGoodsList with the same objects, so a cnt change made through plusReduceGoods is
     * visible here too.
     */
    private lateinit var mList: ArrayList<ConfirmItemBean>
    /**
     * Cart list for chosen items whose cate is exactly "6", shown in llOrderGoods.
     */
    private lateinit var mOrderList: ArrayList<ConfirmItemBean>
    /**
     * The selection itself, one ConfirmItemBean per chosen item with its cnt; the cart lists and
     * right-hand check marks are derived from it.
     */
    private val chooseGoodsList = ArrayList<ConfirmItemBean>()
    /**
     * allPrice and count are both recomputed from scratch by setAllPrice; count ends as the total
     * of the two cart lists.
     */
    var allPrice: Double = 0.0
    var count: Int = 0

    /**
     * Backs rvGoods with mList.
     */
    private lateinit var mConfirmCarAdapter: ConfirmOrderCarAdapter
    /**
     * Backs rvOrderGoods with mOrderList.
     */
    private lateinit var mConfirmOrderCarAdapter: ConfirmOrderCarAdapter



    override fun initViews(savedInstanceState: Bundle?) {

        initCustomToolbar("服务专区")
        // Sent with every goods query, so the right-hand list is always scoped to this store.
        storeId = intent.getStringExtra("storeId")

        mPetStoreLeftList = ArrayList()
        mPetStoreLeftAdapter = PetStoreLeftAdapter(mPetStoreLeftList)
        // Checks only the tapped category, shows its name, then requests that category's goods;
        // the new list arrives in update as BY_PSSTOREGOODS_QUERYSHOW_SUCCESS.
        mPetStoreLeftAdapter.setOnItemClickListener { _, _, position ->
            curCuteId = mPetStoreLeftList[position].id
            mPetStoreLeftList.indices.forEach {
                mPetStoreLeftList[it].isCheck = it == position
            }
            mPetStoreLeftAdapter.notifyDataSetChanged()
            val tvTitle: TextView = findViewById(R.id.tvTitle)
            tvTitle.text = mPetStoreLeftList[position].name
            mPetStoreRightAdapter.type = mPetStoreLeftList[position].name
            userPresenter.By_PsStoreGoods_queryShow(storeId,curCuteId)
        }
        findViewById<RecyclerView>(R.id.rvLeft).adapter = mPetStoreLeftAdapter
        findViewById<RecyclerView>(R.id.rvLeft).layoutManager = LinearLayoutManager(this)

        mPetStoreRightList = ArrayList()
        mPetStoreRightAdapter = PetStoreRightAdapter(mPetStoreRightList)
        mPetStoreRightAdapter.setOnItemClickListener { _, _, position ->
            val bean = mPetStoreRightList[position]
            bean.cate = curCuteId
            // The bean carries the current category id into the detail screen. Request code CHOOSE_GOODS
            // must match the check in onActivityResult.
            startActivityForResult(Intent(mBaseActivity,PetStoreGoodsDetailActivity::class.java).putExtra("data", bean), PetStoreGoodsDetailActivity.CHOOSE_GOODS)
        }
        // Tapping ivCheck toggles the item. Unchecking removes the first chosen entry with the
        // same id, whatever its cate or sku_id. Checking appends a new entry with cnt 1, tagged
        // with the current category.
        mPetStoreRightAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.ivCheck -> {
                    mPetStoreRightList[position].isCheck = !mPetStoreRightList[position].isCheck
                    mPetStoreRightAdapter.notifyItemChanged(position)
                    val bean = mPetStoreRightList[position]
                    if (!bean.isCheck) {
                        run outter@{
                            chooseGoodsList.indices.forEach {
                                if (chooseGoodsList[it].id == mPetStoreRightList[position].id) {
                                    chooseGoodsList.removeAt(it)
                                    // Leaving the loop right after removeAt keeps it from walking
                                    // the index range taken before the list shrank.
                                    return@outter
                                }
                            }
                        }
                    } else {
                        val item = ConfirmItemBean()
                        item.img = bean.cover
                        item.id = bean.id
                        item.sub_title = bean.type
                        item.price = bean.price
                        item.title = bean.name
                        item.cate = curCuteId
                        item.cnt = 1
                        chooseGoodsList.add(item)
                    }
                    // The cart lists must be rebuilt before setAllPrice, which recounts them.
                    initCarData()
                    setAllPrice()
                }
                R.id.tvSelectSpecifications -> {
                    val bean = mPetStoreRightList[position]
                    bean.cate = curCuteId
                    startActivityForResult(Intent(mBaseActivity,PetStoreGoodsDetailActivity::class.java).putExtra("data", bean), PetStoreGoodsDetailActivity.CHOOSE_GOODS)
                }
            }
        }
        findViewById<RecyclerView>(R.id.rvRight).adapter = mPetStoreRightAdapter
        findViewById<RecyclerView>(R.id.rvRight).layoutManager = LinearLayoutManager(this)

        findViewById<TextView>(R.id.tvCommitOrder).setOnClickListener {
            // Submitting an empty selection only shows an alert.
            if (chooseGoodsList.isEmpty()) {
                MAlert.alert("请选择商品")
            } else {
                val intent = Intent(this, ConfirmOrderActivity::class.java)
                intent.putExtra("data",chooseGoodsList)
                startActivity(intent)
            }
        }

        findViewById<FrameLayout>(R.id.frameCar).setOnClickListener {
            findViewById<FrameLayout>(R.id.frameCar).visibility = View.GONE
        }

        // The overlay toggles only while at least one cart list has items; tapping the overlay
        // itself hides it.
        findViewById<ImageView>(R.id.ivCarIcon).setOnClickListener {
            if (mList.isNotEmpty() || mOrderList.isNotEmpty()) {
                findViewById<FrameLayout>(R.id.frameCar).visibility =
                        if (findViewById<FrameLayout>(R.id.frameCar).visibility == View.GONE) View.VISIBLE else View.GONE
            }
        }

        mList = ArrayList()
        mConfirmCarAdapter = ConfirmOrderCarAdapter(R.layout.item_confirm_order_car, mList)
        // Plus stops at 99: at cnt 99 the handler returns before setAllPrice. Reduce works on the
        // shared object, so when cnt goes from 1 to 0 plusReduceGoods has already dropped it from
        // chooseGoodsList, and the same cnt check drops it from mList.
        mConfirmCarAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.framePlus -> {
                    if (mList[position].cnt == 99) {
                        MAlert.alert("最多选择99件")
                        return@setOnItemChildClickListener
                    }
                    plusReduceGoods(true, mList[position])
                    mConfirmCarAdapter.notifyDataSetChanged()
                }
                R.id.frameReduce -> {
                    plusReduceGoods(false, mList[position])
                    if (mList[position].cnt == 0) {
                        mList.removeAt(position)
                    }
                    mConfirmCarAdapter.notifyDataSetChanged()
                }
            }
            setAllPrice()
        }
        findViewById<RecyclerView>(R.id.rvGoods).adapter = mConfirmCarAdapter
        findViewById<RecyclerView>(R.id.rvGoods).layoutManager = LinearLayoutManager(mBaseActivity)
        //禁止嵌套滑动
        findViewById<RecyclerView>(R.id.rvGoods).isNestedScrollingEnabled = false

        mOrderList = ArrayList()
        mConfirmOrderCarAdapter = ConfirmOrderCarAdapter(R.layout.item_confirm_order_car, mOrderList)
        // Same plus/reduce rules as the other cart list, and llOrderGoods is hidden once this list
        // empties.
        mConfirmOrderCarAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.framePlus -> {
                    if (mOrderList[position].cnt == 99) {
                        MAlert.alert("最多选择99件")
                        return@setOnItemChildClickListener
                    }

                    plusReduceGoods(true, mOrderList[position])
                    mConfirmOrderCarAdapter.notifyDataSetChanged()
                }
                R.id.frameReduce -> {
                    plusReduceGoods(false, mOrderList[position])
                    if (mOrderList[position].cnt == 0) {
                        mOrderList.removeAt(position)
                    }
                    if (mOrderList.size == 0) {
                        findViewById<LinearLayout>(R.id.llOrderGoods).visibility = View.GONE
                    }
                    mConfirmOrderCarAdapter.notifyDataSetChanged()
                }
            }
            setAllPrice()
        }
        findViewById<RecyclerView>(R.id.rvOrderGoods).adapter = mConfirmOrderCarAdapter
        findViewById<RecyclerView>(R.id.rvOrderGoods).layoutManager = LinearLayoutManager(mBaseActivity)
        findViewById<RecyclerView>(R.id.rvOrderGoods).isNestedScrollingEnabled = false


        // Clears all three lists; with chooseGoodsList empty, initRightList then unchecks every
        // right-hand item.
        findViewById<TextView>(R.id.tvClearCar).setOnClickListener {
            mList.clear()
            mOrderList.clear()
            chooseGoodsList.clear()
            findViewById<FrameLayout>(R.id.frameCar).visibility = View.GONE
            initRightList()
            setAllPrice()
        }
        initData()
    }

    /**
     * Current category id, copied into each bean's cate; set by a left tap or by the first
     * category loaded.
     */
    private var curCuteId = "0"/**当前点击的类型id*/

    /**增加或减少商品的数量*/
    private fun plusReduceGoods(plusReduce: Boolean, bean: ConfirmItemBean) {
        // Changes cnt only on the first chosen entry whose id, cate and sku_id all match. It
        // removes that entry at 0, for example cnt 1 reduced to 0, and sets reduceIt. Every
        // right-hand item with the same id is then checked unless the entry was removed; if no
        // entry matched, they end up checked.
        var reduceIt = false
        run outter1@ {
            chooseGoodsList.indices.forEach {
                if (chooseGoodsList[it].id == bean.id && chooseGoodsList[it].cate == bean.cate && chooseGoodsList[it].sku_id == bean.sku_id) {
                    chooseGoodsList[it].cnt = if (plusReduce) chooseGoodsList[it].cnt + 1 else chooseGoodsList[it].cnt - 1
                    if (chooseGoodsList[it].cnt == 0) {
                        chooseGoodsList.removeAt(it)
                        reduceIt = true
                    }
                    return@outter1
                }
            }
        }
        mPetStoreRightList.forEach {
            if (it.id == bean.id) {
                it.isCheck = !reduceIt
            }
        }
        mPetStoreRightAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for the CHOOSE_GOODS request that finished with RESULT_OK are merged.
        if (requestCode == PetStoreGoodsDetailActivity.CHOOSE_GOODS && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val bean = data.getSerializableExtra("data") as ConfirmItemBean
                // If an equal entry (by ConfirmItemBean's equals) is already chosen, its cnt goes
                // up by one; otherwise the returned bean is added as is.
                if (chooseGoodsList .contains(bean)) {
                    chooseGoodsList[chooseGoodsList.indexOf(bean)].cnt++
                } else {
                    chooseGoodsList.add(bean)
                }
                initCarData()
                initRightList()
                setAllPrice()
            }
        }
    }

    private fun initCarData() {
        // Both cart lists are rebuilt from scratch, so they hold exactly the chosen items split on
        // cate "6".
        mList.clear()
        mOrderList.clear()
        chooseGoodsList.forEach {
            if (it.cate == "6") {
                mOrderList.add(it)
            } else {
                mList.add(it)
            }
        }
        mConfirmCarAdapter.notifyDataSetChanged()
        mConfirmOrderCarAdapter.notifyDataSetChanged()
        val llOrderGoods: LinearLayout = findViewById(R.id.llOrderGoods)
        llOrderGoods.visibility = if (mOrderList.size == 0) View.GONE else View.VISIBLE
    }

    private fun setAllPrice() {
        // Each entry adds its formatted price times cnt through UtilsBigDecimal. For example, two
        // at 12.50 and one at 3.00 give allPrice 28.0 and count 3.
        allPrice = 0.0
        count = 0
        chooseGoodsList.forEach {
            allPrice = UtilsBigDecimal.add( UtilsBigDecimal.mul(it.price.format2Point(),it.cnt,2),allPrice)
            count += it.cnt
        }

        findViewById<TextView>(R.id.tvCarCount).visibility = if (chooseGoodsList.size == 0) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tvCarCount).text = "$count"

        findViewById<TextView>(R.id.tvAllHeJi).text = "合计:${count}件"
        findViewById<TextView>(R.id.tvAllPrice).text = "$allPrice"

        mConfirmCarAdapter.notifyDataSetChanged()
        mConfirmOrderCarAdapter.notifyDataSetChanged()
        // count is recounted from the two cart lists for the overlay's item total.
        count = 0
        mList.forEach {
            count += it.cnt
        }
        mOrderList.forEach {
            count += it.cnt
        }
        findViewById<TextView>(R.id.tvGoodsCount).text = "共${count}件商品"
        // An empty cart also closes the overlay.
        if(mOrderList.size+mList.size == 0){
            findViewById<FrameLayout>(R.id.frameCar).visibility = View.GONE
        }
    }


    override fun setView(): Int {
        return R.layout.activity_pet_store
    }

    /**
     * Presenter results are delivered to update, which this activity implements as an Observer.
     */
    private val userPresenter = UserPresenter(this)
    override fun initData() {
       userPresenter.By_PsStoreGoods_cate()
    }

    override fun update(o: Observable?, arg: Any?) {
        // A null from handlerError ends handling; a nonzero code only shows its message.
        val respone: ResultEntity = handlerError(arg) ?: return
        if (respone.code != 0) {
            MAlert.alert(respone.msg)
            return
        }
        when (respone.eventType) {
            "BY_PSSTOREGOODS_QUERYSHOW_FAIL" -> {
                MAlert.alert(respone.msg)
            }
            "BY_PSSTOREGOODS_CATE_SUCCESS" -> {
                // Replaces the categories, selects the first one and requests its goods, the same
                // steps a left tap performs.
                val list = SingleGson.getGson().fromJson<ArrayList<PerStoreLeftBean>>(respone.data.toString(), object : TypeToken<ArrayList<PerStoreLeftBean>>() {}.type)
                mPetStoreLeftList.clear()
                mPetStoreLeftList.addAll(list)
                if (mPetStoreLeftList.isNotEmpty()) {
                    mPetStoreLeftList[0].isCheck = true
                    curCuteId = mPetStoreLeftList[0].id
                    findViewById<TextView>(R.id.tvTitle).text = mPetStoreLeftList[0].name
                    mPetStoreRightAdapter.type = mPetStoreLeftList[0].name
                    userPresenter.By_PsStoreGoods_queryShow(storeId,mPetStoreLeftList[0].id)
                }
                mPetStoreLeftAdapter.notifyDataSetChanged()
            }
            "BY_PSSTOREGOODS_QUERYSHOW_SUCCESS" -> {
                // Replaces the goods, re-marks chosen items and scrolls to the top.
                val list = SingleGson.getGson().fromJson<ArrayList<PerStoreRightBean>>(respone.data.toString(), object : TypeToken<ArrayList<PerStoreRightBean>>() {}.type)
                mPetStoreRightList.clear()
                mPetStoreRightList.addAll(list)

                initRightList()
                if (mPetStoreRightList.isNotEmpty()) {
                    findViewById<RecyclerView>(R.id.rvRight).scrollToPosition(0)
                }
            }
            "BY_PSSTOREGOODS_CATE_FAIL" -> {
                MAlert.alert(respone.msg)
            }
        }
    }

    private fun initRightList() {
        // Marks every right-hand item whose id is in chooseGoodsList. Items are set unchecked only
        // when the selection is empty; otherwise unmatched items keep their current isCheck.
        chooseGoodsList.indices.forEach {
            mPetStoreRightList.forEach { bean ->
                if (chooseGoodsList[it].id == bean.id) {
                    bean.isCheck = true
                }
            }
        }
        if (chooseGoodsList.isEmpty()) {
            mPetStoreRightList.forEach {
                it.isCheck = false
            }
        }
        mPetStoreRightAdapter.notifyDataSetChanged()
    }
    /**
     * These lateinit fields are assigned in initViews before any listener or update can read them.
     */
    private lateinit var mPetStoreLeftAdapter: PetStoreLeftAdapter
    private lateinit var mPetStoreLeftList: ArrayList<PerStoreLeftBean>
    private lateinit var mPetStoreRightAdapter: PetStoreRightAdapter
    private lateinit var mPetStoreRightList: ArrayList<PerStoreRightBean>
}
