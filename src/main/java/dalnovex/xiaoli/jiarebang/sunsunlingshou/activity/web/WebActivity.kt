/*
 * Hosts a WebView page opened by an Intent that supplies the URL, title and share icon, plus
 * optional flags, a goods id and a live-room id. onCreate reads those extras, sets session
 * cookies, configures the WebView and its clients, then loads the URL. Link clicks are routed to
 * live rooms, an invite share popup, outside apps, or back into the same view. Sharing from
 * SharePopupWindow needs a thumbnail, which downLoadBitmap may fetch asynchronously before sharing
 * from its callback. Long-pressing an image can save it, with SaveImage messages driving
 * downLoadState and the confirm dialog, and a goods-detail result from ShopPresenter arrives in
 * update and fills the goods card.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.web

import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.dalmenix.pondteam.base.BaseActivity
import com.dalmenix.pondteam.utils.Const
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.LogUtils
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.dalmenix.pondteam.volley.ResultEntity

import java.util.Observable
import java.util.Observer

import kotlinx.android.synthetic.main.activity_web.*

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.app.CommonParams
import dalnovex.xiaoli.jiarebang.beans.ShopGoodsListBean
import dalnovex.xiaoli.jiarebang.popwindow.SureDeleteDialog
import dalnovex.xiaoli.jiarebang.presenter.LivePresenter
import dalnovex.xiaoli.jiarebang.shopapi.presenter.ShopPresenter
import dalnovex.xiaoli.jiarebang.shuizuzhijia.me.AquariumMeFragment
import dalnovex.xiaoli.jiarebang.shuizuzhijia.shop.DalnovexShopHomeActivity
import dalnovex.xiaoli.jiarebang.shuizuzhijia.zhibo.ZhiBoFragment
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.home.GoodDetailActivity
import dalnovex.xiaoli.jiarebang.sunsunlingshou.utils.GlidHelper
import dalnovex.xiaoli.jiarebang.utils.DownloadTask
import dalnovex.xiaoli.jiarebang.utils.SaveImage
import dalnovex.xiaoli.jiarebang.utils.WxShareUtil
import dalnovex.xiaoli.jiarebang.utils.loadingutil.SharePopupWindow

/**
 * update receives results from the presenters built at the end of the class and matches them by
 * eventType.
 */
class WebActivity : BaseActivity(), Observer {
    /**
     * Read from the "goodsId" extra. When it is non-empty it must parse as an Int, and the same
     * value is passed to GoodDetailActivity when the goods card is tapped.
     */
    var goodsId: String? = null

    var webSettings: WebSettings? = null
    var url: String? = null
    /**
     * Address of the share thumbnail; downLoadBitmap fetches it only while bitmap is still null.
     */
    var icon_url: String? = null
    /**
     * Starts as the "title" extra and is shown in the title bar. The invite branch overwrites it
     * with 邀请注册, so later shares use that title.
     */
    var title_2: String? = null
    /**
     * Created anew by each saveImage call. handler writes to it, so it must exist before any
     * SaveImage message arrives, which holds because SaveImage is only started from this dialog's
     * button.
     */
    private lateinit var loadingDialogDelete: SureDeleteDialog
    /**
     * 是否显示分享框
     */
    var isNeedShare = false

    /**
     * Set from the "isNeedSavePic" extra; onCreate installs the long-press image saver only when
     * it is true.
     */
    var isNeedSavePic = false

    /**
     * 0.可以开始下载， 1.正在下载, 2.下载完成, 3.下载失败
     */
    var downLoadState = 0

    var txt_right: TextView? = null
    var web_progress: ProgressBar? = null
    var popupWindow: SharePopupWindow? = null

