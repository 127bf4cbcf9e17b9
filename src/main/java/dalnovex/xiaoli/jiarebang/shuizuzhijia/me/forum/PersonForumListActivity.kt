/*
 * Lists the forum posts of the user whose id is stored under "id" and lets that user delete one by
 * long press. onCreate builds the LingShouPresenter and wires the pull-to-refresh frame, title and
 * list. Loads start from onResume, refresh and load-more, all through getPersonPostList. Results
 * come back asynchronously in update, which rebuilds the list or settles the delete dialog. The
 * scroll listener sets isAtTop and isAtBottom, which decide whether the frame may start a refresh
 * or a load-more.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.me.forum

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Spanned
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.dalmenix.pondteam.base.BaseActivity
import com.dalmenix.pondteam.bean.MyPostListModel
import com.dalmenix.pondteam.custom.ptr.BasePtr
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.LogUtils
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.dalmenix.pondteam.volley.String2Spanned

import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler2

import java.util.ArrayList
import java.util.Observable
import java.util.Observer

import org.json.JSONArray
import org.json.JSONObject

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter.PersonalForumListAdapter
import dalnovex.xiaoli.jiarebang.popwindow.SureDeleteDialog
import dalnovex.xiaoli.jiarebang.presenter.LingShouPresenter

/**
 * Registered as the presenter's Observer through LingShouPresenter(this), so every request result
 * arrives in update.
 */
class PersonForumListActivity : BaseActivity(),Observer {
    var lv_artical: ListView?=null
    var ptr_framelayout_post_list: PtrFrameLayout? = null
    var iv_forum_list_user_head: ImageView? = null
    var rl_top: RelativeLayout? = null
    /**
     * ar backs the displayed list, and item clicks and deletes index it by position; arTemp
     * gathers the posts parsed from responses before they are appended to ar.
     */
    var ar:ArrayList<MyPostListModel>? = null
    var arTemp: ArrayList<MyPostListModel>? = ArrayList<MyPostListModel>()


