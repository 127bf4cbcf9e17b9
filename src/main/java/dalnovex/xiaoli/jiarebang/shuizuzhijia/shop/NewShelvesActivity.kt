/*
 * Shows a two-column grid of shop goods for the category ids and optional name passed in the
 * launching intent, and fetches them ten at a time through the presenter. Results for every
 * request come back through update, which sorts them by event type. The sort buttons,
 * pull-to-refresh and load-more all change the shared page and order fields, then call
 * getGoodsListData. update replaces the list when page is 1 or less and appends otherwise, so page
 * must be set before each fetch.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.aliyun.pusher.core.utils.ToastUtils
import com.dalmenix.pondteam.base.BaseActivity
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import java.util.Observable
import java.util.Observer
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.activity_new_shelves.*
import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.adapter.GoodsListAdapter
import dalnovex.xiaoli.jiarebang.app.CommonParams
import dalnovex.xiaoli.jiarebang.beans.ShopGoodsListBean
import dalnovex.xiaoli.jiarebang.interfaces.IRecycleviewClick
import dalnovex.xiaoli.jiarebang.shopapi.presenter.ShopPresenter
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.home.GoodDetailActivity
import dalnovex.xiaoli.jiarebang.sunsunlingshou.widget.NumberRedDot

class NewShelvesActivity : BaseActivity(), Observer {

    private lateinit var txt_sales_price: TextView
    private lateinit var txt_title: TextView
    private lateinit var img_back: ImageView
    private lateinit var rl_sales_price: RelativeLayout
    private lateinit var tv_sales_count: TextView
    private lateinit var tv_complex: TextView
    private lateinit var searchBar: RelativeLayout
    private lateinit var iv_shopcart: ImageView
    private lateinit var adapter: GoodsListAdapter
    //零售分类id
    var topCateId: Int = 0
    //分类id
    var cateId: Int = -1
    var page: Int = 1
    var name: String = ""
    /**
     * Built with this activity, and its results reach update as the Observer callback.
     */
    var shopPresenter = ShopPresenter(this)
    /**
     * Sort code sent with each request: tv_complex sets 0, tv_sales_count sets 1, and the price
     * control switches between 2 (up icon) and 3 (down icon).
     */
    var order = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_shelves)
        txt_title.text = intent.getStringExtra("title")
        setMyTitleColor(txt_title)
        // Without this extra, name keeps its initial value.
        if (intent.hasExtra("name"))
            name = intent.getStringExtra("name")
        // The adapter must exist before initData starts a fetch, because update writes to the
        // lateinit adapter.
        initAdapter()
        initPtr()
        initData()

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the cart badge also updates after returning from the cart
        // screen.
        shopPresenter.shopCartList(EmptyUtil.getSp("id"), CommonParams.getProvince())
    }

    /*
       初始化下拉刷新
        */
    private fun initPtr() {
        refreshLayout.setOnRefreshListener {
            // Going back to page 1 makes update replace the list rather than append to it.
            this.page = 1
            getGoodsListData()
        }
    }



    private fun initData() {
        // Missing extras fall back to 0 and -1, which are sent to the presenter unchanged.
        topCateId = intent.getIntExtra("top_cate_id", 0);
        cateId = intent.getIntExtra("cate_id", -1);
        getGoodsListData()
    }

    private fun getGoodsListData() {
        showProgressDialog("请稍候", false)
        // The page size is fixed at 10, and the bean.count check in update depends on it.
        shopPresenter.goodsList(EmptyUtil.getSp("id"), topCateId, cateId, name, order, page, 10,  CommonParams.getProvince())
    }

    /*
       适配器初始化
        */
    private fun initAdapter() {
        rv_goodlist.layoutManager = GridLayoutManager(this, 2)
        // A vertical and a horizontal divider together draw lines between both rows and columns of
        // the grid.
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(resources.getDrawable(R.drawable.shape_divider_item))
        rv_goodlist.addItemDecoration(itemDecoration)
        val itemDecoration2 = DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL)
        itemDecoration2.setDrawable(resources.getDrawable(R.drawable.shape_divider_item))
        rv_goodlist.addItemDecoration(itemDecoration2)

        adapter = GoodsListAdapter(R.layout.item_goodslist)
        adapter.setOnItemClickLisenter(object : IRecycleviewClick {
            override fun onItemLongClick(position: Int) {}

            override fun onItemClick(position: Int) {
                val data = adapter.getItem(position)
                GoodDetailActivity.start(this@NewShelvesActivity, data?.id.toString(),"")
            }
        })

        // page is incremented before the fetch, so the response arrives with page above 1 and is
        // appended.
        adapter.setOnLoadMoreListener({ page++
            getGoodsListData()
        }, rv_goodlist)
        rv_goodlist.adapter = adapter

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.dalmenix.pondteam.R.id.img_back -> {

                finish()
            }

            R.id.iv_screening, R.id.rl_sales_price -> {
                page = 1
                // Toggle: from any other order the first tap sets 2 and the second sets 3. A third
                // tap goes back to 2, because only order 2 leads to 3.
                if (order == 2) {
                    order = 3
                    tv_sales_price.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_price_down, 0)
                } else {
                    tv_sales_price.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_price_up, 0)
                    order = 2
                }
                getGoodsListData()
                resetTextColor()
                tv_sales_price.setTextColor(0xFFE83A0C.toInt())
            }

            R.id.tv_complex -> {
                page = 1
                order = 0
                getGoodsListData()
                resetTextColor()
                tv_complex.setTextColor(0xFFE83A0C.toInt())
            }

            R.id.tv_sales_count -> {
                page = 1
                order = 1
                getGoodsListData()
                resetTextColor()
                tv_sales_count.setTextColor(0xFFE83A0C.toInt())
            }
            R.id.iv_shopcart -> {
                startActivity(ShopcartActivity.createIntent(this).putExtra("city", CommonParams.getProvince()))
            }
            R.id.searchBar -> {
                startActivity(Intent(this, ShopSearchActivity::class.java))
                // This screen closes once search opens.
                finish()
            }
        }
    }

    /**
     * Sets all three sort labels back to the default color so only the chosen one is highlighted
     * afterwards.
     */
    private fun resetTextColor() {
        tv_complex.setTextColor(0xFF333333.toInt())
        tv_sales_count.setTextColor(0xFF333333.toInt())
        tv_sales_price.setTextColor(0xFF333333.toInt())
    }

    override fun update(o: Observable?, data: Any?) {
        val baseBean = handlerError(data)
        // The refresh spinner and progress dialog are cleared for every callback, including errors
        // and cart results, before the result is checked.
        if (refreshLayout.isRefreshing)
            refreshLayout.isRefreshing = false
        closeProgressDialog()
        if (baseBean == null) return
        if (baseBean.code != 0) {
            MAlert.alert(baseBean.msg)
            return
        }
        if (baseBean.eventType === shopPresenter.goodsList_success) {
            val bean = baseBean.data as ShopGoodsListBean
            // A first page replaces the old list and scrolls to the top, so a new sort does not
            // keep the old scroll offset.
            if (page <= 1) {
                adapter.setNewData(bean.list)
                //滚动到顶部
                rv_goodlist.scrollToPosition(0)
            } else {
                adapter.addData(bean.list)
            }
            if (adapter.itemCount <= 0) {
                ToastUtils.showToast(this, "没有结果")
            }


            // Example: bean.count is 25. After two pages itemCount is 20, so load-more stays on.
            // After the third page it reaches 25 and load-more ends.
            if (adapter.itemCount >= bean.count) {
                adapter.loadMoreEnd(true)
            } else {
                adapter.loadMoreComplete()
            }
        } else if (baseBean.eventType === shopPresenter.goodsList_fail) {
            MAlert.alert(baseBean.data)
        } else if (baseBean.eventType == shopPresenter.shopCartList_success) {
            // The badge shows how many entries the cart list holds.
            val bean = baseBean.data as ArrayList<*>
            redDot.setText(bean.size)
        }
    }


    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, NewShelvesActivity::class.java)
        }
    }
}