    /**
     * Share thumbnail cached across shares. While it is null, downLoadBitmap must fetch it first;
     * the invite branch fills it with the app logo, so invite shares go out at once.
     */
    var bitmap: Bitmap? = null
    /**
     * Null for ordinary page shares. Once the invite branch sets it, both share buttons switch to
     * the WxShareUtil overload that takes it and use inviteUrl.
     */
    var transaction: String? = null
    var downLoadtask: DownloadTask? = null
    /**
     * Built only by the invite branch from Const.SHARE_INVITE_URL and the stored invite_code.
     * While it is null, sharing and copying fall back to url.
     */
    private var inviteUrl: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        title_2 = intent.getStringExtra("title")
        txt_title.text = title_2
        url = intent.getStringExtra("url")
        icon_url = intent.getStringExtra("icon_url")
        isNeedSavePic = intent.getBooleanExtra("isNeedSavePic", false)
        goodsId = intent.getStringExtra("goodsId")
        if (!TextUtils.isEmpty(goodsId)) {
            // Integer.parseInt throws on a non-numeric goodsId, so callers must pass digits; the
            // result arrives later in update.
            shopPresenter.goodsDetail(Integer.parseInt(goodsId), CommonParams.getProvince())
        }
        LogUtils.w("request_params", "网页地址：${url} ----iconUrl $icon_url")
        isNeedShare = intent.getBooleanExtra("needShare", false)
        // Created for every page even when isNeedShare is false, because the invite link branch
        // also shows it.
        popupWindow = SharePopupWindow(this, this)
        if (isNeedShare) {
            txt_right?.visibility = View.VISIBLE
            txt_right?.text = getString(R.string.share)
        } else {
            txt_right?.visibility = View.GONE
        }

        // Page scripts reach JSInterface's @JavascriptInterface methods through a global object
        // named android.
        webView.addJavascriptInterface(JSInterface(), "android")
        webSettings = webView.settings
        webSettings?.loadWithOverviewMode = true
        webSettings?.javaScriptEnabled = true
        webSettings?.setAppCacheEnabled(true)
        webSettings?.domStorageEnabled = true
        webSettings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings?.useWideViewPort = true
        webSettings?.loadWithOverviewMode = true
        webSettings?.javaScriptCanOpenWindowsAutomatically = true
        webSettings?.loadsImagesAutomatically = true
        // Must run after url is read above and before loadUrl below, so the first request already
        // carries the session cookies.
        setWebCookie()

        // With mobileClient true no custom WebViewClient is set, so the live, invite and scheme
        // routing below does not apply, and onResume does not reload.
        if (!intent.getBooleanExtra("mobileClient", false)) {
            webView.webViewClient = object : WebViewClient() {

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    val sp = intent.getStringExtra("title")
                    if (sp == "ConfigInfo") {
                    }
                }

                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    super.onReceivedError(view, request, error)
                }

