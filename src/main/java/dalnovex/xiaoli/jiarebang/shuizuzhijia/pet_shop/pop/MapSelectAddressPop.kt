/*
 * A bottom-anchored dialog for picking an address. Constructing it starts Baidu location and wires
 * a search box to Baidu suggestion search. The first usable location fix sets `city`, shows the
 * located address in a tappable line and runs a suggestion search for it. Each edit of the search
 * box runs another search. Each result replaces `addressList`, which backs the adapter directly.
 * Tapping a row passes its name, detail, latitude and longitude to `OnSelectListener` and closes
 * the dialog. `dismiss()` releases the search object and stops location.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.pop

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener
import com.baidu.mapapi.search.sug.SuggestionSearch
import com.baidu.mapapi.search.sug.SuggestionSearchOption
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.txby.zxing.utils.DisplayUtil
import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.PerShopAddressBean
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.parse.ChineseAddress
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.parse.ChineseAddressParser

class MapSelectAddressPop(context: Context?, listener: OnSelectListener) : Dialog(context) {
    private lateinit var rvAddress : RecyclerView
    private lateinit var etSearch : EditText
    private lateinit var tvLocationAddress : TextView
    lateinit var addressAdapter: BaseQuickAdapter<PerShopAddressBean, BaseViewHolder>
    /**
     * The adapter is built over this very list. It is cleared and refilled in place and then
     * `notifyDataSetChanged` is called, so reassigning it would detach the adapter.
     */
    val addressList = ArrayList<PerShopAddressBean>()
    lateinit var mLocationClient: LocationClient//声明LocationClient类
    val mSuggestionSearch: SuggestionSearch = SuggestionSearch.newInstance()
    /**
     * This stays empty until a location fix supplies a city. While it is empty, `search` sends a
     * fixed fallback city instead.
     */
    var city: String = ""
    var listener: OnSelectListener
    var mContext: Context? = null

    var mOnGetSuggestionResultListener: OnGetSuggestionResultListener? = OnGetSuggestionResultListener { result ->

        if (result == null || result.allSuggestions == null) {
            return@OnGetSuggestionResultListener
        }

        addressList.clear()
        for (info in result.allSuggestions) {
            if (info.key != null && !info.key.isNullOrEmpty() && info.address != null && !info.address.isNullOrEmpty()) {
                if (info.pt != null) {
                    addressList.add(PerShopAddressBean(info.key, info.address, info.pt.latitude, info.pt.longitude))
                }
            }
        }
        addressAdapter.notifyDataSetChanged()
    }

    /**
     * Property initializers, including the suggestion listener and `mSuggestionSearch`, run before
     * this block. This lets `init(context)` use them.
     */
    init {
        this.listener = listener
        this.mContext = context
        init(context)
    }

    fun init(context: Context?) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.pop_map_select_address, null)
        rvAddress = view.findViewById(R.id.rvAddress)
        etSearch = view.findViewById(R.id.etSearch)
        tvLocationAddress = view.findViewById(R.id.tvLocationAddress)
        setContentView(view)
        addressAdapter = object : BaseQuickAdapter<PerShopAddressBean, BaseViewHolder>(R.layout.item_pet_shop_address, addressList){
            override fun convert(helper: BaseViewHolder, item: PerShopAddressBean) {
                helper.setText(R.id.tvAddress, item.address).setText(R.id.tvDetailAddress, item.detailAddress)
            }
        }
        addressAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // `position` indexes `addressList` directly, which matches the adapter's rows
                // because both share one list.
                listener.callBack(addressList.get(position).address, addressList.get(position).detailAddress, addressList.get(position).lat, addressList.get(position).lng)
                dismiss()
            }
        })
        rvAddress.adapter = addressAdapter
        rvAddress.layoutManager = LinearLayoutManager(context)
        etSearch.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                //开始搜索
                search(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Copies the located address into the search box, and the text watcher then searches for
        // it. The cursor is moved to the end only when there is text to move past.
        tvLocationAddress.setOnClickListener(View.OnClickListener {
            etSearch.setText(tvLocationAddress.text)
            if(tvLocationAddress.text.isNotEmpty()){
               etSearch.setSelection(tvLocationAddress.text.length)
            }
            showSoftInputFromWindow(etSearch, context)
        })
        mSuggestionSearch.setOnGetSuggestionResultListener(mOnGetSuggestionResultListener)
        initLocation(context)

    }

    override fun show() {
        super.show()
        val window = window
        // Leaves a 100dp gap at the top. For example, a 1920px screen at density 3 gives a height
        // of 1920 − 300 = 1620px.
        window.attributes.height = ScreenUtils.getAppScreenHeight() - DisplayUtil.dip2px(mContext, 100f)
        window.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.setBackgroundDrawable(mContext?.resources?.getDrawable(R.color.transparent))
        window.setGravity(Gravity.BOTTOM)
    }

    override fun dismiss() {
        super.dismiss()
        // Releases the suggestion search and stops location updates when the dialog closes.
        mSuggestionSearch.destroy()
        mLocationClient.stop()
    }

    private fun search(key: String){
        // `citylimit(false)` means results are not restricted to the given city, which only guides
        // the search.
        mSuggestionSearch.requestSuggestion(SuggestionSearchOption().citylimit(false).city(if (TextUtils.isEmpty(city)) "北京" else city).keyword(key))
    }

    private fun initLocation(context: Context?){
        mLocationClient  = LocationClient(context)
        //配置定位SDK参数
        val option = LocationClientOption()
        option.setOpenGps(true) // 打开gps
        option.setCoorType("bd09ll") // 设置坐标类型
        option.setScanSpan(2000)
        option.setIsNeedAddress(true)  //返回地址信息
        option.addrType = "all"
        option.setIsNeedLocationDescribe(true)  //是否需要地址描述  返回地址描述
        option.setIsNeedLocationPoiList(true) // 是否需要周边POI实例。返回周边信息
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)

        mLocationClient.setLocOption(option)
        mLocationClient.registerLocationListener(MyLocationListener())//注册监听函数
        //启动地图定位
        mLocationClient.start()

    }

    //让输入框获取焦点
    fun showSoftInputFromWindow(editText: EditText, context: Context?){
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
    }


    /**
     * The city is taken from `address.city`, then `location.city`, then parsing `addrStr`, which
     * prefers the city and falls back to the county. Parse exceptions are swallowed, so `city` can
     * stay empty.
     */
    inner class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation?) {
            location ?: return
            if (location.address == null) {
                return
            }

            if (location.address.city != null && !location.address.city.isNullOrEmpty()) {
                city = location.address.city
            } else if (location.city != null && !location.city.isNullOrEmpty()) {
                city = location.city
            }
            if (TextUtils.isEmpty(city)) {
                try {
                    val address: ChineseAddress? = ChineseAddressParser.parse(location.addrStr)
                    if (address != null) {
                        if (!TextUtils.isEmpty(address.city)) {
                            city = address.city
                        } else if (!TextUtils.isEmpty(address.county)) {
                            city = address.county
                        }
                    }
                } catch (e : Exception) {
                }

            }
            val addr: String = location.addrStr ?: return
            if (addr.startsWith("中国")) {
                // Removes only the first occurrence of the fixed country prefix, and only when the
                // string starts with it.
                tvLocationAddress.text = addr.replaceFirst("中国", "")
            } else {
                tvLocationAddress.text = addr
            }
            val address :String = location.address.address ?: return
            search(address)
            mLocationClient.stop()
        }
    }

    interface OnSelectListener{
        fun callBack(address: String, detailAddress: String, lat : Double = 0.0, lng : Double = 0.0)
    }
}
