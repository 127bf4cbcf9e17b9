/*
 * Lists shops that have a Taobao store link and opens the chosen store's link through WebUtil. A
 * search is started in two ways: once a location result arrives, or when the user picks a province
 * and city in the address dialog opened from txt_exist. Both searches go through the presenter.
 * Results come back to update as an Observer, where entries without a link are dropped and the
 * rest go into the list shared with the adapter. The empty-state image is shown or hidden after
 * each successful result.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.fragment

import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import com.dalmenix.pondteam.base.LingShouBaseFragment
import com.dalmenix.pondteam.bean.NavigationBean
import com.dalmenix.pondteam.utils.loadingutil.MAlert

import java.util.ArrayList
import java.util.Observable
import java.util.Observer

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter.ShopAdapter
import dalnovex.xiaoli.jiarebang.app.CommonParams
import dalnovex.xiaoli.jiarebang.presenter.LingShouPresenter
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.me.AddressFragment
import dalnovex.xiaoli.jiarebang.utils.LocationUtil
import dalnovex.xiaoli.jiarebang.utils.Util
import dalnovex.xiaoli.jiarebang.utils.WebUtil

class TaoBaoStoreFragment : LingShouBaseFragment(), AddressFragment.GetInforListener, Observer {
    /**
     * Page size passed as the last argument of every branchSearch call.
     */
    val size = 10
    /**
     * City number from the address dialog; it keeps its previous value when the dialog reports
     * null for it.
     */
    private var cityNo = ""
    private var provinceName = ""
    private var cityName = ""
    private lateinit var navigationBean: NavigationBean
    /**
     * Page passed to branchSearch; while it is 1, a successful result replaces the list instead of
     * adding to it.
     */
    private var page = 1
    /**
     * Backing list shared with the adapter, filled only in update and read by the item click
     * handler.
     */
    private var navigationDetailArrayList: ArrayList<NavigationBean.NavigationDetail> = ArrayList()
    override fun getLayoutId(): Int {
        return R.layout.fragment_tao_bao_store
    }

    private val userPresenter: LingShouPresenter

    /**
     * The presenter is given this fragment, and its results arrive in update.
     */
    init {
        userPresenter = LingShouPresenter(this)
    }

    lateinit var adapter: ShopAdapter
    lateinit var img_empty: ImageView
    lateinit var list_shop: ListView
    lateinit var txt_exist: TextView
    /**
     * The address dialog opens with the last chosen province and city and with the district
     * hidden; the choice comes back in onGetinforListener.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.txt_exist) {

            val addressFragment = AddressFragment(this@TaoBaoStoreFragment)
            addressFragment.setAreaVisible(false)
            addressFragment.setProvince(provinceName)
            addressFragment.setCity(cityName)
            addressFragment.show(childFragmentManager, "addressfragment")
        }

    }

    override fun initData() {
        adapter = ShopAdapter(context!!,navigationDetailArrayList,*intArrayOf(R.layout.item_shop))
        list_shop.adapter = adapter
        list_shop.setOnItemClickListener { parent, view, position, id ->


            if (navigationDetailArrayList.size > 0) {
                // The clicked position counts header views, so the header count is subtracted to
                // get the list index; with one header, position 3 opens entry 2.
                var headerViews = list_shop.headerViewsCount
                WebUtil.startActivityForTaoBao(activity!!,navigationDetailArrayList.get(position - headerViews).taobao_store_url)
            }
        }

        // The five location values are ignored; the search uses the city number looked up from
        // CommonParams' city, plus the stored coordinates.
        LocationUtil(context, LocationUtil.OnLocationResult { _, _, _, _, _ ->
            userPresenter.branchSearch(0, Util.queryCityNo(CommonParams.getCity()), null, CommonParams.lng, CommonParams.lat, page, size)
        })
    }

    override fun onGetinforListener(province: String?, city: String?, district: String?, provinceNo: String?, cityNo: String?, districtNo: String?) {
        province?.let { provinceName = it }
        city?.let { cityName = it }
        cityNo?.let { this.cityNo = cityNo }
        // Searches the chosen city with -1.0 for both coordinates in place of a position.
        userPresenter.branchSearch(0, this.cityNo, null, -1.0, -1.0, page, size)
    }

    override fun update(o: Observable?, data: Any?) {
        // A null result from handlerError means nothing further is done.
        val resultEntity = handlerError(data)
        resultEntity?.let {
            if (resultEntity.eventType == LingShouPresenter.branchSearch_success) {
                navigationBean = resultEntity.data as NavigationBean
                val list = navigationBean.list

                if (page == 1) {
                    navigationDetailArrayList.clear()
                    // The list is cleared and the adapter notified before new entries are added,
                    // so old shops never mix with a first page.
                    adapter.notifyDataSetChanged()
                }


                // A null list keeps whatever entries are already shown.
                list?.apply {
                    // Drop entries without a Taobao store link
                    val listiterator = list.iterator()
                    while (listiterator.hasNext()) {
                        var taobao_store_url = listiterator.next().taobao_store_url

                        // Both empty and null links are removed in place through the iterator, so
                        // only shops that can be opened reach the adapter.
                        if ("" == taobao_store_url || null == taobao_store_url) {
                            listiterator.remove()
                        }
                    }
                    navigationDetailArrayList.addAll(list)
                    adapter.notifyDataSetChanged()
                }


                // The image also shows when every returned entry lacked a link.
                if (navigationDetailArrayList.size <= 0) {
                    img_empty.visibility = View.VISIBLE
                } else {
                    img_empty.visibility = View.GONE
                }

            } else if (resultEntity.eventType == LingShouPresenter.branchSearch_fail) {
                // On failure, the returned data is shown as an alert and the list is left
                // unchanged.
                MAlert.alert(resultEntity.data)
            }
        }
    }


}