                // Checks run in order and the first match wins: the four live markers, then the
                // invite task link, then non-http schemes, then plain http(s) loads. Returning
                // true means the link was handled here.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    val roomID = intent.getStringExtra("roomID")
                    // Each live marker enters the live room through the first non-null instance of
                    // ZhiBoFragment, AquariumMeFragment or DalnovexShopHomeActivity, but only when
                    // the "roomID" extra is non-empty. Otherwise an alert says no live is on.
                    if (url?.contains("live_share")!!) {
                        if (!TextUtils.isEmpty(roomID)) {
                            if (ZhiBoFragment.instance != null) {
                                ZhiBoFragment.instance.enterLiveRoom()
                            } else if (AquariumMeFragment.instance != null) {
                                AquariumMeFragment.instance.enterLiveRoom()
                            } else if (DalnovexShopHomeActivity.instance != null) {
                                DalnovexShopHomeActivity.instance?.enterLiveRoom()
                            }
                        } else {
                            MAlert.alert("当前没有直播哦")
                        }
                        return true
                    }
                    // Handled exactly like live_share above.
                    if (url?.contains("live_online_time")!!) {
                        if (!TextUtils.isEmpty(roomID)) {
                            if (ZhiBoFragment.instance != null)
                                ZhiBoFragment.instance.enterLiveRoom()
                            else if (AquariumMeFragment.instance != null)
                                AquariumMeFragment.instance.enterLiveRoom()
                            else if (DalnovexShopHomeActivity.instance != null)
                                DalnovexShopHomeActivity.instance?.enterLiveRoom()
                        } else {
                            MAlert.alert("当前没有直播哦")
                        }
                        return true
                    }
                    // Handled exactly like live_share above.
                    if (url?.contains("live_reply")!!) {//评论回复
                        if (!TextUtils.isEmpty(roomID)) {
                            if (ZhiBoFragment.instance != null)
                                ZhiBoFragment.instance.enterLiveRoom()
                            else if (AquariumMeFragment.instance != null)
                                AquariumMeFragment.instance.enterLiveRoom()
                            else if (DalnovexShopHomeActivity.instance != null)
                                DalnovexShopHomeActivity.instance?.enterLiveRoom()
                        } else {
                            MAlert.alert("当前没有直播哦")
                        }
                        return true
                    }
                    // Handled exactly like live_share above.
                    if (url?.contains("live_like")!!) {//为主播点赞
                        if (!TextUtils.isEmpty(roomID)) {
                            if (ZhiBoFragment.instance != null)
                                ZhiBoFragment.instance.enterLiveRoom()
                            else if (AquariumMeFragment.instance != null)
                                AquariumMeFragment.instance.enterLiveRoom()
                            else if (DalnovexShopHomeActivity.instance != null)
                                DalnovexShopHomeActivity.instance?.enterLiveRoom()
                        } else {
                            MAlert.alert("当前没有直播哦")
                        }
                        return true
                    }
                    // Matches both task_type=share and task_type=app_invite. It rewrites the share
                    // state (logo bitmap, invite URL, title and transaction), so later shares from
                    // the popup send the invite rather than the page.
                    if (url.contains("task_type=share") || url.contains("task_type=app_invite")) {//弹出邀请注册的分享框
                        bitmap = BitmapFactory.decodeResource(webView.resources, R.drawable.lingshou_logo)
                        inviteUrl = String.format(Const.SHARE_INVITE_URL, EmptyUtil.getSp("invite_code"))
                        title_2 = "邀请注册"
                        transaction = "share_store"
                        popupWindow?.showAtLocation(webView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                        return true
                    }
                    // Any URL not starting with http, such as an app scheme, is handed to whatever
                    // activity handles ACTION_VIEW. If starting that activity throws, returning
                    // false lets the WebView try the URL itself.
                    if (!url.startsWith("http")) {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                            startActivity(intent)
                            return true
                        } catch (e: Exception) {

                            return false
                        }

                    } else {
                        // http and https links are loaded in this same WebView, so isBack can step
                        // back through them.
                        view?.loadUrl(url)
                        return true
                    }
                }
            }
        }

        // Downloads are not saved here; the file URL is opened in an outside browsable app.
        webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength -> // 通过打开外部浏览器下载
            val intent = Intent(Intent.ACTION_VIEW)
            val content_url = Uri.parse(url)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = content_url
            startActivity(intent)
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // At 100 the bar hides; any other value, for example 40, shows the bar at that
                // progress.
                if (newProgress == 100) {
                    web_progress?.visibility = View.GONE
                } else {
                    web_progress?.visibility = View.VISIBLE
                    web_progress?.progress = newProgress
                }
            }

            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                return super.onJsAlert(view, url, message, result)
            }


            override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
                super.onShowCustomView(view, callback)
            }

            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
                return true
            }
        }

        img_back.setOnClickListener(this)

        if (isNeedSavePic) {
            initWebLongClick()
        }

        webView.loadUrl(url)
    }

    /**
     * The system back key takes the same path as img_back.
     */
    override fun onBackPressed() {
        isBack()
    }

    /**
     * 设置cookie
     */
    private fun setWebCookie() {
        CookieSyncManager.createInstance(applicationContext)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Existing cookies for every site are cleared first, so only the two values set next
        // remain for this session.
        cookieManager.removeAllCookie()
        // Both cookies take their values from the stored s_id and id entries and are set for url.
        cookieManager.setCookie(url, "log_session_id=" + EmptyUtil.getSp("s_id"))//sessionid   s_id
        cookieManager.setCookie(url, "uid=" + EmptyUtil.getSp("id"))
        CookieSyncManager.getInstance().sync()
    }


    /**
     * WebView长按保存图片功能实现
     */
    private fun initWebLongClick() {
        //WebView长按事件
        webView.setOnLongClickListener {
            // Only image hits (IMAGE_TYPE or SRC_IMAGE_ANCHOR_TYPE) are handled. Returning false
            // for other hits leaves the WebView's default long-press behaviour.
            val hitType = webView.hitTestResult.type
            if (hitType != WebView.HitTestResult.IMAGE_TYPE && hitType != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                return@setOnLongClickListener false
            }
            val hitExtra = webView.hitTestResult.extra
            // 没有可保存的地址时不处理
            if (hitExtra == null) {
                return@setOnLongClickListener false
            }
            // hitExtra holds the image address, and returning true consumes the long press.
            showSaveImageDialog(it!!, hitExtra)
            true
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads only if the WebView has not loaded any page yet, so returning to the activity
        // keeps the current page and its history.
        if (!this.intent.getBooleanExtra("mobileClient", false) && webView.url == null) {
            webView.loadUrl(url)
        }
    }

    /**
     * 显示是否保存图片的对话框
     * @param v
     * @param imgurl
     */
    private fun showSaveImageDialog(v: View, imgurl: String) {
        // Goes straight to saveImage, which shows the confirm dialog itself.
        saveImage(imgurl)
    }

    /**
     * 保存图片（下载图片）
     * @param imgurl
     */
    private fun saveImage(imgurl: String) {
        // A finished download (2) is reset to 0 so a newly pressed image can be saved. A running
        // (1) or failed (3) state carries over.
        if (downLoadState == 2) {
            downLoadState = 0
        }
        loadingDialogDelete = SureDeleteDialog(this, "", getString(R.string.save_image_or_no), getString(R.string.cancel), getString(R.string.ok), 0)
        loadingDialogDelete.setCanceledOnTouchOutside(false)
        loadingDialogDelete.show()
        loadingDialogDelete.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            // States 0 and 3 start a SaveImage run that reports through handler. In state 1 a
            // press only warns, and after 2 it closes the dialog.
            if (downLoadState == 0 || downLoadState == 3) {
                SaveImage(imgurl, handler).execute()
            } else if (downLoadState == 1) {
                MAlert.alert("正在下载中")
            } else if (downLoadState == 2) {
                loadingDialogDelete.dismiss()
            }
        }
        loadingDialogDelete.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener { loadingDialogDelete.dismiss() }
    }

    /**
     * Receives SaveImage messages and is the only place downLoadState moves to 1, 2 or 3; the
     * dialog text follows each state.
     */
    internal var handler: Handler = object : android.os.Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val what = msg.what
            if (what == SaveImage.PROGRESS) {
                downLoadState = 1
                // Shows arg1 over arg2 as a percentage; for example, arg1 512 and arg2 2048 give
                // 已下载：25.0%.
                loadingDialogDelete.setMessage("已下载：" + 100f * msg.arg1 / msg.arg2 + "%")
            } else if (msg.what == SaveImage.DONE) {
                downLoadState = 2
                loadingDialogDelete.setMessage("下载完成")
            } else if (msg.what == SaveImage.FAILED) {
                downLoadState = 3
                loadingDialogDelete.setMessage("下载失败")
            }
        }
    }


    override fun onClick(view: View?) {
        when (view?.id) {
            // The back button id comes from the base library's R, not this app's R.
            com.dalmenix.pondteam.R.id.img_back -> {
                isBack()
            }

            // Opens the share popup, whose buttons are handled by the cases below.
            R.id.txt_right -> {//弹出分享
                popupWindow?.showAtLocation(view, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            }

            //分享朋友圈
            R.id.ivShare_pyq -> {
                // downLoadBitmap returns true only when the thumbnail is already cached. Otherwise
                // it starts the download and its callback shares with target 2 when isNeedShare is
                // set, so nothing more happens here.
                if (downLoadBitmap(2)) {
                    if (transaction == null) {
                        WxShareUtil.shareUrl(url, title_2, title_2 + "，欢迎前来观看", bitmap, 2)
                    } else {
                        WxShareUtil.shareUrl(inviteUrl ?: url, title_2, title_2 + "，欢迎前来观看", transaction, bitmap, 2)

                    }
                    popupWindow?.dismiss()
                }
            }

            //分享朋友
            R.id.ivShare_py -> {
                // Same as the moments case above, but with target 1.
                if (downLoadBitmap(1)) {
                    if (transaction == null) {
                        WxShareUtil.shareUrl(url, title_2, title_2 + "，欢迎前来观看", bitmap, 1)
                    } else {
                        WxShareUtil.shareUrl(inviteUrl ?: url, title_2, title_2 + "，欢迎前来观看", transaction, bitmap, 1)
                    }
                    popupWindow?.dismiss()
                }
            }

            //复制链接
            R.id.ivCopy -> {
                // Copies inviteUrl once the invite branch has set it, otherwise url.
                onClickCopy()
                popupWindow?.dismiss()
            }

            //刷新
            R.id.ivRefresh -> {
                // Reloads the starting url, not the page currently shown.
                webView.loadUrl(url)
                popupWindow?.dismiss()
            }
        }

    }

    /**
     * 后退操作
     */
    private fun isBack() {
        // Steps back through WebView history first and closes the activity only when there is no
        // history left.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            finish()
        }
    }

    class JSInterface {
        @JavascriptInterface
        fun getSomeThing() {

        }
    }

    /**
     * 复制链接
     */
    fun onClickCopy() {
        val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        cmb.text = inviteUrl ?: url
        Toast.makeText(this@WebActivity, "复制成功，可以发给朋友们了。", Toast.LENGTH_LONG).show()
    }

    /**
     * 下载地址转为Bitmap
     */
    fun downLoadBitmap(sharePosition: Int): Boolean {
        // With a cached bitmap the caller shares at once; otherwise the download starts and false
        // tells the caller to wait.
        if (bitmap == null) {
            DownloadTask(this@WebActivity, icon_url) { result ->
                if (result != null)
                    // A failed fetch falls back to the app logo, so bitmap is set after the
                    // callback and the next share goes through directly.
                    bitmap = result
                else {
                    bitmap = BitmapFactory.decodeResource(resources, R.drawable.lingshou_logo)
                }

                try {
                    // Errors from closing the progress dialog are only printed, so the share still
                    // runs.
                    closeProgressDialog()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // sharePosition is the share target passed by onClick: 1 for friends and 2 for
                // moments, as its comments mark. A value of 0 or less only fills the cache.
                if (sharePosition > 0) {
                    if (isNeedShare) {
                        if (transaction == null) {
                            WxShareUtil.shareUrl(url, title_2, title_2 + "，欢迎前来观看", bitmap, sharePosition)
                        } else {
                            WxShareUtil.shareUrl(inviteUrl ?: url, title_2, title_2 + "，欢迎前来观看", transaction, bitmap, sharePosition)
                        }
                    }
                    popupWindow?.dismiss()
                }
            }.execute(icon_url)             //启动异步线程，执行下载任务
            return false
        } else {
            return true
        }
    }

    override fun update(observable: Observable?, data: Any?) {
        // handlerError comes from BaseActivity; a null result means there is nothing to show.
        val flag: ResultEntity? = handlerError(data)
        if (flag == null) {
            return
        }
        // A non-zero code shows the message but does not stop the eventType check below.
        if (flag.code != 0) {
            MAlert.alert(flag.msg)
        }
        if (flag.eventType == shopPresenter.goodsDetail_success) {
            cardGoods.visibility = View.VISIBLE
            // The cast requires that a goodsDetail success carries a ShopGoodsListBean.ListBean.
            val bean = flag.data as ShopGoodsListBean.ListBean
            cardGoods.visibility = View.VISIBLE
            GlidHelper.glidLoad(ivGoods, bean.cover)
            tvGoodsName.text = bean.name
            // Price is divided by 100.0; for example, 1999 is shown as ￥19.99.
            tvGoodsPrice.text = "￥" + bean.price / 100.0
            cardGoods.setOnClickListener {
                // Tapping the card opens the goods detail for the same goodsId.
                GoodDetailActivity.start(this@WebActivity, goodsId, "")
            }
        }
    }

    /**
     * Property initializers run at construction, before onCreate, so shopPresenter is ready when
     * onCreate calls goodsDetail. Both presenters are built with this activity.
     */
    var livePresenter: LivePresenter = LivePresenter(this)
    val shopPresenter = ShopPresenter(this)
}
