/*
 * Shows a paged, pull-to-refresh list of the user's service orders of one type, and sends a tapped
 * order to the screen that matches its status. getInstance stores the type in the arguments, and
 * initView reads it back, wires the adapter and sets up the refresh layout. Each refresh or
 * load-more sets page and calls reFresh, which asks UserPresenter for that page. Replies arrive
 * through the Observer update callback, which merges the page into serviceOrderList, records it in
 * serviceTempOrderList and curPage, and stops the refresh layout's indicators.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.order

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.google.gson.reflect.TypeToken
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.SingleGson
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_service_order.*
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Observable
import java.util.Observer
import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.base.BaseFragment
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.Order
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.SubmittingActivity
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.evaluate.EvaluateActivity
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.order.adapter.ServiceOrderAdapter
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.getPetTypeDes
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.ft4

class ServiceOrderFragment : BaseFragment(), Observer {
    var serviceOrderList: ArrayList<Order> = ArrayList()
    /**
     * Holds the items added by the last successful page, so a reload of that same page can remove
     * them before adding the fresh copies.
     */
    var serviceTempOrderList: ArrayList<Order> = ArrayList()
    lateinit var serviceOrderAdapter: ServiceOrderAdapter
    var userPresenter: UserPresenter = UserPresenter(this)
    /**
     * page is the page about to be requested; curPage is the last page that loaded, and page falls
     * back to it when a request fails. For example, a load-more from 2 sets page to 3, and an
     * error puts it back to 2.
     */
    var page=1
    var curPage=1
    /**
     * Kept as text for the presenter call; update converts it to Int to detect the last page.
     */
    var page_size="15"

    var type=""


    override fun setView(): Int {
        return R.layout.fragment_service_order
    }

    override fun initView(view: View) {
        // If no type was passed, toString on the null result gives the text "null", and that text
        // is then sent as the type.
        type = arguments?.getString("type").toString()
        serviceOrderAdapter = ServiceOrderAdapter(serviceOrderList)
        serviceOrderAdapter.setOnItemClickListener { adapter, view, position ->
            var intent: Intent
            // "initial" orders reopen the submission screen with their saved fields. Completed
            // orders whose evaluate_status is "wait" open evaluation, and every other case opens
            // the detail screen.
            when(serviceOrderList[position].order_status){
                "initial" -> {
                    var serviceOrderInitial=serviceOrderList[position]
                    intent = Intent(context, SubmittingActivity::class.java)
                        .putExtra("order_id",serviceOrderList[position].id)
                        .putExtra("USER_ADDRESS_LAT",serviceOrderInitial.user_lat.toString())
                        .putExtra("USER_ADDRESS_LNG",serviceOrderInitial.user_lng.toString())
                        .putExtra("USER_ADDRESS_ID",serviceOrderInitial.address_id)
                        .putExtra("SERVICE_ADDRESS",serviceOrderInitial.address_detail)
                        .putExtra("STORE_ID",serviceOrderInitial.store_id)
                        .putExtra("CAR_ID",serviceOrderInitial.store_car_id)
                        .putExtra("GOODS_INFO",SingleGson.getGson().toJson(serviceOrderInitial.item_info))
                        .putExtra("USER_NAME",serviceOrderInitial.address_info.name)
                        .putExtra("USER_PHONE",serviceOrderInitial.address_info.phone)
                        .putExtra("PET_TIME_YMD", sdf.format(Date(serviceOrderInitial.update_time.toLong()*1000)))
                        .putExtra("PET_TIME_HMS",
                            ft4(serviceOrderInitial.time_start).substring(0,2)+
                                    ":"+ ft4(serviceOrderInitial.time_start).substring(2,4)+
                                    "-"+ ft4(serviceOrderInitial.time_end).substring(0,2)+
                                    ":"+ ft4(serviceOrderInitial.time_end).substring(2,4)
                        )
                    // Pet extras are added only when pet_info carries a non-empty id; bowl extras
                    // below follow the same rule.
                    if(!(serviceOrderInitial.pet_info.id.isNullOrEmpty())){
                            intent.putExtra("PET_ID",serviceOrderInitial.pet_id)
                                .putExtra("PET_PET_NAME_TYPE",serviceOrderInitial.pet_info.name+"("+getPetTypeDes(serviceOrderInitial.pet_info.pet_type)+")")
                                .putExtra("PET_REMINDER",serviceOrderInitial.pet_info.note)
                    }
                    if(!(serviceOrderInitial.bowl_info.id.isNullOrEmpty())){
                        intent.putExtra("BOWL_ID",serviceOrderInitial.bowl_id)
                            .putExtra("BOWL_NAME",serviceOrderInitial.bowl_info.bowl_name)
                            .putExtra("BOWL_TYPE",serviceOrderInitial.bowl_info.bowl_type)
                            .putExtra("BOWL_INFO",serviceOrderInitial.bowl_info.bowl_info)
                    }
                }
                "complete" -> {
                    if (serviceOrderList[position].evaluate_status=="wait"){
                        intent = Intent(context, EvaluateActivity::class.java)
                            .putExtra("data",serviceOrderList[position])
                    }else{
                        intent = Intent(context, ServiceOrderDetailActivity::class.java)
                            .putExtra("data",serviceOrderList[position])
                    }
                }
                else -> {
                    intent = Intent(context, ServiceOrderDetailActivity::class.java)
                        .putExtra("data",serviceOrderList[position])
                }
            }
            startActivity(intent)
        }
        rvOrder.adapter=serviceOrderAdapter
        rvOrder.layoutManager=LinearLayoutManager(context)
        smart.setOnRefreshLoadMoreListener(object:OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more asks for the next page; a plain refresh below starts again from page
                // 1.
                page+=1
                reFresh()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page=1
                reFresh()
            }
        })
    }
    companion object{
        /**
         * Creates the fragment with its order type in the arguments bundle, where initView reads
         * it.
         */
        fun getInstance(type: String):ServiceOrderFragment{
            val bundle=Bundle()
            val serviceOrderTypeFragment=ServiceOrderFragment()
            bundle.putString("type",type)
            serviceOrderTypeFragment.arguments=bundle
            return serviceOrderTypeFragment
        }
    }

    override fun update(o: Observable?, arg: Any?) {
        val baseResultEntity=handlerError(arg)
        // On a non-zero code both indicators stop and page is rolled back, so the next request
        // retries the last page that loaded.
        if(baseResultEntity.code!=0){
            smart?.finishRefresh()
            smart?.finishLoadMore()
            page=curPage
            MAlert.alert(baseResultEntity.msg)
            return
        }

        when(baseResultEntity.eventType){
            "By_PsOrders_my_SUCCESS" -> {
                smart?.finishRefresh()
                val data=JSONObject(baseResultEntity.data.toString())
                val listTemp=SingleGson.getGson().fromJson<ArrayList<Order>>(data.getJSONArray("list").toString(),object:
                    TypeToken<ArrayList<Order>>(){}.type)

                // A first page replaces the whole list and allows load-more again.
                if (page==1){
                    smart?.resetNoMoreData()
                    serviceOrderList.clear()
                }
                // A short page means the end of the list. For example, 9 items against a size of
                // 15 marks no more data.
                if (listTemp.size<page_size.toInt()){
                    smart?.finishLoadMoreWithNoMoreData()
                }else{
                    smart?.finishLoadMore()
                }
                // same page loaded again: drop its earlier items before adding the new ones
                if (page==curPage&&page>1){
                    serviceOrderList.removeAll(serviceTempOrderList)
                }
                serviceOrderList.addAll(listTemp)
                // Remembers this page's items and number. When onResume later requests page 3
                // again, page equals curPage, so the old page-3 items are removed before the new
                // ones are added.
                serviceTempOrderList=listTemp
                curPage=page
                serviceOrderAdapter.notifyDataSetChanged()
            }
            "By_PsOrders_my_FAIL" -> {
                MAlert.alert(baseResultEntity.msg)
            }
        }
    }

    /**
     * Runs a request every time the fragment resumes, using the current page rather than resetting
     * it to 1.
     */
    override fun onResume() {
        super.onResume()
        reFresh()
    }

    /**
     * Sends the user id stored under "id", the type, and an evaluation filter of "wait" only for
     * "complete" orders (empty otherwise), then the page and page size.
     */
    private fun reFresh() {
        userPresenter.By_PsOrders_my(
            EmptyUtil.getSp("id"),
            type,
            if ("complete"==type){
                "wait"
            }else{
                ""
            },
            page.toString(),
            page_size)
    }

    private val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    override fun initData() {
    }
}
