/*
 * Shows service orders on five tabbed pages: each page is a ServiceOrderFragment made with one
 * order-status string, with an empty string for the first. The fragments and their titles go to
 * BaseFragmentAdapter, which feeds a ViewPager bound to the TabLayout. Picking a tab calls
 * onHiddenChanged(false) on that page's fragment. Each swipe stores the new page in index.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.order

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import kotlinx.android.synthetic.main.activity_pet_service_order.*

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.base.BaseActivity
import dalnovex.xiaoli.jiarebang.sunsunlingshou.baseadapter.BaseFragmentAdapter

class PetServiceOrderActivity : BaseActivity() {

    /**
     * 当前页面的tab位置
     */
    var index = 0

    var type: Int = 0

    private lateinit var fragments: Array<Fragment>
    private lateinit var pageTitles: Array<String>
    private lateinit var adapter: BaseFragmentAdapter

    override fun initViews(savedInstanceState: Bundle?) {
        initCustomToolbar("服务订单")
        // The order here must match pageTitles and the tab listener, because the adapter and the
        // listener both look up fragments by position.
        fragments = arrayOf(
                ServiceOrderFragment.getInstance(""),
                ServiceOrderFragment.getInstance("initial"),
                ServiceOrderFragment.getInstance("store_confirm"),
                ServiceOrderFragment.getInstance("rider_confirm"),
                ServiceOrderFragment.getInstance("complete")
        )
        pageTitles = arrayOf("全部", "待接单", "待确认", "待服务", "待评价")
        adapter = BaseFragmentAdapter(supportFragmentManager, fragments, pageTitles)
        viewpager.adapter = adapter
        tab.setupWithViewPager(viewpager)
        viewpager.currentItem = index
        viewpager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tab))
        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            // The tab position picks the fragment of the same index. For example, tab 2 gives the
            // "store_confirm" fragment. A position outside 0–4 does nothing.
            override fun onTabSelected(tab: TabLayout.Tab) {
                when (tab.position) {
                    0 -> fragments[0].onHiddenChanged(false)
                    1 -> fragments[1].onHiddenChanged(false)
                    2 -> fragments[2].onHiddenChanged(false)
                    3 -> fragments[3].onHiddenChanged(false)
                    4 -> fragments[4].onHiddenChanged(false)
                }
            }
        })

        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                index = position
            }
        })

    }

    override fun initData() {
    }

    override fun setView(): Int {
        return R.layout.activity_pet_service_order
    }

}
