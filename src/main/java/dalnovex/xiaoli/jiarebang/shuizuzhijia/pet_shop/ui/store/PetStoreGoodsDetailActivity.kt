/*
 * Shows the detail page of one pet-store item and returns the buyer's choice to the calling
 * screen. initData reads the PerStoreRightBean passed under "data" and asks UserPresenter for the
 * item's detail. The answer arrives in update, which fills the banner, the HTML description, the
 * title, the price and the list of SKU chips. Tapping a chip selects only that SKU and shows its
 * price. The commit button builds a ConfirmItemBean from the passed bean, with the checked SKU's
 * values taking priority, and returns it with RESULT_OK. The click handlers read
 * perStoreRightBean, which is set only in initData.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.store

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.webkit.WebSettings

import com.bigkoo.convenientbanner.ConvenientBanner
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.SingleGson
import com.dalmenix.pondteam.utils.loadingutil.MAlert

import java.util.Observable
import java.util.Observer

import kotlinx.android.synthetic.main.activity_pet_store_goods_detail.*

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.base.BaseActivity
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.ConfirmItemBean
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.PerStoreRightBean
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.PetGoodsDetailBean
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.Sku
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.FlowLayoutManager
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.format2Point
import dalnovex.xiaoli.jiarebang.shuizuzhijia.shop.ImageHolderView

class PetStoreGoodsDetailActivity: BaseActivity(),Observer {

    /**
     * Holds the SKUs shared by the adapter, the chip click handler and the commit handler; the
     * current selection lives in each Sku's isCheck flag.
     */
    private lateinit var colorList:ArrayList<Sku>
    private lateinit var colorAdapter:BaseQuickAdapter<Sku,BaseViewHolder>
    private lateinit var bannerView:ConvenientBanner<String>
    private lateinit var perStoreRightBean: PerStoreRightBean
    override fun setView(): Int {
        return R.layout.activity_pet_store_goods_detail
    }

    private val userPresenter=UserPresenter(this)

    override fun initViews(savedInstanceState: Bundle?) {
        initCustomToolbar("服务专区")

        bannerView=findViewById(R.id.banner)
        colorList= ArrayList()
        colorAdapter=object :BaseQuickAdapter<Sku,BaseViewHolder>(R.layout.item_pet_store_goods_detail,colorList){
            override fun convert(helper: BaseViewHolder, item: Sku) {
                // A checked chip gets the green background with white text, and every other chip
                // gets the grey background with black text.
                helper.setText(R.id.tvColor,item.name).setBackgroundRes(R.id.tvColor,if(item.isCheck) R.drawable.solid_40b597_dp5 else R.drawable.solid_dfe6ed_dp5)
                        .setTextColor(R.id.tvColor,mContext.resources.getColor(if(item.isCheck) R.color.white else R.color.black))

            }

        }
        // With three chips, tapping position 2 sets the flags to false, false, true. The handler
        // then rebinds every row so the old highlight clears, and shows that SKU's price.
        colorAdapter.setOnItemClickListener { _, _, position ->
            colorList.forEachIndexed { index, sku ->
                sku.isCheck=index==position

            }
            colorAdapter.notifyDataSetChanged()
            setPrice(colorList[position].price)
        }
        rvColor.adapter=colorAdapter
        rvColor.layoutManager= FlowLayoutManager(this,true)

        tvCommitOrder.setOnClickListener {
           val intent=Intent()
             val bean = ConfirmItemBean()
            // These are the defaults when no SKU is checked, for example when the item has no
            // SKUs; sku_id and sku_title then stay unset.
            bean.price=perStoreRightBean.price
            bean.img=perStoreRightBean.cover
              colorList.forEach {
                  if(it.isCheck){
                      bean.price=it.price
                      bean.sku_id=it.id
                      bean.sku_title=it.name
                      // An SKU without its own cover falls back to the item cover.
                      bean.img= if (it.cover.isEmpty()) perStoreRightBean.cover else it.cover
                  }

              }
            bean.id=perStoreRightBean.id
            // The quantity is fixed at one, so the total shown by setPrice equals the unit price.
            bean.cnt=1
            bean.cate=perStoreRightBean.cate
             bean.title=perStoreRightBean.name
            bean.sub_title=perStoreRightBean.type

            // Uses the same "data" key that initData reads, so the caller must unpack it under
            // that name.
            intent.putExtra("data",bean)

            setResult(Activity.RESULT_OK,intent)
            finish()


        }

        webView.setOnClickListener({

        })
        val setting = webView.settings

        //设置自适应屏幕，两者合用
        setting.setLoadWithOverviewMode(true)
        setting.setAppCacheEnabled(true)
        setting.setDomStorageEnabled(true)
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN) // 适应内容大小
        setting.setUseWideViewPort(true)

        setting.setJavaScriptCanOpenWindowsAutomatically(true)
        setting.setLoadsImagesAutomatically(true)  //设置自动加载图片

        //屏幕自适应
        val screenDensity = resources.displayMetrics.densityDpi
        var zoomDensity = WebSettings.ZoomDensity.MEDIUM
        // Densities other than low, medium and high keep the MEDIUM default.
        when (screenDensity) {
            DisplayMetrics.DENSITY_LOW -> zoomDensity = WebSettings.ZoomDensity.CLOSE
            DisplayMetrics.DENSITY_MEDIUM -> zoomDensity = WebSettings.ZoomDensity.MEDIUM
            DisplayMetrics.DENSITY_HIGH -> zoomDensity = WebSettings.ZoomDensity.FAR
        }
        setting.setDefaultZoom(zoomDensity) //按屏幕密度设置默认缩放方式
        ivGoToTop.setOnClickListener {
            nestedScroll.smoothScrollBy(0,-10)
           nestedScroll.smoothScrollTo(0,0)

        }

    }

    override fun initData() {
        perStoreRightBean = intent.getSerializableExtra("data") as PerStoreRightBean
        userPresenter.By_PsStoreGoods_detail(perStoreRightBean.id)

    }
    private fun setBanner(ar:List<String>){
        val size=ar.size
        // A single image is not looped. The banner then turns pages every 5000 ms.
        if(size==1){
            bannerView.setCanLoop(false)
        }
        bannerView.setPages({ImageHolderView()},ar)
                .setOnItemClickListener({ _ ->
                }).startTurning(5000)

    }

    override fun update(o: Observable?, data: Any?) {
        // Returns at once when handlerError gives null. A non-zero code shows the server message
        // and stops here.
        val resultEntity=handlerError(data)?:return
        if (resultEntity.code!=0){
            MAlert.alert(resultEntity.msg)
            return
        }
        when(resultEntity.eventType){
             "BY_PSSTOREGOODS_DETAIL_SUCCESS"->{
                val petGoodsDetailBean= SingleGson.getGson().fromJson(resultEntity.data.toString(), PetGoodsDetailBean::class.java)
                val ar= ArrayList<String>()
                 petGoodsDetailBean.imgs.forEach {
                     ar.add(it.value)
                 }
                if(ar.isEmpty()){ //防止意外情况导致轮播图出错
                    // With no images the banner still gets one page, and because that makes the
                    // size 1, looping is switched off.
                    ar.add("")
                }
                 setBanner(ar)
                 // Loads the description HTML with no base URL, so it is not tied to any site.
                 webView.loadDataWithBaseURL(null, petGoodsDetailBean.detail, "text/html", "UTF-8", null)
                 setPrice(petGoodsDetailBean.price)
                 tvTitle.text=petGoodsDetailBean.name
                colorList.addAll(petGoodsDetailBean.sku)
                if (colorList.isEmpty()){
                    llColorTitle.visibility=View.GONE
                    rvColor.visibility=View.GONE
                }else{

                    // Preselects the first SKU so the chips, the price and the commit result all
                    // default to it. Its price replaces the item price set just above.
                    colorList[0].isCheck=true
                    setPrice(colorList[0].price)
                }
                colorAdapter.notifyDataSetChanged()
             }
             "BY_PSSTOREGOODS_DETAIL_FAIL"->{
                  MAlert.alert(resultEntity.msg)
             }
        }

    }

    private fun setPrice(price:String){
        // Writes the same formatted value to both the unit price and the total price.
        tvPrice.text="${price.format2Point()}"
        tvAllPrice.text="${price.format2Point()}"
    }
    private fun getHtmlData(bodyHTML:String):String{
        val head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>"
        return "$head<body>$bodyHTML</body></html>"
    }

    companion object {
        const val CHOOSE_GOODS=108
    }
}
