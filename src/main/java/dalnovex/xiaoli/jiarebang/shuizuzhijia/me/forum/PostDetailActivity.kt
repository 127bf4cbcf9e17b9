/*
 * Shows one forum post with its paged replies and lets the user reply to it or share it. onCreate
 * reads the post id from the intent and builds the list header and the reply adapter. It then asks
 * a LingShouPresenter for the post detail and the first reply page. Results arrive in update,
 * which fills the header views or the shared replyList. Pull gestures change page and fetch again.
 * Tapping a reply sets rid, toUid and pid, which the send button later posts. Sharing needs a
 * bitmap, which DownloadTask fetches first when it is not yet held.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.me.forum

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dalmenix.pondteam.base.BaseActivity
import com.dalmenix.pondteam.bean.TieZiModel
import com.dalmenix.pondteam.custom.ptr.BasePtr
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.Const
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.LogUtils
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.dalmenix.pondteam.volley.TimesUtils
import com.pobing.uilibs.extend.component.dialog.ImageViewerDialog

import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler2

import java.util.Observable
import java.util.Observer

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter.CommentAdapter
import dalnovex.xiaoli.jiarebang.custom.FaceInputView
import dalnovex.xiaoli.jiarebang.custom.RatioImageView
import dalnovex.xiaoli.jiarebang.presenter.LingShouPresenter
import dalnovex.xiaoli.jiarebang.utils.FaceInputListenr
import dalnovex.xiaoli.jiarebang.utils.ImageUtil
import dalnovex.xiaoli.jiarebang.utils.Spanned2String
import dalnovex.xiaoli.jiarebang.utils.WxShareUtil
import dalnovex.xiaoli.jiarebang.utils.XGlideLoader
import dalnovex.xiaoli.jiarebang.utils.loadingutil.SharePopupWindow

class PostDetailActivity : BaseActivity(), Observer {

    /**
     * txt_right, addImg, lv_post_detail and ptr_framelayout_post_detail are dereferenced with !!
     * in onCreate and initMyView, so they must already hold views once setContentView returns.
     */
    var img_back: ImageView? = null
    var txt_title: TextView? = null
    var lv_post_detail: ListView? = null
    var ll_header_post_detail_iv_Container: LinearLayout? = null
    var iv_header_post_detail_author_head: ImageView? = null
    var tv_header_post_detail_author: TextView? = null
    var tv_header_post_detail_time: TextView? = null
    var tv_header_post_detail_title: TextView? = null
    var tv_header_post_detail_content: TextView? = null
    var ll_header_post_detail_speak_comment: LinearLayout? = null
    var addEmoj: ImageView? = null
    var et_input: EditText? = null
    var btn_send: TextView? = null
    var addImg: ImageView? = null
    var rl_bottom: LinearLayout? = null
    var txt_right: TextView? = null
    var ptr_framelayout_post_detail: PtrFrameLayout? = null
    internal var popupWindow: SharePopupWindow? = null
    private lateinit var ivOfficial: ImageView

    /**
     * Filled from the intent extra "id", which defaults to 0. It is used for the share URL and for
     * both presenter requests.
     */
    var id: Int? = null
    private lateinit var shareUrl: String
    private lateinit var adapter: CommentAdapter
    /**
     * One-based page of the reply list. It is reset to 1 on refresh, in onResume and after a reply
     * is posted, and it is incremented on load-more. Each request asks for size items.
     */
    private var page: Int = 1
    private var size: Int = 10
    /**
     * The scroll listener in initMyView sets isAtTop and isAtBottom. The pull handler reads them
     * to decide whether a refresh or load-more gesture may start.
     */
    internal var isAtTop = true
    internal var isAtBottom: Boolean = false
    /**
     * rid, toUid and pid are the target of the next reply. The comment icon in onClick or
     * replyToReply sets them, and commitComment sends them as they stand.
     */
    var rid: String? = null
    var toUid: String? = null
    var pid: String? = null
    var headerView: View? = null
    var detailModel: TieZiModel.PostsAll? = null
    var replyModel: TieZiModel? = null
    /**
     * The same instance is handed to CommentAdapter in setReplyList. update therefore mutates it
     * in place and calls notifyDataSetChanged; assigning a new list would leave the adapter
     * showing the old one.
     */
    var replyList: ArrayList<TieZiModel.TieZiEntity>? = null

    /**
     * Created lazily on the first emoji tap and then kept as a child of rl_bottom.
     */
    var faceInputView: FaceInputView? = null

    var userPresenter: LingShouPresenter? = null
    /**
     * Receives every presenter result. refreshComplete runs before any branch, so the pull
     * indicator stops for errors too. A non-zero code only shows msg; otherwise eventType picks
     * the branch.
     */
    override fun update(o: Observable?, data: Any?) {

        val entity = handlerError(data)
        ptr_framelayout_post_detail!!.refreshComplete()
        if (entity!!.code != 0) {
            MAlert.alert(entity!!.msg)
        } else {
            if (entity.eventType == UserPresenter.By_Bbs_detail_success) {
                detailModel = entity.data as TieZiModel.PostsAll
                setPostDetail()
            } else if (entity.eventType == UserPresenter.By_Bbs_detail_fail) {
                MAlert.alert(entity.data)
            } else if (entity.eventType == UserPresenter.By_Bbs_listReply_success) {
                replyModel = entity.data as TieZiModel
                // On page 1 the list is replaced rather than appended. For example, a refresh
                // after two load-mores leaves 10 items, not 30.
                if (page == 1) {
                    replyList!!.clear()
                }
                replyList!!.addAll(replyModel!!.list)
                adapter.notifyDataSetChanged()
            } else if (entity.eventType == UserPresenter.By_Bbs_detail_fail) {
                MAlert.alert(entity.data)
            } else if (entity.eventType == UserPresenter.By_Bbs_addReply_success) {
                MAlert.alert(entity.data)

                // After a reply is posted the input bar closes and the reply list reloads from the
                // first page.
                rl_bottom?.visibility = View.GONE
                page = 1
                getReplyList_2()
            } else if (entity.eventType == UserPresenter.By_Bbs_addReply_fail) {
                MAlert.alert(entity.data)
            }
        }
    }

    /**
     * Runs only after a detail success has set detailModel. Image names are prefixed with
     * Const.imgurl, and each one becomes a square view in the header container.
     */
    private fun setPostDetail() {
        XGlideLoader.displayImageCircularForUser(this@PostDetailActivity, Const.IMAGE_HEAD + detailModel!!.uid, iv_header_post_detail_author_head)
        tv_header_post_detail_title!!.text = detailModel!!.title
        tv_header_post_detail_content!!.text = detailModel!!.content
        tv_header_post_detail_author!!.text = detailModel!!.uname
        tv_header_post_detail_time!!.text = TimesUtils.parseTime_1(detailModel!!.create_time)
        val iv_post_images = detailModel!!.img
        // With no images the container is left untouched, so views added by an earlier call stay.
        if (iv_post_images.size > 0) {
            ll_header_post_detail_iv_Container?.removeAllViews()
            for (i in iv_post_images.indices) {
                addPostImage(i, Const.imgurl + iv_post_images[i])
            }
        }

        // 官方账号发的帖子标红并显示官方标记
        if (detailModel?.uid == 41007) {
            tv_header_post_detail_title?.setTextColor(Color.RED)
            tv_header_post_detail_content?.setTextColor(Color.RED)
            tv_header_post_detail_author?.setTextColor(Color.RED)

            ivOfficial.visibility=View.VISIBLE
        }
    }

    /**
     * Handles the header's speak-comment row (listener set in initMyView) as well as the other ids
     * below. The back button id comes from the base library's R, not this app's R.
     */
    override fun onClick(v: View?) {
        when (v?.id) {

            com.dalmenix.pondteam.R.id.img_back -> finish()
            R.id.iv_item_lv_post_detail_comment -> {
                // The comment icon toggles the input bar. If the bar is open, it closes together
                // with the keyboard. Otherwise the tapped reply becomes the target and the bar
                // opens with the keyboard.
                if (rl_bottom?.visibility == View.VISIBLE) {
                    rl_bottom?.visibility = View.GONE
                    showOrHideSoftInput(false, et_input!!)
                } else {
                    // The view tag must hold the reply's index in replyList, in a form toInt can
                    // parse. For a tag of "3", rid and toUid come from replyList[3], and pid is
                    // the post id.
                    val position = v.tag.toString().toInt()
                    rid = replyList!![position].id
                    toUid = replyList!![position].uid
                    pid = detailModel!!.id.toString()
                    rl_bottom?.visibility = View.VISIBLE
                    showOrHideSoftInput(true, et_input!!)
                }


            }
            R.id.ll_header_post_detail_speak_comment -> {
                // A top-level comment is written in PublishCommentActivity with rid "0", the same
                // value getReplyList_2 uses to list top-level replies.
                startActivity(Intent(this, PublishCommentActivity::class.java)
                        .putExtra("pid", detailModel!!.id).putExtra("rid", "0").putExtra("to_uid", detailModel!!.uid))
            }
            R.id.addEmoj -> showOrHideEmoj(v!!)
            R.id.btn_send -> {
                // Only an empty field is rejected. Text of spaces only has a length above zero and
                // is sent.
                if (et_input!!.text.toString().length == 0) {
                    MAlert.alert("请输入评论内容")
                    return
                }
                // Converts the editable text, which may hold emoji spans inserted through
                // FaceInputView, into a plain String for the request.
                val text = Spanned2String.parse(et_input!!.text)
                commitComment(text)
            }
            R.id.txt_right -> popupWindow!!.showAtLocation(v, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            R.id.ivShare_py -> {

                // detailModel stays null until the detail response arrives, and sharing needs its
                // title and images.
                if (detailModel == null) {
                    MAlert.alert(getString(R.string.data_error_reload_please))
                    return
                }

                // True only when a bitmap is already held. Otherwise DownloadTask performs the
                // share after downloading, and the popup is not dismissed on that path.
                if (downLoadBitmap(1)) {

                    WxShareUtil.shareUrl(shareUrl, detailModel!!.title, "", bitmap, 1);
                    popupWindow!!.dismiss()
                }
            }
            R.id.ivShare_pyq -> {
                if (detailModel == null) {
                    MAlert.alert(getString(R.string.data_error_reload_please))
                    return
                }
                if (downLoadBitmap(2)) {
                    WxShareUtil.shareUrl(shareUrl, detailModel!!.title, "", bitmap, 2);
                    popupWindow!!.dismiss()
                }
            }
        }
    }

    var bitmap: Bitmap? = null
    var icon_url = ""
    /**
     * If the post has images, icon_url becomes the first image's URL; if not, the bundled logo is
     * decoded at once. A download starts only while bitmap is still null. Because bitmap is a
     * field, any later share reuses it. For a post with two images, the first share downloads
     * image 0 and returns false; the second share returns true immediately.
     */
    internal fun downLoadBitmap(sharePosition:Int): Boolean {
        if (detailModel!!.img.size > 0) {
            icon_url = Const.imgurl + detailModel!!.img[0];
        } else {
            bitmap = BitmapFactory.decodeResource(this@PostDetailActivity.resources, R.drawable.lingshou_logo)
        }
        if (bitmap == null) {
            showProgressDialog(getString(R.string.download_image_ing), true);
            // A new task is built each time, because an AsyncTask instance can be executed only
            // once.
            downLoadtask = DownloadTask();
            downLoadtask.needShare = true;
            downLoadtask.sharePosition=sharePosition;
            downLoadtask.execute(icon_url);
            return false;
        }
        return true;
    }
    /**
     * 后台任务下载图片
     */
    private lateinit var downLoadtask: DownloadTask

    /**
     * An inner class, so it reads and writes the activity's icon_url, bitmap, shareUrl and
     * detailModel directly.
     */
    public inner class DownloadTask : AsyncTask<String, Any, Bitmap>() {
        var sharePosition:Int=1;
        var needShare = true;
        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg strings: String): Bitmap {
            // Runs on a worker thread and loads from the icon_url field set in downLoadBitmap. It
            // also stores the result in bitmap so later shares skip the download.
            bitmap = ImageUtil.getMyBitmap(this@PostDetailActivity, icon_url);
            return bitmap!!
        }

        override fun onPostExecute(result: Bitmap) {
            super.onPostExecute(result);
            bitmap = result;
            // The dialog close is wrapped so that an exception there cannot stop the share call
            // below.
            try {
                closeProgressDialog();
            } catch (e: Exception) {

            }
            // Runs on the main thread with the sharePosition that was copied in when the task
            // started.
            WxShareUtil.shareUrl(shareUrl, detailModel!!.title, "", result, sharePosition);
        }
    }

    /**
     * Sends the current user id, read from preferences under "id", with whatever target is stored
     * in pid, rid and toUid. The outcome returns through update as By_Bbs_addReply_success or
     * By_Bbs_addReply_fail.
     */
    private fun commitComment(text: String) {
        userPresenter!!.By_Bbs_addReply(EmptyUtil.getSp("id"), pid, rid, toUid, text, "", "android")
    }


    /**
     * Flips the button's selected state and shows or hides the face panel to match. On first use
     * the panel is appended to rl_bottom, so it becomes its last child.
     */
    private fun showOrHideEmoj(v: View) {

        v.isSelected = !v!!.isSelected
        if (faceInputView == null) {
            faceInputView = FaceInputView(this)
            rl_bottom?.addView(faceInputView)
            faceInputView!!.setOnClickListener(FaceInputListenr(this, et_input!!))
        }
        if (v.isSelected) {
            // The child at index 0 stays visible, and any child at index 1 or 2 is hidden. If
            // rl_bottom held 2 children before the panel was added, the panel is index 2 and is
            // hidden here, then shown again further down.
            if (rl_bottom?.childCount == 2) {
                rl_bottom?.getChildAt(1)?.visibility = View.GONE
            }
            if (rl_bottom?.childCount == 3) {
                rl_bottom?.getChildAt(1)?.visibility = View.GONE
                rl_bottom?.getChildAt(2)?.visibility = View.GONE
            }
            // The soft keyboard is hidden so the face panel takes its place instead of sitting
            // beside it.
            val mInputMethodManager = v.context.getSystemService(
                    Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (mInputMethodManager.isActive) {
                mInputMethodManager.hideSoftInputFromWindow(et_input!!.windowToken, 0)
            }

            faceInputView!!.visibility = View.VISIBLE
        } else {
            faceInputView!!.visibility = View.GONE
        }
    }

    /**
     * Order matters here. The content view must exist before the view fields are read. The header
     * must be inflated and added before initMyView looks up its children and setReplyList sets the
     * adapter. The presenter is created before the two requests that use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_post_detail)
        txt_title?.text = "详情"
        txt_right!!.visibility = View.VISIBLE
        txt_right!!.text = getString(R.string.share)

        id = intent.getIntExtra("id", 0)
        // shareUrl is lateinit and is set here, before any share click can read it.
        shareUrl = String.format(Const.SHARE_POST_DETAIL, id);
        popupWindow = SharePopupWindow(this, this)
        BasePtr.setPagedPtrStyle(ptr_framelayout_post_detail)
        replyList = ArrayList<TieZiModel.TieZiEntity>()
        headerView = View.inflate(this, R.layout.lv_header_post_detail, null)
        ll_header_post_detail_iv_Container = headerView!!.findViewById<View>(R.id.ll_header_post_detail_iv_Container) as LinearLayout
        ivOfficial = headerView!!.findViewById<View>(R.id.ivOfficial) as ImageView
        lv_post_detail?.addHeaderView(headerView)
        initMyView()
        userPresenter = LingShouPresenter(this)
        getPostDetail()
        // onResume requests page 1 again, so the list is also refreshed whenever the activity
        // returns, for example after PublishCommentActivity closes.
        getReplyList_2()
    }

    private fun getPostDetail() {
        userPresenter!!.By_Bbs_detail(id!!, EmptyUtil.getSp("id"))
    }

    /**
     * Requests top-level replies (rid "0") for the current page and size. update then either
     * replaces or appends to replyList depending on page.
     */
    fun getReplyList_2() {
        val uid = EmptyUtil.getSp("id")
        userPresenter!!.By_Bbs_listReply(uid, id!!.toString(), "0", page, size)
    }

    /**
     * 初始化控件
     */
    private fun initMyView() {
        iv_header_post_detail_author_head = headerView!!
                .findViewById<View>(R.id.iv_header_post_detail_author_head) as ImageView
        tv_header_post_detail_author = headerView!!
                .findViewById<View>(R.id.tv_header_post_detail_author) as TextView
        tv_header_post_detail_time = headerView!!
                .findViewById<View>(R.id.tv_header_post_detail_time) as TextView
        tv_header_post_detail_title = headerView!!.findViewById<View>(R.id.tv_header_post_detail_title) as TextView
        tv_header_post_detail_content = headerView!!.findViewById<View>(R.id.tv_header_post_detail_content) as TextView
        ll_header_post_detail_speak_comment = headerView!!.findViewById<View>(R.id.ll_header_post_detail_speak_comment) as LinearLayout
        ll_header_post_detail_speak_comment!!.setOnClickListener(this)
        addImg!!.visibility = View.GONE
        // Load-more fetches the next page, and refresh starts over from page 1. Both results come
        // back through update.
        ptr_framelayout_post_detail!!.setPtrHandler(object : PtrHandler2() {
            override fun onLoadMoreBegin(frame: PtrFrameLayout) {
                page++
                getReplyList_2()
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                page = 1
                getReplyList_2()
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return isAtTop
            }

            override fun checkCanDoLoadMore(frame: PtrFrameLayout, content: View, footer: View): Boolean {
                return isAtBottom
            }
        })

        lv_post_detail!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {

            }

            /**
             * 滚动监听
             */
            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int,
                                  totalItemCount: Int) {


                // The top counts only when item 0, the header, is first and its top edge sits
                // exactly at 0. The bottom counts only when the last child's bottom edge equals
                // the list height. For example, with firstVisibleItem 5, visibleItemCount 7 and
                // totalItemCount 12, the bottom check runs.
                if (firstVisibleItem == 0) {
                    val firstVisibleItemView = lv_post_detail!!
                            .getChildAt(0)

                    if (firstVisibleItemView != null && firstVisibleItemView.top == 0) {
                        LogUtils.w("ListView", "##### 滚动到顶部 #####")
                        isAtTop = true
                        isAtBottom = false
                    } else {
                        isAtTop = false
                    }
                } else if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // 滚动到底部

                    val lastVisibleItemView = lv_post_detail!!
                            .getChildAt(lv_post_detail!!.childCount - 1)

                    if (lastVisibleItemView != null && lastVisibleItemView.bottom == lv_post_detail!!.height) {
                        LogUtils.w("ListView", "##### 滚动到底部 ######")

                        isAtBottom = true
                        isAtTop = false
                    } else {
                        isAtBottom = false
                    }
                }
            }
        })
        rl_bottom?.visibility = View.GONE
        // Any touch on the list closes the input bar and the keyboard. Returning false lets the
        // list still scroll and handle clicks.
        lv_post_detail!!.setOnTouchListener { v, event ->
            rl_bottom?.visibility = View.GONE
            showOrHideSoftInput(false, et_input!!)
            false
        }
        // Runs last, so the adapter is set only after the header has been added in onCreate.
        setReplyList()

    }


    /**
     * The show path focuses the field and toggles the keyboard. The hide path uses the focused
     * view's window token; when nothing has focus, that token is null.
     */
    fun showOrHideSoftInput(isShow: Boolean, editText: EditText) {
        if (isShow) {
            editText.isFocusable = true
            editText.requestFocus()
            val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE)
            imm as InputMethodManager
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        } else {
            val imm = this.getSystemService(
                    Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus?.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS)
        }

    }

    /**
     * Reloads the first page of replies every time the activity comes to the front, including
     * right after onCreate.
     */
    override fun onResume() {
        super.onResume()

        page = 1
        getReplyList_2()

    }

    private fun setReplyList() {

        val layouts = intArrayOf(R.layout.item_lv_post_detail_comment)
        adapter = CommentAdapter(this, replyList!!, *layouts)
        lv_post_detail?.adapter = adapter
    }

    /**
     * Adds a square image as wide as the display, tagged with its index. A tap opens
     * ImageViewerDialog with every post image URL, starting at the tapped index.
     */
    private fun addPostImage(position: Int, url: String) {
        val imageView = RatioImageView(this)
        imageView.setTag(R.id.tag_first, position)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        val lp = LinearLayout.LayoutParams(windowManager.defaultDisplay.width, windowManager.defaultDisplay.width)
        lp.setMargins(1, 1, 1, 1)
        imageView.setmRatio(1f, windowManager.defaultDisplay.width, windowManager.defaultDisplay.width)
        ll_header_post_detail_iv_Container?.addView(imageView, lp)
        Glide.with(this).load(url)
                .placeholder(R.drawable.lingshou_logo)
                .into(imageView)
        imageView.setOnClickListener { v ->
            val position = v.getTag(R.id.tag_first).toString().toInt()
            val dialog = ImageViewerDialog(this)
            val images = Array(detailModel!!.img.size) { i ->
                Const.imgurl + detailModel!!.img[i]
            }
            dialog.setImageUrls(images)
            dialog.show(position)
        }

    }

    /**
     * Expects the view to carry tag_first as the reply's index and tag_second as the index of a
     * nested reply in replys_info. The nested reply's author becomes toUid and its pid becomes
     * pid, while rid stays the outer reply's id. Unlike the comment icon, this path opens the bar
     * without showing the keyboard.
     */
    fun replyToReply(v: View?) {
        val position1 = v!!.getTag(R.id.tag_first).toString().toInt()
        val position2 = v.getTag(R.id.tag_second).toString().toInt()

        val tieZiEntity = replyList!![position1].replys_info[position2]
        toUid = tieZiEntity.uid
        rid = replyList!![position1].id
        pid = replyList!![position1].replys_info[position2].pid
        rl_bottom?.visibility = View.VISIBLE

    }
}
