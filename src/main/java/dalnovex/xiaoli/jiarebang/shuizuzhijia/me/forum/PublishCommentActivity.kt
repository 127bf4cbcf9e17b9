/*
 * Lets the user write a forum reply, optionally with emoji from a panel and images picked from the
 * gallery, and sends it to the server. Pressing publish runs submitPost: with no images it goes
 * straight to postContent, otherwise uploadImage sends the local paths and uploadSuccess turns the
 * returned ids into a comma-joined string before calling postContent. The server's answer comes
 * back through update, which shows the message and closes the screen on success. imageArrayList is
 * shared by the grid adapter, the gallery callback and the delete button, so each change to it is
 * followed by notifyDataSetChanged.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.me.forum

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.android.volley.VolleyError
import com.dalmenix.pondteam.R
import com.dalmenix.pondteam.base.BaseActivity
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.LogUtils
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.dalmenix.pondteam.volley.ResultEntity
import com.yancy.gallerypick.config.GalleryPick
import com.yancy.gallerypick.inter.IHandlerCallBack
import java.util.Observable
import java.util.Observer
import dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter.ChooseImageAdapterNew
import dalnovex.xiaoli.jiarebang.beans.UploadImageBean
import dalnovex.xiaoli.jiarebang.custom.FaceInputView
import dalnovex.xiaoli.jiarebang.presenter.LingShouPresenter
import dalnovex.xiaoli.jiarebang.utils.FaceInputListenr
import dalnovex.xiaoli.jiarebang.utils.GalleryUtil
import dalnovex.xiaoli.jiarebang.utils.Spanned2String
import dalnovex.xiaoli.jiarebang.utils.uploadmultipleimage.UploadImageUtils

class PublishCommentActivity : BaseActivity(), Observer, UploadImageUtils.UploadResult {

    var TAG = ""
    var btn_add_comment: TextView? = null
    var gv_comment_add: GridView? = null
    var iv_emoj: ImageView? = null // 表情
    var ll_emoj_container: LinearLayout? = null // 表情容器
    var img_back: ImageView? = null //返回
    var txt_title: TextView? = null // 标题
    var txt_right: TextView? = null // 右侧文本
    var tv_comment_content_value: EditText? = null //  评论内容

    /**
     * Local paths of chosen images; this same list instance is given to the adapter, so it must be
     * changed in place rather than replaced.
     */
    var imageArrayList: ArrayList<String>? = null
    var imgIdArray: ArrayList<String>? = null
    /**
     * Image ids returned by the upload, each followed by a comma; for ids 5 and 8 it holds "5,8,",
     * trailing comma included.
     */
    var img:StringBuilder? = null
    private lateinit var adapter: ChooseImageAdapterNew
    var itemWidth = 0

    /**
     * Both are read as int extras and turned into text, so a missing extra becomes "0".
     */
    var pid: String? = null
    var toUid: String? = null
    var rid: String? = null
    var userPresenter: LingShouPresenter? = null
    var faceInputView: FaceInputView? = null // 表情
    var content: String? = null // 待发评论 内容

    /**
     * 监听网络请求返回结果
     */
    override fun update(observable: Observable?, data: Any?) {
        // A null result from handlerError means there is nothing to handle here.
        val resultEntity = handlerError(data)
        if (resultEntity == null) {
            return
        } else {
            // Any non-zero code shows the server message, whatever the event type.
            if (resultEntity.code != 0) {
                MAlert.alert(resultEntity.msg)
            } else
                when (resultEntity.eventType) {
                    (UserPresenter.By_Bbs_addReply_success) -> {
                        MAlert.alert(resultEntity.data)
                        finish()
                    }
                    (UserPresenter.By_Bbs_addReply_fail) -> {
                        MAlert.alert(resultEntity.data)
                    }
                }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_back -> {
                finish()
            }
            dalnovex.xiaoli.jiarebang.R.id.txt_right -> {
                // 发布按钮
                submitPost()
            }
            dalnovex.xiaoli.jiarebang.R.id.iv_delete_image -> { // 点击图片上的删除按钮
                // The delete button's tag holds the image's position in imageArrayList as text; a
                // non-numeric tag makes parseInt throw.
                val parseInt = Integer.parseInt(v.tag.toString())
                imageArrayList?.removeAt(parseInt)
                adapter.notifyDataSetChanged()
            }
            dalnovex.xiaoli.jiarebang.R.id.iv_emoj -> {
                showOrHideEmoj(v)
            }
        }
    }

    /**
     * 点击表情按钮，弹出或隐藏表情列表
     */
    private fun showOrHideEmoj(v: View) {
        // The button's selected state records whether the emoji panel is open, so each click flips
        // it.
        v.isSelected = !v.isSelected
        // The panel is built and attached only on the first click; later clicks just toggle its
        // visibility.
        if (faceInputView == null) {
            faceInputView = FaceInputView(this)
            ll_emoj_container?.addView(faceInputView)
            faceInputView!!.setOnClickListener(FaceInputListenr(this,
                                                                tv_comment_content_value!!) as FaceInputView.OnFaceClickListener?)
        }
        if (v.isSelected) {
            val manager: InputMethodManager =
                v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Hides the keyboard so it does not cover the emoji panel.
            if (manager.isActive) {
                manager.hideSoftInputFromWindow(tv_comment_content_value!!.windowToken, 0)
            }
            faceInputView!!.visibility = View.VISIBLE
            ll_emoj_container?.visibility = View.VISIBLE
        } else {
            faceInputView!!.visibility = View.GONE
            ll_emoj_container?.visibility = View.GONE
        }
    }

    /**
     * 提交服务器保存评论信息
     */
    private fun submitPost() {
        content = tv_comment_content_value?.text.toString()
        // Only emptiness is checked here; the text actually sent is re-read from the field in
        // postContent.
        if (content!!.isEmpty()) {
            MAlert.alert("内容不能为空哦！")
            return
        }

        // imageArrayList is created in initImageGrid during onCreate, so it is non-null by the
        // time publish can be pressed.
        if (imageArrayList!!.size <= 0) {
            postContent()
        } else {
            uploadImage()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(dalnovex.xiaoli.jiarebang.R.layout.activity_comment_publish)
        txt_title?.text = getString(dalnovex.xiaoli.jiarebang.R.string.comment_post)
        txt_right?.visibility = View.VISIBLE
        txt_right?.text = getString(dalnovex.xiaoli.jiarebang.R.string.publish)
        pid = intent.getIntExtra("pid", 0).toString()
        toUid = intent.getIntExtra("to_uid", 0).toString()
        // Read as a string extra, so rid is null when the caller did not supply it.
        rid = intent.getStringExtra("rid")
        userPresenter = LingShouPresenter(this)
        initImageGrid()
    }

    private fun initImageGrid() {
        imageArrayList = ArrayList()
        imgIdArray = ArrayList()
        img = StringBuilder()
        adapter = ChooseImageAdapterNew(this, imageArrayList!!)
        gv_comment_add!!.adapter = this.adapter
        val wm = this.windowManager
        // Each grid cell is one third of the screen width.
        itemWidth = wm.defaultDisplay.width / 3
        gv_comment_add!!.setOnItemClickListener { parent, view, position, id ->
            when (position) {
                // The last position is handled as the add-image cell and opens the gallery; every
                // other cell only shows a message.
                adapter.count - 1 -> openLibrary()
                else -> {
                    MAlert.alert("查看图片")
                }
            }
        }
    }

    fun openLibrary() {
        GalleryUtil.galleryConfig(this, iHandlerCallBack)
    }

    internal var iHandlerCallBack: IHandlerCallBack = object : IHandlerCallBack {
        override fun onStart() {
            LogUtils.w(TAG, "onStart: 开启")
        }

        override fun onSuccess(photoList: List<String>) {
            LogUtils.w(TAG, "onSuccess: 返回数据")

            for (s in photoList) {
                LogUtils.w(TAG, s)
            }
            // Selected paths are appended to those already chosen, and repeats are not filtered
            // out.
            imageArrayList?.addAll(photoList)
            adapter.notifyDataSetChanged()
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 上传图片
     */
    fun uploadImage() {
        showProgressDialog(getString(dalnovex.xiaoli.jiarebang.R.string.upload_ing), true)
        // Uploads every chosen path under the stored user id with field name "image[]"; the result
        // comes back to this activity through uploadSuccess or uploadFail.
        UploadImageUtils(EmptyUtil.getSp("id"), "bbs")
                .beginUploadByPaths(
                        "image[]",
                        imageArrayList,
                        this)
    }

    /**
     * 上传内容
     */
    fun postContent() {
        // The reply carries the user id, pid, rid, toUid, the text converted from its spans, and
        // the image id string.
        userPresenter?.By_Bbs_addReply(
                EmptyUtil.getSp("id"),
                pid, rid,
                toUid,
                Spanned2String.parse(tv_comment_content_value!!.text),
                img.toString(), "android"
        )
    }

    override fun uploadSuccess(response: UploadImageBean?) {
        MAlert.alert("上传成功")
        try {
            closeProgressDialog()
        } catch (e: Exception) {
        }
        val reArray = response!!.data
        // Both holders are reset first, so a second successful upload does not repeat ids from an
        // earlier one.
        imgIdArray!!.clear()
        img!!.setLength(0)
        reArray.forEach {
            imgIdArray!!.add(it.id.toString())
            img!!.append("${it.id.toString()},")
        }
        // The reply is posted only after the ids are collected, so it always refers to the images
        // that were just uploaded.
        postContent()
        LogUtils.w("request_params", response.toString())
    }

    /**
     * On failure no reply is posted; pressing publish again uploads all chosen images again.
     */
    override fun uploadFail(error: VolleyError?) {
        MAlert.alert(error?.toString())
        try {
            closeProgressDialog()
        } catch (e: Exception) {
        }
        LogUtils.w("request_params", error.toString())
    }

    override fun onDestroy() {
        super.onDestroy()
        // The gallery callback is cleared only when a config and its builder exist, which releases
        // iHandlerCallBack, an object owned by this activity.
        if (GalleryPick.getInstance()
                        .galleryConfig != null && GalleryPick.getInstance()
                        .galleryConfig.builder != null) {
            GalleryPick.getInstance().clearHandlerCallBack()
        }
    }
}