    /**
     * Written only by the scroll listener and read by checkCanDoRefresh and checkCanDoLoadMore.
     */
    private var isAtTop: Boolean = true
    private var isAtBottom: Boolean = false
    private var adapter: PersonalForumListAdapter? = null
    /**
     * Reset to 1 by refresh and onResume and raised by load-more; page 1 makes update clear both
     * lists first.
     */
    var page: Int = 1
    /**
     * Sent with page on every list request.
     */
    var size: Int = 100000
    private lateinit var loadingDialogDelete: SureDeleteDialog
    private var position = 0
    var img_back: ImageView? = null
    var txt_title: TextView? = null
    var userPresenter: LingShouPresenter? = null
    /**
     * Every event passes through handlerError and ends the refresh animation first; a nonzero code
     * shows msg and skips all event handling.
     */
    override fun update(o: Observable?, arg: Any?) {
        var entity = handlerError(arg)
        ptr_framelayout_post_list!!.refreshComplete()
        if(entity.code!=0){
            MAlert.alert(entity.msg)
            return
        }
        if(entity.eventType== UserPresenter.By_Bbs_myPost_success){

            var gson = Gson()
            // entity.data is serialized with Gson and reparsed as a JSONObject so that "list" can
            // be tested for object or array shape.
            var str = gson.toJson(entity.data)
            var obj = JSONObject(str)
            var json = obj.get("list")
            // Object shape: each key maps to an array of posts, and the first post of each array
            // gets display_type 0 while the rest get 101. For example, {"a":[p1,p2],"b":[p3]}
            // gives p1 0, p2 101, p3 0.
            if(json is JSONObject){

                    var region_data = json
                    var keys = region_data.keys()

                // This Gson maps snake_case JSON names onto the model fields and builds Spanned
                // fields with String2Spanned.
                var gb = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).registerTypeAdapter(Spanned::class.java, String2Spanned())
                var g = gb.create()
                if(page == 1){
                    ar!!.clear()
                    arTemp!!.clear()
                }
                // Items already in ar are all set to 101 before the new batch is appended.
                for((index,i)  in ar!!.withIndex()){
                    ar!![index].display_type = 101
                }
                while (keys.hasNext()) {
                    val key = keys.next()
                    LogUtils.w("request_params","key："+key)

                    var typeToken = object : TypeToken<MyPostListModel>() {}.type
                    val jsonArray = region_data.getJSONArray(key)
                    for(index in 0 until jsonArray.length()){
                        var models = g.fromJson<MyPostListModel>(jsonArray.get(index).toString(),typeToken)
                        if(index==0){
                            models.display_type=0
                        }else{
                            models.display_type=101
                        }
                        arTemp!!.add(models)
                    }
                }
                ar!!.addAll(arTemp!!)
            }else if(json is JSONArray){
                ar!!.clear()
            }

            // Each successful load installs a new adapter over ar, replacing the first one built
            // over arTemp.
            adapter = PersonalForumListAdapter(this,ar!!,*intArrayOf(R.layout.item_lv_personal_artical))
            lv_artical?.adapter = adapter

        }else if(entity.eventType== UserPresenter.By_Bbs_myPost_fail){
            MAlert.alert(entity.data)
        }else if(entity.eventType== UserPresenter.By_Bbs_delPost_success){
            getPersonPostList()
            loadingDialogDelete.setMessage(getString(R.string.delete_success))
            var hanlder = Handler()
            hanlder.postDelayed({loadingDialogDelete.dismiss()},1000)
        }else if(entity.eventType== UserPresenter.By_Bbs_delPost_fail){
            MAlert.alert(entity.data)
            loadingDialogDelete.dismiss()
        }
    }

    override fun onClick(v: View?) {
        // v!! throws if the click passes a null view.
        when (v!!.id) {
            com.dalmenix.pondteam.R.id.img_back -> finish()

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_person_forum_list)

        userPresenter = LingShouPresenter(this)
        initPrtFrameLayout()
        initTitle()
        initListView()
    }

    private fun initPrtFrameLayout() {
        // The frame is given its refresh style before the handler below is attached.
        BasePtr.setRefreshOnlyStyle(ptr_framelayout_post_list)
        ptr_framelayout_post_list!!.setPtrHandler(object :PtrHandler2(){
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                page = 1
                getPersonPostList()
            }

            override fun onLoadMoreBegin(frame: PtrFrameLayout?) {
                page++
                getPersonPostList()
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                return isAtTop
            }

            override fun checkCanDoLoadMore(frame: PtrFrameLayout?, content: View?, footer: View?): Boolean {
                return isAtBottom
            }

        })
        lv_artical!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(p0: AbsListView?, p1: Int) {
            }

            override fun onScroll(p0: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // Top means the first item is visible and its view starts exactly at the list's
                // top edge.
                if (firstVisibleItem == 0) {
                    val firstVisibleItemView = lv_artical!!.getChildAt(0)
                    if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {
                        LogUtils.w("ListView","##### 滚动到顶部 #####");
                        isAtTop = true;
                        isAtBottom = false;
                    }else{
                        isAtTop = false;
                    }
                } else if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    val lastVisibleItemView = lv_artical!!.getChildAt(lv_artical!!.getChildCount() - 1);
                    if (lastVisibleItemView != null && lastVisibleItemView.getBottom() == lv_artical!!.getHeight()) {
                        LogUtils.w("ListView","##### 滚动到底部 ######");
                        isAtBottom = true;
                        isAtTop = false;
                    }else{
                        isAtBottom = false;
                    }

                }
            }
        })
    }

    private fun initTitle() {
        rl_top?.visibility = View.GONE
        txt_title?.text = getString(R.string.my_post)
        lv_artical?.setDividerHeight(0)

    }

    private fun initListView() {
        // Fresh lists on each create, so nothing carries over from a recreated activity.
        ar = ArrayList<MyPostListModel>()
        arTemp = ArrayList<MyPostListModel>()
        adapter = PersonalForumListAdapter(this,arTemp!!,*intArrayOf(R.layout.item_lv_personal_artical))
        lv_artical?.adapter = adapter
        lv_artical?.setOnItemClickListener { adapterView, view, i, l ->
            var intent = Intent(this,PostDetailActivity::class.java)
            // The clicked position indexes ar, which must match the adapter's data.
            startActivity(intent.putExtra("id",ar!![i].id))
        }
        lv_artical?.setOnItemLongClickListener { adapterView, view, position, l ->
            this.position = position
            showDeleteDialog(position)
            // Returning true consumes the long press, so no item click follows it.
            true
        }
    }

    /**
     * 删除对话框
     */
    private fun showDeleteDialog(position: Int) {
        // A new dialog replaces the field on each long press; update later updates or dismisses
        // this one.
        loadingDialogDelete = SureDeleteDialog(this@PersonForumListActivity,getString(R.string.tips),getString(R.string.make_sure_delete_post),getString(R.string.cancel),getString(R.string.ok),0)
        loadingDialogDelete.setCanceledOnTouchOutside(false)
        loadingDialogDelete.show()
        loadingDialogDelete.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            loadingDialogDelete.setMessage(getString(R.string.delete_ing))
            // Hiding OK means this dialog cannot send the delete again while the request is
            // pending.
            loadingDialogDelete.getButton(DialogInterface.BUTTON_POSITIVE).visibility = View.GONE
            // The post id comes from ar at the long-pressed position, read when OK is tapped.
            userPresenter!!.By_Bbs_delPost(EmptyUtil.getSp("id"),ar!![position]!!.id.toString())
        }
        loadingDialogDelete.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener {
            loadingDialogDelete.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Every return to the screen reloads the list from page 1.
        page = 1
        getPersonPostList()
    }

    private fun getPersonPostList() {
        // Sends the stored user id with page and size; the response arrives asynchronously in
        // update as By_Bbs_myPost_success or By_Bbs_myPost_fail.
        userPresenter?.By_Bbs_myPost(EmptyUtil.getSp("id"),page,size)
    }
}
