/*
 * Lets the user rate one order, received as an Order extra named "data", with stars, text and up
 * to nine pictures. initViews fills the order summary, goods and total, then wires the rating bar,
 * text counter and picture grid. Chosen pictures upload at once, and uploadSuccess keeps the
 * returned ids in sb. Publishing sends user id, order id, stars, text and sb, so uploads must
 * finish first for their ids to be sent; update closes the screen on the evaluate success event.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.evaluate

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.android.volley.VolleyError
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.UtilsBigDecimal
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Observable
import java.util.Observer

import kotlinx.android.synthetic.main.activity_evaluate.*

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.base.BaseActivity
import dalnovex.xiaoli.jiarebang.beans.UploadImageBean
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.Order
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.order.adapter.ServiceOrderChildGoodsAdapter
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.ImageAlbumAdapter
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.format2Point
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.ft4
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.getOrderStateDes
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.getServiceStateDes
import dalnovex.xiaoli.jiarebang.utils.uploadmultipleimage.UploadImageUtils

/**
 * 水族之家  评价页面
 */
class EvaluateActivity : BaseActivity(), Observer, UploadImageUtils.UploadResult {
    private var userPresenter = UserPresenter(this)
    /**
     * Order timestamps are seconds, so both formats receive them multiplied by 1000; weekFormat
     * appends the locale's day name in parentheses.
     */
    private var dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())//yyyy-MM-dd HH:mm:ss
    private var weekFormat = SimpleDateFormat("yyyy-MM-dd (EEEE)", Locale.getDefault())
    override fun setView(): Int {
        return R.layout.activity_evaluate
    }

    /**
     * Default rating if the bar is never touched; toString sends it as, e.g., "5.0" or "3.5".
     */
    var star = 5f
    override fun initViews(savedInstanceState: Bundle?) {
        initCustomToolbar("评价")
        customtoolbar.setMainTitleRightText("发布")
        customtoolbar.setMainTitleRightColor(Color.BLACK)
        customtoolbar.setRightViewOnClickListener {
            // Blank or whitespace-only text is replaced by a fixed default; other text is sent
            // untrimmed.
            val content = if (et_comment_content.text.toString().trim().length > 0) et_comment_content.text.toString() else "不错，很满意"
            // Reads bean only when tapped, after initViews has assigned it below; sb is empty
            // unless an upload has succeeded.
            userPresenter.By_PsOrders_evaluateOrder(EmptyUtil.getSp("id"), bean.id, star.toString(), content, sb.toString())
        }
        bean = intent.getSerializableExtra("data") as Order
        tvNumber?.text = "订单编号:" + bean.order_no
        tvTime.text = dateFormat.format(Date(bean.create_time.toLong() * 1000L))
        tvAppointmentTime.text = weekFormat.format(Date(bean.update_time.toLong() * 1000L))
        tvState.text = getOrderStateDes(bean.order_status)
        // Completed orders show the evaluation status instead of the order status.
        if (bean.order_status == "complete") {
            tvState.text = getServiceStateDes(bean.evaluate_status)
        }
        //地址
        val list = bean.address_detail.split(" ")
        // Splits on single spaces: "A B C" gives address "A" and name "B"; with no space the name
        // is empty.
        tvAddress?.text = list[0]
        tvAddressName?.text = if (list.size > 1) list[1] else ""
        try {
            var hasDrug = false
            // Any item whose cate is "6" switches the card to tvOrder and hides the appointment
            // block.
            for (itemInfo in bean.item_info) {
                if (itemInfo.cate == "6") {
                    hasDrug = true
                }
            }
            if (hasDrug) {
                tvAppointmentChildTime?.text = ""
                tvOrder?.visibility = View.VISIBLE
                llAppointment?.visibility = View.GONE
                tvAppointmentChildTime?.visibility = View.GONE
            } else {
                // Reads the first four characters of ft4() as hours and minutes, so "0930" shows
                // 09:30; a shorter string throws, and the catch leaves these views as the layout
                // set them.
                tvAppointmentChildTime?.text = bean.time_start.ft4().substring(0, 2) + ":" + bean.time_start.ft4().substring(2, 4) + "-" + bean.time_end.ft4().substring(0, 2) + ":" + bean.time_end.ft4().substring(2, 4)
                tvOrder?.visibility = View.GONE
                llAppointment?.visibility = View.VISIBLE
                tvAppointmentChildTime?.visibility = View.VISIBLE
            }
        } catch (e: Exception) {

        }

        //价格
        var money = 0.0
        // Running total built with UtilsBigDecimal from each item's formatted price times its
        // count, passing scale 2.
        bean.item_info.forEach { itemInfo ->
            money = UtilsBigDecimal.add(UtilsBigDecimal.mul(itemInfo.price.format2Point(), itemInfo.cnt.toDouble(), 2), money)
        }
        // The count is the number of item rows, not the sum of cnt: two rows with cnt 3 each show
        // 2.
        tvCountPrice?.text = "共" + bean.item_info.size + "件 " + "实付" + money
        //商品
        val adapter = ServiceOrderChildGoodsAdapter(bean.item_info)
        rvGoods?.adapter = adapter
        rvGoods?.layoutManager = LinearLayoutManager(this)
        rvGoods?.isNestedScrollingEnabled = false
        //星星
        rb_star.setOnRatingChangeListener {
            star = it
        }

        // mPictureList always ends with an empty-string entry, restored after each upload; ivClose
        // removal assumes positions in mPictureList and mAlbumFiles match.
        mPictureList.add("")
        mImageAlbumAdapter = ImageAlbumAdapter(mPictureList)
        mImageAlbumAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ivPicture -> {
                    choosePic()
                }
                R.id.ivClose -> {
                    mAlbumFiles.removeAt(position)
                    mPictureList.removeAt(position)
                    mImageAlbumAdapter.notifyDataSetChanged()
                }
            }
        }
        rvImage.adapter = mImageAlbumAdapter
        rvImage.layoutManager = GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false)
        et_comment_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Shows typed length over 200, e.g. "37/200"; this listener does not cap the
                // length.
                tv_comment_content_number.text = s.length.toString() + "/" + 200
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
    }

    override fun initData() {

    }

    lateinit var bean: Order
    lateinit var mImageAlbumAdapter: ImageAlbumAdapter
    /**
     * Comma-separated ids of uploaded images, sent with the evaluation and rebuilt on each
     * successful upload.
     */
    val sb = StringBuilder()
    val mPictureList = ArrayList<String>()
    val mAlbumFiles: ArrayList<AlbumFile> = ArrayList()

    private fun choosePic() {
        // checkedList preselects earlier picks, so each result holds the full selection and the
        // whole set is uploaded again.
        Album.image(this) // 选择图像。
                .multipleChoice()// 多选。
                .camera(true)// 显示相机。
                .columnCount(3)// 相册列数。
                .selectCount(9)// 最大选择数量为9
                .checkedList(mAlbumFiles)// 已经选中的数据。
                .onResult(Action<ArrayList<AlbumFile>> { _, albumFiles ->
                    val pathList = ArrayList<String>()
                    for (albumFile in albumFiles) {
                        pathList.add(albumFile.thumbPath)
                    }
                    //上传图片
                    mAlbumFiles.clear()
                    mAlbumFiles.addAll(albumFiles)
                    // Uploads thumbnail paths under the "image[]" field; results return to
                    // uploadSuccess or uploadFail on this activity.
                    UploadImageUtils(EmptyUtil.getSp("id"), "bbs").beginUploadByPaths("image[]", pathList, this)
                }).start()
    }

    override fun uploadSuccess(response: UploadImageBean?) {
        MAlert.alert("上传成功")
        sb.clear()
        val data = response!!.data
        mPictureList.clear()
        // Rebuilds sb in response order, so ids 11 and 12 give "11,12", and replaces the grid
        // entries with the returned image URLs.
        for ((i, entity) in data.withIndex()) {
            sb.append(entity.id)
            if (i != data.size - 1) {
                sb.append(",")
            }
            mPictureList += entity.imgurl
        }
        mPictureList += ""
        mImageAlbumAdapter.notifyDataSetChanged()
    }

    override fun uploadFail(error: VolleyError?) {
        MAlert.alert(error?.message)
    }

    override fun update(o: Observable, arg: Any) {
        // A null from handlerError ends handling; a non-zero code shows the server message without
        // checking the event type.
        val entity = handlerError(arg) ?: return
        if (entity.code != 0) {
            MAlert.alert(entity.msg)
            return
        }
        when (entity.eventType) {
            "By_PsOrders_evaluateOrder_SUCCESS" -> {
                MAlert.alert("评价成功")
                // The screen closes only on the success event; the fail event just shows its
                // message.
                finish()
            }
            "By_PsOrders_evaluateOrder_FAIL" -> MAlert.alert(entity.msg)
        }
    }
}
