/*
 * Shows a popup that loads an agreement page into a WebView and asks the user to accept or
 * decline. Only accepting calls callYes on the supplied callback, and both buttons dismiss the
 * popup. Touches outside do not close it.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.pop

import android.content.Context
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import razerdp.basepopup.BasePopupWindow
import dalnovex.xiaoli.jiarebang.R

class PetShopUserAgreementPop(context: Context, callBack: PetShopUserAgreementCallBack) :
    BasePopupWindow(context) {

    /**
     * Implemented by the caller to react when the user accepts.
     */
    interface PetShopUserAgreementCallBack {
        fun callYes()
    }

    init {
        // These lookups search the view returned by onCreateContentView.
        findViewById<TextView>(R.id.tvNo).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tvYes).setOnClickListener {
            callBack.callYes()
            dismiss()
        }


        val webView: WebView = findViewById(R.id.web_view)
        val webSettings: WebSettings = webView.settings
        webSettings.loadWithOverviewMode = true
        webSettings.setAppCacheEnabled(true)
        webSettings.domStorageEnabled = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.useWideViewPort = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.loadsImagesAutomatically = true
        //根据不同分辨率进行缩放
        val densityDpi = context.resources.displayMetrics.densityDpi
        // Picks the zoom from screen density: 120 dpi gives CLOSE and 240 gives FAR. 160, or any
        // other value such as 480, gives MEDIUM.
        val zoomDensity = when (densityDpi) {
            120 -> WebSettings.ZoomDensity.CLOSE
            160 -> WebSettings.ZoomDensity.MEDIUM
            240 -> WebSettings.ZoomDensity.FAR
            else -> WebSettings.ZoomDensity.MEDIUM
        }
        webSettings.setDefaultZoom(zoomDensity)
        setOutSideDismiss(false)
//加载url
        webView.loadUrl("http://api.aquarium-app.example/pet-readme.html?t=" + System.currentTimeMillis())
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.pop_pet_shop_user_agreement)
    }

}
