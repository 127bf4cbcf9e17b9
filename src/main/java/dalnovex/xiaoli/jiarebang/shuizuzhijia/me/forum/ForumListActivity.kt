/*
 * Shows a paged forum post list inside a pull-to-refresh frame, and sends taps to the personal
 * list, publish and post detail screens. Requests go through LingShouPresenter using the shared
 * page and size fields. Results come back to update as the Observer, which replaces the list on
 * page 1 and appends on later pages. The ar list is shared by reference with ForumListAdapter, so
 * update changes it and then notifies the adapter. A scroll listener keeps isAtTop and isAtBottom
 * current, and the PtrHandler2 checks read those flags to decide whether a pull may start.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.me.forum

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.dalmenix.pondteam.R
import com.dalmenix.pondteam.base.BaseActivity
import com.dalmenix.pondteam.bean.TieZiModel
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.Const
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.LogUtils
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.dalmenix.pondteam.volley.ResultEntity
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler2
import java.util.Observable
import java.util.Observer
import dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter.ForumListAdapter
import dalnovex.xiaoli.jiarebang.presenter.LingShouPresenter
import dalnovex.xiaoli.jiarebang.utils.XGlideLoader

class ForumListActivity : BaseActivity(), Observer {

    /**
     * Handles each presenter result. refreshComplete runs first, so the pull indicator stops on
     * every outcome, including a nonzero code that returns early.
     */
    override fun update(o:Observable?, arg:Any?) {
        val entity: ResultEntity = handlerError(arg)
        ptr_framelayout_post_list?.refreshComplete()
        if (entity.code != 0) {
            MAlert.alert(entity.msg)
            return
        }
        if (entity.eventType == UserPresenter.getForumListIndex_success) {
            MAlert.alert("成功")
            // Page 1 means a resume or refresh, so old posts are dropped before the new batch is
            // added; from page 2 onward the batch is appended after the existing rows.
            if(page ==1){
                ar!!.clear()
            }
            ar!!.addAll((entity.data as TieZiModel).posts_all)
            adapter.notifyDataSetChanged()
        } else if (entity.eventType == UserPresenter.getForumListIndex_fail) {
            MAlert.alert(entity.data)
        }
    }

    /**
     * The img_back id comes from com.dalmenix.pondteam.R, while the other two ids come from the
     * app's own R class.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            dalnovex.xiaoli.jiarebang.R.id.iv_forum_list_user_head -> startActivity(Intent(this, PersonForumListActivity::class.java))
            dalnovex.xiaoli.jiarebang.R.id.tv_add_new_artical -> startActivity(Intent(this, PublishPostActivity::class.java))
            R.id.img_back -> finish()
            else -> {
            }
        }
    }
    /**
     * Starts true, so a pull-down refresh is allowed before any scroll event has happened; only
     * the scroll listener below changes both flags.
     */
    internal var isAtTop: Boolean = true
    internal var isAtBottom: Boolean = false
    var img_back: ImageView?=null
    var tv_add_new_artical: TextView?=null
    var txt_title: TextView?=null
    var lv_artical: ListView?=null
    var iv_forum_list_user_head: ImageView?=null
    var ptr_framelayout_post_list: PtrFrameLayout?=null

    var ar: ArrayList<TieZiModel.PostsAll>?=null
    private lateinit var adapter: ForumListAdapter
    /**
     * Page size sent with every request.
     */
    var size = 10
    var userPresenter: LingShouPresenter?= null
    /**
     * One-based page number. Resume and refresh set it to 1, load-more raises it, and update reads
     * it to choose between replacing and appending.
     */
    var page =1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(dalnovex.xiaoli.jiarebang.R.layout.activity_forum_list_ptr)

        userPresenter = LingShouPresenter(this)
        initTitle()
        initListView()
    }

    private fun initTitle() {
        txt_title?.setText(getString(dalnovex.xiaoli.jiarebang.R.string.aq_forum))
        // The avatar URL is Const.IMAGE_HEAD followed by the "id" value from stored preferences.
        XGlideLoader.displayImageCircularForUser(this,Const.IMAGE_HEAD + EmptyUtil.getSp("id"), iv_forum_list_user_head)
    }

    public override fun onResume() {
        super.onResume()
        // Fetches on every resume, so coming back from the detail or publish screens reloads the
        // list from page 1.
        page = 1
        getForumList()
    }
    /**
     * Sends the current size and page; update picks out the response by its eventType.
     */
    private fun getForumList() {
        userPresenter!!.getForumListIndex(size, page)
    }

    private fun initListView() {

        ar= ArrayList<TieZiModel.PostsAll>()
        // The adapter gets the same ArrayList instance as ar, so the clear and addAll in update
        // show up after notifyDataSetChanged.
        adapter = ForumListAdapter(this, ar!!, dalnovex.xiaoli.jiarebang.R.layout.item_lv_artical)
        lv_artical?.setAdapter(adapter)
        // The position indexes ar directly, and the post's id goes to the detail screen as the
        // "id" extra.
        lv_artical?.setOnItemClickListener { adapterView, view, position, l->
            startActivity(Intent(this, PostDetailActivity::class.java).putExtra("id",ar!![position].id))
        }

        ptr_framelayout_post_list!!.setPtrHandler(object:PtrHandler2(){
            override fun onRefreshBegin(frame:PtrFrameLayout?) {
                page = 1
                getForumList()
            }

            override fun onLoadMoreBegin(frame:PtrFrameLayout?) {
                // The page is raised before the request, so the first load-more after a refresh
                // asks for page 2.
                page += 1
                getForumList()
            }

            // A pull-down may begin only while the scroll listener reports the list at its top
            // edge.
            override fun checkCanDoRefresh(frame:PtrFrameLayout?, content:View?, header:View?):Boolean {
                return isAtTop
            }

            // Load-more may begin only while the list is at its bottom edge.
            override fun checkCanDoLoadMore(frame:PtrFrameLayout?, content:View?, footer:View?):Boolean {
                return isAtBottom
            }
        })

        // Track whether the list sits at its top or bottom edge to allow refresh or load-more
        lv_artical!!.setOnScrollListener(object :AbsListView.OnScrollListener {
        override fun onScrollStateChanged(view:AbsListView?, scrollState:Int) {
        }

        override fun onScroll(view:AbsListView?, firstVisibleItem:Int, visibleItemCount:Int, totalItemCount:Int) {

            // Top counts only when item 0's view starts exactly at the list's top; a partly
            // scrolled first row sets both flags false.
            if (firstVisibleItem == 0) {
                val firstVisibleItemView = lv_artical!!.getChildAt(0)
                if (firstVisibleItemView != null && firstVisibleItemView.top == 0) {
                    LogUtils.w("ListView", "##### 滚动到顶部 #####")
                    isAtTop = true
                    isAtBottom = false
                } else {
                    isAtTop = false
                    isAtBottom = false
                }

            } else if (firstVisibleItem + visibleItemCount == totalItemCount) {
                val lastVisibleItemView = lv_artical!!.getChildAt(lv_artical!!.childCount - 1)
                // Bottom counts only when the last child's bottom equals the list's height, which
                // means the final row is fully shown.
                if (lastVisibleItemView != null && lastVisibleItemView.bottom == lv_artical!!.height) {
                    LogUtils.w("ListView", "##### 滚动到底部 ######")
                    isAtBottom = true
                    isAtTop = false
                } else {
                    isAtBottom = false
                    isAtTop = false
                }
            }

        }

    })
}
}
