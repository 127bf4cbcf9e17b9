/*
 * Shows one review row per item of an order passed in the launching intent, and submits each row's
 * star rating, text and uploaded image ids as one JSON array. Rows and their images are keyed by
 * item index as a string: hashImage holds local paths and is shared with the adapter, and
 * hashImgId holds server ids. openLibrary records the row in parentPosition and opens the picker.
 * The picker callback uploads that row's images, and uploadSuccess files the returned ids under
 * the same row. The submit result comes back through update, because this activity is the
 * presenter's Observer.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.shop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import com.android.volley.VolleyError
import com.dalmenix.pondteam.base.BaseActivity
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.LogUtils
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.yancy.gallerypick.config.GalleryPick
import com.yancy.gallerypick.inter.IHandlerCallBack

import java.io.File
import java.util.HashMap
import java.util.Observable
import java.util.Observer

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.activity_order_comment_submit.*

import org.json.JSONArray
import org.json.JSONObject

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.adapter.MyOrderCommentSubmitAdapter
import dalnovex.xiaoli.jiarebang.beans.OrderBean
import dalnovex.xiaoli.jiarebang.beans.UploadImageBean
import dalnovex.xiaoli.jiarebang.shopapi.presenter.ShopPresenter
import dalnovex.xiaoli.jiarebang.utils.GalleryUtil
import dalnovex.xiaoli.jiarebang.utils.uploadmultipleimage.UploadImageUtils

class OrderCommentSubmitActivity : BaseActivity(), UploadImageUtils.UploadResult, Observer {


    /**
     * Declared here but never assigned in this class; they are read in onClick and initView.
     */
    lateinit var img_back: ImageView
    lateinit var txt_title: TextView
    lateinit var txt_right: TextView
    /**
     * Replaced in initView by the intent's "model" extra, so the launching intent must carry it.
     */
    var bean: OrderBean.ListEntity = OrderBean.ListEntity()
    /**
     * Each row gets its empty list in initArray, so the !! reads in the picker callback and in
     * openLibrary need initArray to have run first.
     */
    var hashImage = HashMap<String, ArrayList<String>>()
    var hashContent = HashMap<String, String>()
    var hashStar = HashMap<String, Int>()
    var shopPresenter = ShopPresenter(this)
    /**
     * Set by openLibrary and read later by the picker callback and by uploadSuccess, so it must
     * still name the row that started the pick when the upload returns.
     */
    var parentPosition: Int = 0
    var TAG: String = ""
    var fileArray = ArrayList<File>()
    /**
     * A row's entry is replaced whole on each upload, never appended to.
     */
    var hashImgId = HashMap<String, ArrayList<String>>()
    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, OrderCommentSubmitActivity::class.java)
            return intent
        }
    }
    private val iHandlerCallBack = object : IHandlerCallBack {
        override fun onStart() {
            LogUtils.w(TAG, "onStart: 开启")
        }

        override fun onSuccess(photoList: List<String>) {
            LogUtils.w(TAG, "onSuccess: 返回数据")
            for (string in photoList) {
                LogUtils.w(TAG, string)
            }
            // New paths are appended to that row's existing list before the adapter refreshes.
            hashImage[parentPosition.toString()]!!.addAll(photoList)
            adapter.notifyDataSetChanged()
            // upload only the images of the current item, the result ids replace that item's list
            fileArray.clear()
            // The list also holds earlier picks, so they are uploaded again along with the new
            // ones.
            hashImage[parentPosition.toString()]?.forEachIndexed { _, item ->
                fileArray.add(File(item))
            }
            uploadImage()
        }

        override fun onCancel() {
            LogUtils.w(TAG, "onCancel: 取消")
        }

        override fun onFinish() {
            LogUtils.w(TAG, "onFinish: 结束")
        }

        override fun onError() {
            LogUtils.w(TAG, "onError: 出错")
        }
    }

    private lateinit var adapter: MyOrderCommentSubmitAdapter;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_comment_submit)
        initView()
        initAdapter()
    }

    /**
     * Only the back and publish views are handled; v must not be null.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            com.dalmenix.pondteam.R.id.img_back -> finish()
            R.id.txt_right -> {
                val commentJson = JSONArray()
                // Validation stops at the first failing row, so nothing is sent unless every row
                // passes.
                for (item in bean.items.withIndex()) {
                    val star = item.value.star;
                    // Stars and text come from the item beans, not from hashStar or hashContent.
                    if (star == 0) {
                        MAlert.alert("评分至少一颗小星星")
                        return;
                    }
                    val content = item.value.input
                    // length counts UTF-16 chars, so five Chinese characters fail and six pass.
                    if (content.isNullOrEmpty() || content.length < 6) {
                        MAlert.alert("评论内容不得少于6个字")
                        return;
                    }
                    // Rows with no uploaded images still get an "imgs" field, as an empty string.
                    val array = hashImgId[item.index.toString()]
                    val jsonItem = JSONObject()
                    jsonItem.put("level", star)
                    jsonItem.put("text", content)
                    var imags = StringBuffer()
                    if (array != null) {
                        for (item in array) {
                            imags.append("$item,")
                        }
                    }
                    // Drops the trailing comma: ids 12 and 34 build "12,34," and become "12,34".
                    if (imags.toString().isNotEmpty()) {
                        imags = StringBuffer(imags.substring(0, imags.length - 1))
                    }
                    jsonItem.put("imgs", imags.toString())
                    commentJson.put(jsonItem)
                }
                Log.v("CommentImage", commentJson.toString())
                // The dialog is closed in update once the presenter reports back.
                showProgressDialog("正在发布中", false)

                shopPresenter.orderEvaluate(bean.order_code, commentJson.toString())
            }
        }
    }

    private fun initView() {
        txt_title.text = "评价"
        txt_right.text = "发布"
        txt_right.setTextColor(ContextCompat.getColor(this@OrderCommentSubmitActivity, R.color.red500))
        txt_right.visibility = View.VISIBLE
        bean = intent.getSerializableExtra("model") as OrderBean.ListEntity
    }

    private fun initAdapter() {
        rv_comments.layoutManager = LinearLayoutManager(this@OrderCommentSubmitActivity);
        val dividerItemDecoration = DividerItemDecoration(this@OrderCommentSubmitActivity, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.shape_divider_item));
        rv_comments.addItemDecoration(dividerItemDecoration);
        rv_comments.layoutManager = LinearLayoutManager(this@OrderCommentSubmitActivity);
        initArray()
        adapter = MyOrderCommentSubmitAdapter(this@OrderCommentSubmitActivity, R.layout.item_order_comment_submit, bean.items)
        rv_comments.adapter = adapter;
        adapter.setImageArray(hashImage)
        // Hides the soft keyboard once the user starts dragging the list, which takes focus off a
        // row's text field.
        rv_comments.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    currentFocus?.let {
                        imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    }
                }
            }
        })
    }

    private fun initArray() {
        for (item in bean.items.withIndex()) {
            hashImage[item.index.toString()] = ArrayList<String>()
            hashStar[item.index.toString()] = 1;
            hashContent[item.index.toString()] = ""
        }
    }

    private fun testArray() {
        bean.items.add(OrderBean.ListEntity.ItemsEntity());
        bean.items.add(OrderBean.ListEntity.ItemsEntity());
        bean.items.add(OrderBean.ListEntity.ItemsEntity());
        bean.items.add(OrderBean.ListEntity.ItemsEntity());
        bean.items.add(OrderBean.ListEntity.ItemsEntity());
        bean.items.add(OrderBean.ListEntity.ItemsEntity());
        bean.items.add(OrderBean.ListEntity.ItemsEntity());
        bean.items.add(OrderBean.ListEntity.ItemsEntity());
        bean.items.add(OrderBean.ListEntity.ItemsEntity());
        bean.items.add(OrderBean.ListEntity.ItemsEntity());
        bean.items.add(OrderBean.ListEntity.ItemsEntity());
        bean.items.add(OrderBean.ListEntity.ItemsEntity());
        bean.items.add(OrderBean.ListEntity.ItemsEntity());
        bean.items.add(OrderBean.ListEntity.ItemsEntity());
        bean.items.add(OrderBean.ListEntity.ItemsEntity());
        bean.items.add(OrderBean.ListEntity.ItemsEntity());
    }

    /**
     * The picker opens only for the slot just past the last image. It allows 9 minus the images
     * the row has, so a row with 3 images can add up to 6.
     */
    fun openLibrary(parentPosition: Int, position: Int) {
        this.parentPosition = parentPosition
        if (position == hashImage[parentPosition.toString()]!!.size) {
            GalleryUtil.galleryConfig(this, iHandlerCallBack, 9 - hashImage[this.parentPosition.toString()]!!.size);
        }
    }

    fun uploadImage() {
        showProgressDialog(getString(R.string.upload_ing), true)
        // Sends every file in fileArray under the "image[]" field. The id stored under "id" and
        // the type "other" go to the upload helper, which answers through uploadSuccess or
        // uploadFail.
        UploadImageUtils(EmptyUtil.getSp("id"), "other").beginUpload("image[]", fileArray, this@OrderCommentSubmitActivity)
    }


    override fun update(o: Observable?, arg: Any?) {
        // The dialog is closed for every event. A nonzero code shows its message and stops there.
        val handlerError = handlerError(arg)
        closeProgressDialog()
        if (handlerError.code != 0) {
            MAlert.alert(handlerError.msg)
            return
        }
        if (handlerError.eventType == shopPresenter.orderEvaluate_success) {//订单评论
            MAlert.alert(""+handlerError.data + "评价成功");
            // On success it tells other screens through the "order_change" broadcast. It also
            // returns RESULT_OK with isNeedRefresh before closing.
            sendBroadcast(Intent("order_change"))
            setResult(Activity.RESULT_OK, intent.putExtra("isNeedRefresh", true))
            finish()
        } else if (handlerError.eventType == shopPresenter.orderEvaluate_fail) {
            MAlert.alert(handlerError.msg)
        }
    }

    override fun uploadSuccess(response: UploadImageBean?) {
        closeProgressDialog()
        val arrayList = ArrayList<String>()
        // The ids keep the order of the response's data, and response must not be null.
        for (item in response!!.data) {
            arrayList.add(item.id.toString())
        }
        hashImgId[parentPosition.toString()] = arrayList
    }

    override fun uploadFail(error: VolleyError?) {
        closeProgressDialog()
        MAlert.alert(error.toString())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the gallery callback only when a picker config and its builder exist.
        if (GalleryPick.getInstance().galleryConfig != null && GalleryPick.getInstance().galleryConfig.builder != null) {
            GalleryPick.getInstance().clearHandlerCallBack()
        }
    }
}
