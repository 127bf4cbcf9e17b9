/*
 * Fragment form of the forum list, using SmartRefreshLayout callbacks instead of a scroll-tracked
 * pull handler. The presenter is built in the init block with this fragment, initData sets up the
 * title and the list, and each request sends page size 10 with the current page. update replaces
 * ar on page 1 and appends on later pages, then ends the matching refresh or load-more indicator.
 * On failure it ends that indicator as failed and undoes the page increment of a load-more.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.me.forum

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.dalmenix.pondteam.base.LingShouBaseFragment
import com.dalmenix.pondteam.bean.TieZiModel
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.Const
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.dalmenix.pondteam.volley.ResultEntity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.util.Observable
import java.util.Observer
import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter.ForumListAdapter
import dalnovex.xiaoli.jiarebang.presenter.LingShouPresenter
import dalnovex.xiaoli.jiarebang.utils.XGlideLoader

class ForumListFragment : LingShouBaseFragment(), Observer {

    override fun onClick(v:View?) {
        when (v?.id) {
            R.id.iv_forum_list_user_head -> startActivity(Intent(activity, PersonForumListActivity::class.java))
            R.id.tv_add_new_artical -> startActivity(Intent(activity, PublishPostActivity::class.java))
            com.dalmenix.pondteam.R.id.img_back -> activity?.finish()
            else -> {
            }
        }
    }

    override fun initData() {
        initTitle()
        initListView()

    }

    private lateinit var img_back: ImageView
    private lateinit var tv_add_new_artical: TextView
    private lateinit var txt_title: TextView
    private lateinit var lv_artical: ListView
    private lateinit var iv_forum_list_user_head: ImageView
    private lateinit var ptr_framelayout_post_list: SmartRefreshLayout

    /**
     * Created with the fragment and handed to the adapter, so the changes update makes show up
     * after notifyDataSetChanged.
     */
    private val ar: ArrayList<TieZiModel.PostsAll> = ArrayList()
    private lateinit var adapter: ForumListAdapter

    /**
     * Resume and refresh set it to 1, load-more raises it, and a failed load-more lowers it;
     * update reads it to tell which indicator to end.
     */
    private var page: Int = 1

    private val userPresenter: LingShouPresenter

    init {
        // The presenter is built at construction time, before initData runs.
        userPresenter = LingShouPresenter(this)
    }


    private fun initTitle() {
        txt_title.text = getString(R.string.aq_forum)
        txt_title.setTextColor(resources.getColor(R.color.main_green))
        // Stored "id" preference appended to Const.IMAGE_HEAD forms the avatar URL.
        val imageWithTag = Const.IMAGE_HEAD + EmptyUtil.getSp("id")
        XGlideLoader.displayImageCircularForUser(activity, imageWithTag, iv_forum_list_user_head)
    }

    /**
     * Every resume reloads from page 1, replacing whatever the list held.
     */
    override fun onResume() {
        super.onResume()
        page = 1
        getForumList()
    }

    private fun getForumList() {
        // Page size is fixed at 10 here.
        userPresenter.getForumListIndex(10, page)
    }


    private fun initListView() {

        adapter = ForumListAdapter(activity!!, ar, R.layout.item_lv_artical)
        lv_artical.adapter = adapter

        // The position indexes ar directly, and the post's id goes to the detail screen as the
        // "id" extra.
        lv_artical.setOnItemClickListener { adapterView, view, position, l ->
            startActivity(Intent(activity, PostDetailActivity::class.java).putExtra("id", ar[position].id))
        }


        ptr_framelayout_post_list.setOnRefreshListener {
            page = 1
            getForumList()
        }

        ptr_framelayout_post_list.setOnLoadMoreListener {
            // The page is raised before the request; if the load fails, update lowers it again.
            page++
            getForumList()
        }

    }

    override fun update(o:Observable?, arg:Any?) {
        val entity: ResultEntity = handlerError(arg)
        if (entity.code != 0) {
            MAlert.alert(entity.msg)
            return
        }
        if (entity.eventType == UserPresenter.getForumListIndex_success) {
            // Page 1 clears the rows and ends the refresh indicator; any other page ends the
            // load-more indicator and appends.
            if (page == 1) {
                ar.clear()

                ptr_framelayout_post_list.finishRefresh()
            } else {
                ptr_framelayout_post_list.finishLoadMore()
            }
            ar.addAll((entity.data as TieZiModel).posts_all)
            adapter.notifyDataSetChanged()
        } else if (entity.eventType == UserPresenter.getForumListIndex_fail) {
            MAlert.alert(entity.data)
            // Passing false ends the same indicator as failed. A failed load-more steps the page
            // number back.
            if (page == 1) {
                ptr_framelayout_post_list.finishRefresh(false)
            } else {
                // Example: a load-more for page 3 fails, page drops back to 2, and the next
                // load-more asks for page 3 again.
                page--
                ptr_framelayout_post_list.finishLoadMore(false)
            }
        }
    }

    /**
     * Uses activity_forum_list, not the _ptr layout that the activity variant loads.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_forum_list
    }

}
