/*
 * Lets the user compose a forum post with a title, a text body with emoji, and optional images,
 * then submits it through LingShouPresenter. Picked image paths go into imageArrayList, which the
 * grid adapter shares, and into fileArray as File objects, with both lists kept index-aligned. On
 * submit, a post with images first uploads fileArray through UploadImageUtils. uploadSuccess then
 * collects the returned ids into img and calls postContent, while a post without images calls
 * postContent directly. The presenter's answer arrives in update, which closes the progress dialog
 * and finishes the screen on success.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.me.forum

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.android.volley.VolleyError
import com.dalmenix.pondteam.base.BaseActivity
import com.dalmenix.pondteam.interfaces.PermissionListener
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.LogUtils
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.dalmenix.pondteam.volley.ResultEntity
import com.yancy.gallerypick.inter.IHandlerCallBack

import java.io.File
import java.util.Objects
import java.util.Observable
import java.util.Observer

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter.ChooseImageAdapterNew
import dalnovex.xiaoli.jiarebang.beans.UploadImageBean
import dalnovex.xiaoli.jiarebang.custom.FaceInputView
import dalnovex.xiaoli.jiarebang.presenter.LingShouPresenter
import dalnovex.xiaoli.jiarebang.utils.FaceInputListenr
import dalnovex.xiaoli.jiarebang.utils.GalleryUtil
import dalnovex.xiaoli.jiarebang.utils.Spanned2String
import dalnovex.xiaoli.jiarebang.utils.uploadmultipleimage.UploadImageUtils

class PublishPostActivity : BaseActivity(), Observer, UploadImageUtils.UploadResult {
    var itemWidth: Int = 0
    var img_back: ImageView? = null
    var txt_title: TextView? = null
    var txt_right: TextView? = null
    var gv_post_add: GridView? = null
    var tv_post_title_value: EditText? = null
    var iv_emoj: ImageView? = null
    var tv_post_content_value: EditText? = null
    /**
     * Same list instance the grid adapter displays, so changing it and calling
     * notifyDataSetChanged updates the grid.
     */
    var imageArrayList: ArrayList<String>? = null
    /**
     * Refilled from the upload response on each upload success; the ids actually sent to the
     * server come from img.
     */
    var imgIdArray: ArrayList<String>? = null
    var ll_emoj_container: LinearLayout? = null
    var faceInputView: FaceInputView? = null
    var userPresenter: LingShouPresenter? = null
    var btn_add_post: TextView? = null
    var title: String = ""
    var content: String = ""
    var TAG=""
    // 权限通过监听
    internal var permissionGrantedListener: PermissionListener = object : PermissionListener {
        override fun granted() {
            openLibrary()
        }

        override fun denied(deniedList: List<String>?) {
            // Runs when the runtime request from checkPermission is refused, so the gallery is not
            // opened.
            AlertShow("\u60a8\u62d2\u7edd\u4e86\u76f8\u5173\u6743\u9650\uff0c\u65e0\u6cd5\u83b7\u53d6\u56fe\u7247\uff0c\u8bf7\u524d\u5f80\u6743\u9650\u8bbe\u7f6e\u754c\u9762\u8fdb\u884c\u5141\u8bb8\u64cd\u4f5c")
        }
    }
    private lateinit var adapter: ChooseImageAdapterNew
    internal var iHandlerCallBack: IHandlerCallBack = object : IHandlerCallBack {
        override fun onStart() {
            LogUtils.w(TAG,"onStart: \u5f00\u542f")
        }

        // Appends the new paths, then rebuilds fileArray from the whole path list so both lists
        // stay index-aligned; e.g. two existing images plus one pick leaves three entries in each.
        override fun onSuccess(photoList: List<String>) {
            LogUtils.w(TAG,"onSuccess: \u8fd4\u56de\u6570\u636e")
            for (s in photoList)
                LogUtils.w(TAG,s)
            imageArrayList?.addAll(photoList)
            adapter.notifyDataSetChanged()
            fileArray.clear()
            imageArrayList?.let {
                for (s in it) {
                    fileArray.add(File(s))
                }
            }
        }

        override fun onCancel() {
            LogUtils.w(TAG,"onCancel: \u53d6\u6d88")
        }

        override fun onFinish() {
            LogUtils.w(TAG,"onFinish: \u7ed3\u675f")
        }

        override fun onError() {
            LogUtils.w(TAG,"onError: \u51fa\u9519")
        }

    }
    /**
     * Parallel to imageArrayList: entry i is the File for path i, and it is the list uploadImage
     * sends.
     */
    var fileArray = ArrayList<File>()

    /**
     * Receives presenter results. The progress dialog is closed before any branch, so it is
     * dismissed even when handlerError yields null.
     */
    override fun update(o: Observable?, data: Any?) {
        val entity: ResultEntity? = handlerError(data)
        closeProgressDialog()
        entity?.let {
            // A nonzero code is treated as a failure and shows the server message; only code 0
            // reaches the event-type switch.
            if (it.code != 0) {
                MAlert.alert(it.msg)
            } else {
                when (it.eventType) {
                    UserPresenter.By_Bbs_addPost_success -> {
                        MAlert.alert(it.data)
                        finish()
                    }
                    UserPresenter.By_Bbs_addPost_fail -> {
                        MAlert.alert(it.data)
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            com.dalmenix.pondteam.R.id.img_back -> {
                finish()
            }
            R.id.txt_right -> {

                submitPost()
            }
            R.id.iv_delete_image -> {
                // The delete icon's tag carries its grid index; the same index is removed from
                // both parallel lists to keep them aligned.
                val parseInt: Int = (v.tag.toString()).toInt()
                imageArrayList?.removeAt(parseInt)
                fileArray.removeAt(parseInt)
                adapter.notifyDataSetChanged()
            }
            R.id.iv_emoj -> {
                showOrHideEmoj(v)
            }
        }
    }

    /**
     * Toggles the emoji panel using the icon's selected state as the flag.
     */
    private fun showOrHideEmoj(v: View) {

        v.isSelected = !v.isSelected
        // The panel is created and attached only once, on first use, and is shown or hidden
        // afterwards.
        if (faceInputView == null) {
            faceInputView = FaceInputView(this)
            ll_emoj_container?.addView(faceInputView)
            faceInputView!!.setOnClickListener(FaceInputListenr(this, tv_post_content_value!!))
        }
        if (v.isSelected) {
            // The soft keyboard is hidden before the panel is shown, so the two do not cover the
            // screen at the same time.
            val localInputMethodManager = Objects.requireNonNull(v.context.getSystemService(Context.INPUT_METHOD_SERVICE),
                "null cannot be cast to non-null type android.view.inputmethod.InputMethodManager") as InputMethodManager
            if (localInputMethodManager.isActive) {
                localInputMethodManager.hideSoftInputFromWindow(tv_post_content_value!!.windowToken, 0)
            }
            faceInputView!!.visibility = View.VISIBLE
            ll_emoj_container?.visibility = View.VISIBLE
        } else {
            faceInputView!!.visibility = View.GONE
            ll_emoj_container?.visibility = View.GONE
        }
    }

    /**
     * Submission needs both title and content to be non-empty; otherwise only an alert is shown
     * and nothing is sent.
     */
    private fun submitPost() {
        title = tv_post_title_value?.text.toString()
        content = tv_post_content_value?.text.toString()
        if ((title.isNotEmpty()&&content.isNotEmpty())) {

            showProgressDialog(getStringValue(R.string.requesting), true)
            // With images, posting is deferred: uploadImage runs first and uploadSuccess calls
            // postContent once the ids are known.
            if (imageArrayList!!.size<=0){
                postContent()
            }else{
                uploadImage()
            }
        } else {
            MAlert.alert("\u6807\u9898\u6216\u8005\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a\u54e6\uff01")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_publish)
        txt_title?.text = getString(R.string.publish_post)
        txt_right?.visibility = View.VISIBLE
        txt_right?.text = getString(R.string.publish)
        userPresenter = LingShouPresenter(this)
        initImageGrid()
    }

    private fun initImageGrid() {
        imageArrayList = ArrayList()
        imgIdArray = ArrayList()
        // img must exist before postContent reads it, which happens on the no-image path without
        // any upload.
        img = StringBuilder()
        adapter = ChooseImageAdapterNew(this, imageArrayList!!)
        gv_post_add!!.adapter = adapter
        // One third of the display width, e.g. 1080 px gives 360.
        itemWidth = windowManager.defaultDisplay.width / 3
        gv_post_add!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            // the last grid cell is the "add image" button
            if (position == adapter.count - 1) {
                checkPermission()
            } else {
                MAlert.alert("\u67e5\u770b\u56fe\u7247")
            }
        }
    }

    /**
     * The gallery opens only after storage and camera permissions are all granted. Otherwise an
     * explanation dialog appears first, and its positive button asks for the permissions, with
     * permissionGrantedListener receiving the result.
     */
    fun checkPermission() {
        val permissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )
        if (checkPermissionsAllGranted(permissions)) {
            openLibrary()
        } else {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(getString(R.string.app_name) + "\u8bf7\u6c42\u8bbf\u95ee\u76f8\u673a\u53ca\u8bbe\u5907\u5b58\u50a8\u4ee5\u4e0a\u4f20\u56fe\u7247")
            builder.setPositiveButton("\u6388\u6743") { _, _ ->
                this@PublishPostActivity.requestRuntimePermissions(permissions, permissionGrantedListener)
            }
            builder.setNegativeButton("\u53d6\u6d88", null)
            builder.create()
            builder.show()
        }
    }

    fun openLibrary() {
        GalleryUtil.galleryConfig(this, iHandlerCallBack)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Comma-joined image ids for postContent, each id followed by a comma; ids 5 and 9 give
     * "5,9,".
     */
    var img:StringBuilder?=null
    /**
     * Uploads every file in fileArray under the "image[]" field, tagged with the stored user id
     * and "bbs"; this activity receives the result through UploadResult.
     */
    fun uploadImage() {
        showProgressDialog(getString(R.string.upload_ing),true)
        val uploadImageUtils =
            UploadImageUtils(
                EmptyUtil.getSp("id"),
                "bbs"
            )
        val type = "image[]"
        uploadImageUtils.beginUpload(type, fileArray, this)
    }

    /**
     * Sends the post with the stored user id, the title captured in submitPost, the content
     * converted from its Spanned form, the joined image ids, and the platform string.
     */
    fun postContent() {
        userPresenter?.By_Bbs_addPost(
            EmptyUtil.getSp("id"),
            title,
            Spanned2String.parse(tv_post_content_value?.text as Spanned?),
            img.toString(),
            "android"
        )
    }

    /**
     * Builds the id list from the upload response and then sends the post. The response is assumed
     * non-null.
     */
    override fun uploadSuccess(response: UploadImageBean?) {
        MAlert.alert("\u4e0a\u4f20\u6210\u529f")
        // Dismissing the dialog is wrapped so that a failure there cannot stop the post from being
        // sent.
        try {
            closeProgressDialog()
        } catch (e: Exception) {
        }
        val dataEntity: List<UploadImageBean.DataEntity> = response!!.data
        // Both id holders are reset first, so a repeated upload does not append ids from an
        // earlier attempt.
        imgIdArray!!.clear()
        img!!.setLength(0)
        for (d in dataEntity) {
            imgIdArray!!.add(d.id.toString())
            img!!.append(d.id.toString() + ",")
        }
        postContent()
        LogUtils.w("request_params", response.toString())
    }

    /**
     * On upload failure the post is not sent; the dialog is closed and the error message is shown,
     * leaving the form as it was for another try.
     */
    override fun uploadFail(error: VolleyError?) {
        try {
            closeProgressDialog()
        } catch (e: Exception) {
        }
        MAlert.alert(error?.message)
        LogUtils.w("request_params", error.toString())
    }
}
