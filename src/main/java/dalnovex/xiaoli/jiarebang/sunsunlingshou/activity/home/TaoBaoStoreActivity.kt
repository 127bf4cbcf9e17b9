/*
 * Shows shop branches for a chosen city that have a Taobao store link, and opens that link when a
 * row is tapped. initData reads the city from the launch intent, binds the list to ShopAdapter and
 * starts a branchSearch. Results come back through update, which filters them and refreshes the
 * list. Tapping txt_exist opens an AddressFragment, and the picked city triggers a new search
 * through onGetinforListener.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.dalmenix.pondteam.bean.NavigationBean
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import java.util.Observable
import java.util.Observer
import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter.ShopAdapter
import dalnovex.xiaoli.jiarebang.app.CommonParams
import dalnovex.xiaoli.jiarebang.presenter.LingShouPresenter
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.BaseOtherActivity
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.me.AddressFragment
import dalnovex.xiaoli.jiarebang.utils.WebUtil

class TaoBaoStoreActivity : BaseOtherActivity(), AddressFragment.GetInforListener, Observer {

    lateinit var img_back: ImageView

    lateinit var txt_title: TextView

    lateinit var txt_right: TextView

    lateinit var txt_exist: TextView


    lateinit var list_shop: ListView

    lateinit var img_empty: ImageView

    lateinit var adapter: ShopAdapter


    /**
     * Page size passed with every branchSearch request.
     */
    val size = 10
    private var cityNo = ""
    private var cityName = ""
    private var provinceName = ""
    /**
     * The adapter holds this same list, so it is only changed in place (clear and addAll) before
     * notifyDataSetChanged.
     */
    private var navigationDetailArrayList: ArrayList<NavigationBean.NavigationDetail> = ArrayList()
    private var page = 1
    private lateinit var navigationBean: NavigationBean
    /**
     * Results of this presenter's branchSearch calls come back to update, since this activity is
     * passed in as its Observer.
     */
    private val userPresenter = LingShouPresenter(this)
    override fun getLayoutId(): Int {
        return R.layout.activity_tao_bao_store
    }

    override fun initData() {
        img_back.visibility = View.GONE
        txt_title.text = "淘宝店查询"
        txt_title.setTextColor(resources.getColor(R.color.black))
        txt_right.text = "返回"
        txt_right.visibility = View.VISIBLE

        txt_right.setOnClickListener { finish() }


        // The city extras are kept so searches can use cityNo and the picker can preselect the
        // province and city.
        txt_exist.text = intent.getStringExtra("cityName")
        cityNo = intent.getStringExtra("cityNo")
        cityName = intent.getStringExtra("cityName")
        provinceName = intent.getStringExtra("provinceName")



        txt_exist.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.jiantou_down, 0)

        adapter = ShopAdapter(this, navigationDetailArrayList, R.layout.item_shop)

        list_shop.adapter = adapter
        // ListView positions count header views, so the header count is subtracted. With one
        // header, position 1 maps to index 0.
        list_shop.setOnItemClickListener { parent, view, position, id ->
            if (navigationDetailArrayList.size > 0) {
                val num = list_shop.headerViewsCount
                val url = navigationDetailArrayList[position - num].taobao_store_url
                WebUtil.startActivityForTaoBao(this,url)
            }
        }

        // The first search uses the stored coordinates from CommonParams, unlike later searches
        // from the picker.
        userPresenter.branchSearch(0, cityNo, null, CommonParams.lng, CommonParams.lat, page, size)
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, cityNo: String, cityName: String, provinceName: String) {
            val intent = Intent(activity, TaoBaoStoreActivity::class.java)
            intent.putExtra("cityNo", cityNo)
            intent.putExtra("cityName", cityName)
            intent.putExtra("provinceName", provinceName)
            activity.startActivity(intent)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.txt_exist -> {
                // Area selection is hidden, so only a province and city are picked; the choice
                // comes back through onGetinforListener.
                val fragment = AddressFragment(this@TaoBaoStoreActivity)
                fragment.setAreaVisible(false)
                fragment.setProvince(provinceName)
                fragment.setCity(cityName)
                fragment.show(supportFragmentManager, "addressfragment")
            }
        }
    }

    /**
     * A null argument keeps the earlier value. The search then reruns with -1.0 for both
     * coordinates and the current page.
     */
    override fun onGetinforListener(province: String?, city: String?, district: String?, provinceNo: String?, cityNo: String?, districtNo: String?) {
        cityNo?.let {
            this.cityNo = it
        }
        city?.let {
            this.cityName = it
        }
        city?.let {
            txt_exist.text = it
        }
        province?.let {
            provinceName = it
        }
        userPresenter.branchSearch(0, this.cityNo, null, -1.0, -1.0, page, size)


    }

    override fun update(o: Observable?, arg: Any?) {
        // Stops here when handlerError returns null for this result.
        val resultEntity = handlerError(arg) ?: return
        if (resultEntity.eventType == LingShouPresenter.branchSearch_success) {
            navigationBean = resultEntity.data as NavigationBean
            var list = navigationBean.list
            // On page 1 the new results replace the old ones rather than being appended.
            if (page == 1) {
                navigationDetailArrayList.clear()
            }
            if (list != null) {
                // drop shops without a Taobao store link
                val mlistit = list.iterator()
                // Removing through the iterator avoids a ConcurrentModificationException. This
                // also changes navigationBean.list itself. For example, 3 results with one empty
                // URL leave 2 rows.
                while (mlistit.hasNext()) {
                    val entiy = mlistit.next()
                    if ("" == entiy.taobao_store_url || entiy.taobao_store_url == null) {
                        mlistit.remove()
                    }
                }
                navigationDetailArrayList.addAll(list)
                adapter.notifyDataSetChanged()
            }
            // If filtering removed every entry, the empty-state image is shown instead of a blank
            // list.
            if (navigationDetailArrayList.size <= 0) {
                img_empty.visibility = View.VISIBLE
            } else {
                img_empty.visibility = View.GONE
            }
        } else if (resultEntity.eventType == LingShouPresenter.branchSearch_fail) {
            MAlert.alert(resultEntity.data)
        }
    }
}
