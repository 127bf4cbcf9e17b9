/*
 * Builds a shop home screen with a rotating banner, a recommendation grid and a paged, sortable
 * goods list. It also shows a cart badge and links to live rooms and other shop screens. Requests
 * go out through ShopPresenter and LivePresenter from onCreate, onResume and click handlers.
 * Results come back later into update(), which this class receives as an Observer and routes by
 * eventType. The fields page and order are shared by both sides: sort clicks reset page to 1,
 * load-more raises it, and update() uses page == 1 to choose between replacing and appending the
 * list.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bigkoo.convenientbanner.ConvenientBanner
import com.dalmenix.pondteam.base.BaseActivity
import com.dalmenix.pondteam.bean.BannerBean
import com.dalmenix.pondteam.utils.Const
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.pobing.uilibs.extend.component.dialog.ImageViewerDialog

import java.io.Serializable
import java.util.Observable
import java.util.Observer

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.adapter.GoodsListAdapter
import dalnovex.xiaoli.jiarebang.adapter.ShopGoodsImgAdapter
import dalnovex.xiaoli.jiarebang.app.CommonParams
import dalnovex.xiaoli.jiarebang.beans.LiveChannelListBean
import dalnovex.xiaoli.jiarebang.beans.ShopCartBean
import dalnovex.xiaoli.jiarebang.beans.ShopGoodsListBean
import dalnovex.xiaoli.jiarebang.beans.ShopHomeTJBean
import dalnovex.xiaoli.jiarebang.interfaces.IRecycleviewClick
import dalnovex.xiaoli.jiarebang.presenter.LivePresenter
import dalnovex.xiaoli.jiarebang.shopapi.presenter.ShopPresenter
import dalnovex.xiaoli.jiarebang.shuizuzhijia.zhibo.pushtest.PlayerActivityTest
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.NewGoodsClassifyActivity
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.home.GoodDetailActivity
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.web.WebActivity
import dalnovex.xiaoli.jiarebang.sunsunlingshou.fragment.OrderFragment
import dalnovex.xiaoli.jiarebang.sunsunlingshou.widget.NumberRedDot

/**
 * The companion instance points at this activity from onCreate until onDestroy. Every network
 * result arrives through the Observer update method rather than through callbacks.
 */
class DalnovexShopHomeActivity : BaseActivity(), Observer {

    // banner控件
    private lateinit var  bannerView : ConvenientBanner<String>
    // 商品列表适配器
    private  lateinit var goodsAdapter: GoodsListAdapter
    // 商城presenter
    private val shopPresenter = ShopPresenter(this)
    // 直播presenter
    private  val presenter = LivePresenter(this)
    // 推荐商品数据源
    private  val goodsList = ArrayList<ShopHomeTJBean.SmallBean>()
    // 推荐商品适配器
    private val adapter  = ShopGoodsImgAdapter(goodsList)
    // 商品页码
    private  var page = 1
    // 城市名称(区分地区的关键字)
    private  lateinit var cityName: String

    private  var img_back: ImageView?=null
    private  var iv_shopcart: ImageView?=null
    private  var tv_production_classify: TextView?=null
    private  var tv_new: TextView?=null
    private  var tv_new_store: TextView?=null
    private  var tv_order: TextView?=null
    /**
     * Shows the cart entry count set from the shopCartList result in update.
     */
    private lateinit var redDot: NumberRedDot
    private lateinit var tv_complex: TextView
    private lateinit var tv_sales_count: TextView
    private lateinit var tv_sales_price: TextView
    private lateinit var txt_title: TextView
    private  var rl_to_search: RelativeLayout?=null
    private  var rl_sales_price: RelativeLayout?=null
    private  var tv_integral: TextView?=null
    /**
     * Index into liveList of the live channel that getRoomInfo last found. The enterLivingRoom
     * success branch reads it to find the same channel again.
     */
    private var positions = 0
    companion object{
        var instance:DalnovexShopHomeActivity?=null
        @JvmStatic
        fun  createIntent(context: Context):Intent{
            // FLAG_ACTIVITY_CLEAR_TOP means that, if this activity is already in the task, the
            // activities above it are cleared instead of a second copy being stacked on top.
            val intent = Intent(context,DalnovexShopHomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }
    }

    // Banner数据集合
    private var bannerBeanArrayList: ArrayList<BannerBean> = ArrayList()
    /**
     * Order matters here. initView sets cityName, which getShopCartList in onResume reads.
     * initAdapter creates goodsAdapter before initData sends the first goods-list request, whose
     * result update writes into that adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dalnovex_shop_home)
        initView()
        instance = this
        // 获取banner数据
        getBanner()
        // 获取推荐数据
        getTuiJian(CommonParams.getProvince() + "|" + CommonParams.getCity())

        // The channel list this returns is stored in liveList by update. getRoomInfo and
        // enterLiveRoom find nothing until it has arrived.
        presenter.queryLiveChannel(8)
        initAdapter()
        initData()
    }

    /**
     * Sets up the two-column goods grid, its load-more hook and item clicks, then attaches the
     * adapter.
     */
    private fun  initAdapter(){
        // 准备布局管理器
        findViewById<RecyclerView>(R.id.rv_goodlist).layoutManager = GridLayoutManager(this,2)
        // 新建商品列表适配器
         goodsAdapter = GoodsListAdapter(R.layout.item_goodslist)
        // 设置加载更多
        goodsAdapter.setOnLoadMoreListener({
            // page is raised before the request. The goodsList_fail branch in update steps it
            // back, so a retry asks for the same page again.
            page++
            getGoodsListData()
        },findViewById<RecyclerView>(R.id.rv_goodlist))
        goodsAdapter.disableLoadMoreIfNotFullPage()

        goodsAdapter.setOnItemClickLisenter(object : IRecycleviewClick {
            override fun onItemClick(position: Int) {
                // If getItem returns null, item?.id.toString() passes the text "null" as the goods
                // id.
                val item = goodsAdapter.getItem(position)
                GoodDetailActivity.start(this@DalnovexShopHomeActivity, item?.id.toString(), "")
            }

            override fun onItemLongClick(position: Int) {
            }

        })
        // 设置适配器
        findViewById<RecyclerView>(R.id.rv_goodlist).setAdapter(goodsAdapter)
    }
    /**
     * 方法说明:初始化数据
     */
    private fun initData() {
        // Loads the first goods page, using the initial page 1 and order 0.
        getGoodsListData()
    }

    /**
     * 方法说明:获取商品列表的方法
     */
    private fun getGoodsListData() {
        // Asks for 10 items per page in the current sort order, filtered by the "province|city"
        // key. For example, with page = 3 it asks for the third block of 10 items.
        shopPresenter.goodsList(EmptyUtil.getSp("id"), 0, 0, "", order, page, 10,  CommonParams.getProvince() + "|" + CommonParams.getCity())

    }

    /**
     * The cart list is requested again on every resume, so the badge picks up cart changes made on
     * other screens.
     */
    override fun onResume() {
        super.onResume()
        getShopCartList()
    }



    private fun initView() {
        // Builds the same "province|city" key that onCreate sends to getTuiJian and that
        // getGoodsListData sends with every goods request.
        cityName = CommonParams.getProvince() + "|" + CommonParams.getCity()
        txt_title.setText("森森商城")
        setMyTitleColor(txt_title)

        bannerView = findViewById(R.id.banner)

        // 为推荐商品的条目添加点击事件
        adapter.setOnItemClickListener { _, bean ->
            GoodDetailActivity.start(this@DalnovexShopHomeActivity, bean.ware_id.toString(), "")
        }
        findViewById<RecyclerView>(R.id.rvTuiJian).adapter = adapter
        // The recommendation grid has 6 columns. Vertical scrolling is turned off, so the grid
        // does not scroll on its own.
        val manager = object : GridLayoutManager(this, 6) {
            // 禁止垂直滚动
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // 根据条目类型决定其所占的列数
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Positions above goodsList.size take the full row of 6 columns.
            override fun getSpanSize(position: Int): Int {
                if (position > goodsList.size) {
                    return 6
                }
                // 条目的布局类型即所占列数
                return goodsList[position].layoutType
            }
        }
        findViewById<RecyclerView>(R.id.rvTuiJian).layoutManager = manager
    }

    /**
     * 方法说明:获取商品推荐列表
     */
    private fun getTuiJian(area:String) {
        shopPresenter.getShopRecommend(area)

    }

    /**
     * 方法说明:获取banner数据
     */
    private fun getBanner() {
        shopPresenter.getShopBanners()
    }
     // 获取购物车数据
    private fun getShopCartList(){
        val id = EmptyUtil.getSp("id")
        // The cart is looked up by the stored user id and by cityName, so initView must run before
        // this.
        shopPresenter.shopCartList(id,cityName)

    }

    // 点击事件捕获
    override fun onClick(v: View?) {
        // Routes clicks by view id. v is assumed to be non-null.
        when(v!!.id){
            // This id comes from the com.dalmenix.pondteam R class, not the app's own R.
            com.dalmenix.pondteam.R.id.img_back-> finish()
            R.id.rl_to_search-> startActivity(ShopSearchActivity.createIntent(this))
            // 新品上架
            R.id.tv_new-> startActivity(NewShelvesActivity.createIntent(this).putExtra("title", "新品上架").putExtra("top_cate_id", -1).putExtra("city",intent.getStringExtra("city")))
            R.id.tv_production_classify -> {
                val intent = Intent(this, NewGoodsClassifyActivity::class.java)
                startActivity(intent.putExtra("city",cityName))
            }
            // Price sort toggles between order 2 (up arrow) and order 3 (down arrow). From order 0
            // or 1 a click goes to 2, from 2 it goes to 3, and from 3 it goes back to 2. The list
            // restarts at page 1.
            R.id.rl_sales_price,2131298741-> {
                page = 1
                if (order == 2) {
                    order = 3
                    tv_sales_price.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_price_down, 0)
                } else {
                    tv_sales_price.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_price_up, 0)
                    order = 2
                }

                // The request is sent first. Then all three sort labels go back to the default
                // color before the chosen one is highlighted.
                getGoodsListData()
                resetTextColor()
                tv_sales_price.setTextColor(-0x17c5f4)
            }
            R.id.iv_shopcart-> {
                val intent = ShopcartActivity.createIntent(this)
                startActivity(intent.putExtra("city",cityName))
            }
            R.id.tv_integral-> {
                val intent = Intent(this, WebActivity::class.java)
                // The user id is put into the Const.JIFEN_SHOP format string to build the page
                // address.
                val format = String.format(Const.JIFEN_SHOP, EmptyUtil.getSp("id"))
                // getRoomInfo runs twice here, and each call rescans liveList and rewrites roomId
                // and positions. Index 1 is the room id and index 0 is the nickname.
                startActivity(intent.putExtra("url", format).putExtra("roomID", getRoomInfo()[1]).putExtra("anchorNick", getRoomInfo()[0]).putExtra("title", "积分商城"))

            }

            // Comprehensive sort is order 0. It restarts at page 1 and highlights its own label.
            R.id.tv_complex-> {
                page = 1
                order = 0
                getGoodsListData()
                resetTextColor()
                tv_complex.setTextColor(-0x17c5f4)
            }
            // Sales-count sort is order 1, with the same page reset and highlighting as the other
            // sort labels.
            R.id.tv_sales_count-> {
                page = 1
                order = 1
                getGoodsListData()
                resetTextColor()
                tv_sales_count.setTextColor(-0x17c5f4)
            }
            // 附近网点
            R.id.tv_new_store-> startActivity(NearStoreActivity.createIntent(this))
            // 订单
            R.id.tv_order-> startActivity(Intent(this, OrderFragment::class.java).putExtra("type", 0))

        }
    }
    // 将文字的颜色恢复成默认状态
    private fun resetTextColor() {
        // Puts all three sort labels back to the default color so that only the chosen one is
        // highlighted afterwards.
        tv_complex.setTextColor(0xff333333.toInt())
        tv_sales_count.setTextColor(0xff333333.toInt())
        tv_sales_price.setTextColor(0xff333333.toInt())
    }
    // 商品的排序方式
    private var order = 0

    /**
     * Filled by getRoomInfo, then sent by enterLiveRoom and passed on to the player screen.
     */
    private var roomId= ""
     // 进入直播间
    fun enterLiveRoom(){

        // The dialog is closed at the top of update, whichever result comes back next.
        showProgressDialog("获取中,请稍后",false)
        presenter.enterLivingRoom(EmptyUtil.getSp("id"),EmptyUtil.getSp("nickname"),roomId)

    }

    private var liveList: List<LiveChannelListBean> = ArrayList()


    /**
     * handlerError turns the raw argument into an entity, and null results are dropped. The
     * progress dialog closes for every event. A non-zero code only shows msg. Otherwise the event
     * type picks a branch in one of two separate if-chains: shop results, then live, cart and
     * goods-list results.
     */
    override fun update(o: Observable?, arg: Any?) {
        val entity = handlerError(arg)
        closeProgressDialog()
        if (entity != null) {
            if (entity.code != 0) {
                MAlert.alert(entity.msg)
            } else {
                if (entity.eventType == shopPresenter.getAddress_success) {
                    MAlert.alert(entity.data)
                } else if (entity.eventType == shopPresenter.getAddress_success) {
                    MAlert.alert(entity.msg)
                }

                else if (entity.eventType == shopPresenter.getShopBanners_success) {
                    // The old banners are cleared before the new ones are added, so repeated
                    // results do not pile up.
                    bannerBeanArrayList.clear()
                    bannerBeanArrayList.addAll((entity.data as java.util.ArrayList<BannerBean>))
                    setBanner()

                    // 获取Banner失败
                } else if (entity.eventType ==shopPresenter.getShopBanners_fail){
                    MAlert.alert(entity.msg)
                }
                else if (entity.eventType == shopPresenter.getShopRecommend_success){
                    setTjData(entity.data as ShopHomeTJBean)
                }   else if (entity.eventType == shopPresenter.getShopRecommend_fail){
                    MAlert.alert(entity.msg)
                }
               else if (entity.eventType == shopPresenter.goodsDetail_success) {
                    // A goods-detail result opens the detail screen using that item's id.
                    val bean = entity.data as ShopGoodsListBean.ListBean
                    GoodDetailActivity.start(this@DalnovexShopHomeActivity, bean.id.toString(), "")
                }
                // 获取推荐数据失败
                else if (entity.eventType==shopPresenter.getShopRecommend_fail){
                    MAlert.alert(entity.msg)
                }

                //直播
                if (entity.eventType==LivePresenter.queryLiveChannel_success){
                    liveList = entity.data as List<LiveChannelListBean>
                }
                else if (entity.eventType==presenter.enterLivingRoom_success){
                    // Keeps only the channels whose first programme has pg_type 0 and streamStatus
                    // 1, the same test getRoomInfo uses.
                    val list: MutableList<LiveChannelListBean> = java.util.ArrayList()
                    for (i in liveList.indices) {
                        if (liveList[i].programme_list.size > 0 && liveList[i].programme_list.get(0).pg_type == 0 && liveList[i].programme_list.get(0).streamStatus == 1) {
                            list.add(liveList[i])
                        }
                    }
                    // Finds the channel at positions within the filtered list, and index stays 0
                    // if it is not there. For example, liveList [A not live, B live, C live] with
                    // positions 1 gives list [B, C] and index 0.
                    var index = 0
                    for (i in list.indices) {
                        if (list[i].id == liveList[positions].id) {
                            index = i
                            break
                        }
                    }
                    // Passes the whole filtered list together with the start index, plus the room
                    // id and the nickname of the chosen channel's first programme.
                    startActivity(Intent(this, PlayerActivityTest::class.java).putExtra("roomID", roomId).putExtra("list", list as Serializable)
                            .putExtra("type", 0).putExtra("position", index).putExtra("nick", liveList[positions].programme_list.get(0).nick))
                }
                else if (entity.eventType==presenter.enterLivingRoom_fail){
                    MAlert.alert(entity.msg)
                }

                // 购物车获取成功
                else if (entity.eventType==shopPresenter.shopCartList_success){
                    val list = entity.data as java.util.ArrayList<ShopCartBean>
                    // The badge shows how many entries the cart list has, not the sum of their
                    // quantities.
                    redDot.setText(list.size)

                }
                   // 商品列表数据成功
                else if (entity.eventType ===shopPresenter.goodsList_success){
                    val bean = entity.data as ShopGoodsListBean
                    // Page 1 comes from a sort change or the first load, so the list is replaced
                    // and scrolled to the top. Later pages are appended.
                    if (page==1){
                        // 当前为第一页数据
                        goodsAdapter.setNewData(bean.list)
                        findViewById<RecyclerView>(R.id.rv_goodlist).scrollToPosition(0)
                    }else{
                        //不是第一页数据
                        goodsAdapter.addData(bean.list)
                    }
                    // Loading stops once the adapter holds bean.count items. For example, with
                    // count 23 and 10 per page, page 3 brings the total to 23 and ends load-more.
                    if (goodsAdapter.data.size>=bean.count){
                        // 所有的数据都已经获取到
                        goodsAdapter.loadMoreEnd(true)
                    }else{
                        // 没有获取完所有的数据
                        goodsAdapter.loadMoreComplete()
                    }

                }
                // 商品列表获取失败
                else if (entity.eventType===shopPresenter.goodsList_fail){
                    // loadMoreFail marks the footer as failed so the load can be retried. page
                    // goes back one step so the retry asks for the same page again.
                    if (page > 1) page--
                    MAlert.alert(entity.data)
                    // 标记加载更多失败
                    goodsAdapter.loadMoreFail()
                }
            }
        }
    }

    /**
     * Finds the first channel whose first programme has streamStatus 1 and pg_type 0. As side
     * effects it stores roomId and positions, then returns [nick, roomId, positions]. If no
     * channel matches, nick is empty and roomId and positions keep their earlier values.
     */
    fun getRoomInfo(): Array<String> {
        var nick = ""

        for (i in liveList.indices) {
            if (liveList[i].programme_list.size > 0) {
                if (liveList[i].programme_list.get(0).streamStatus == 1 && liveList[i].programme_list.get(0).pg_type == 0) {
                    roomId = liveList[i].programme_list.get(0).room_id
                    nick = liveList[i].programme_list.get(0).nick
                    positions =i
                    break
                }
            }
        }
        return arrayOf(nick, roomId,positions.toString())
    }

    /**
     * 方法说明:给推荐列表设置数据
     */
    private fun setTjData(tjBean: ShopHomeTJBean) {
        // Rebuilds the list in the order big, small, middle, giving each item the column span that
        // getSpanSize reads.
        if (goodsList.isNotEmpty()) goodsList.clear()
        tjBean.big.layoutType = 6
        goodsList.add(tjBean.big)
        for (i in tjBean.small) {
            i.layoutType = 2
            goodsList.add(i)
        }
        for (i in tjBean.middle) {
            i.layoutType = 3
            goodsList.add(i)
        }
        adapter.notifyDataSetChanged()
    }
    /**
     * 方法说明:banner数据获取成功,设置数据
     */
    private fun setBanner() {
        // Each banner's value is used as its image address, kept in the same order as
        // bannerBeanArrayList so a click position maps back to its bean.
        val netImages: MutableList<String> = ArrayList()
        for (bean in bannerBeanArrayList) {
            netImages.add(bean.value)
        }

        bannerView.setPages({ ImageHolderView() }, netImages)
                .setPageIndicator(intArrayOf(R.drawable.banner_unselect, R.drawable.banner_select)).setPageIndicatorAlign(
                        ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).setOnItemClickListener { position: Int ->
                    val bean = bannerBeanArrayList[position]
                    // Type 0 opens every banner image in a viewer at the clicked one. Type 1
                    // passes url as the goods id. Any other type opens url in WebActivity.
                    when (bean.type) {
                        0 -> {
                            val dialog = ImageViewerDialog(this)
                            dialog.setImageUrls(*netImages.toTypedArray())
                            dialog.show(position)
                        }
                        // 商品详情
                        1 ->  GoodDetailActivity.start(this, bean.url, "")
                        else -> {
                            val intent = Intent(this, WebActivity::class.java)
                            intent.putExtra("url", bean.url)
                            startActivity(intent)
                        }
                    }
                }
                .startTurning(5000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the companion reference so it never points at a destroyed activity.
        instance = null

    }

}
