/*
 * Shows a goods item's comments in a paged, filterable list with pull-to-refresh and load-more,
 * and lets the user like or unlike a comment. Filter chips and the refresh and load-more handlers
 * each set the shared page, level and order fields and then call getGoodsComment. ShopPresenter
 * answers through update, which puts list results into commentlist (replacing it on page 1,
 * appending otherwise) and applies like results to the row stored in position.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dalmenix.pondteam.base.BaseActivity
import com.dalmenix.pondteam.custom.ptr.BasePtr
import com.dalmenix.pondteam.utils.loadingutil.MAlert

import `in`.srain.cube.views.ptr.PtrDefaultHandler2
import `in`.srain.cube.views.ptr.PtrFrameLayout

import java.util.Observable
import java.util.Observer

import kotlinx.android.synthetic.main.activity_all_comments.*

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.adapter.GoodsAllCommentsAdapter
import dalnovex.xiaoli.jiarebang.beans.GoodsCommentBean
import dalnovex.xiaoli.jiarebang.interfaces.IRecycleviewClick
import dalnovex.xiaoli.jiarebang.shopapi.presenter.ShopPresenter
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.home.GoodDetailActivity

class AllCommentsActivity : BaseActivity(), Observer {
    private var img_back: ImageView? = null
    private lateinit var txt_title: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_comments)
        txt_title.text = "全部评价"
        goodsId = intent.getIntExtra("id", 0)
        initCommentType()
        initAdapter()
        getGoodsComment()

        initPtr()
    }

    private fun initPtr() {
        BasePtr.setPagedPtrStyle(ptrFrame)
        ptrFrame.setPtrHandler(object : PtrDefaultHandler2() {

            override fun onLoadMoreBegin(frame: PtrFrameLayout) {
                // The page is advanced before the request, so setGoodsCommentdata appends the
                // response after the rows already shown.
                page++
                getGoodsComment()
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // Going back to page 1 makes setGoodsCommentdata clear the list before it adds the
                // response.
                page = 1
                getGoodsComment()
            }

        })
    }

    private fun initCommentType() {
        // Each child of ll_comment_type becomes a chip whose tag is its index, and that tag picks
        // the filter when the chip is clicked.
        for (i in 0..ll_comment_type.childCount - 1) {
            arrayTag.add(ll_comment_type.getChildAt(i) as TextView)
            arrayTag[i].tag = i
            arrayTag[i].setBackgroundResource(R.drawable.select_comment_head)
            arrayTag[i].setOnClickListener(fun(view: View?) {
                for (item: TextView in arrayTag) {
                    item.isSelected = false
                    order = 0
                    level = 0
                    // Tag 0 sends level 0 and order 0, and tag 1 sends order 1. Tags 2, 3 and 4
                    // send level 1, 2 and 3 with order 0, so the fourth chip (tag 3) requests
                    // level 2, order 0.
                    when (view!!.tag as Int) {
                        0 -> {
                        }
                        1 -> {
                            order = 1
                        }
                        2 -> {
                            level = 1
                        }
                        3 -> {
                            level = 2
                        }
                        4 -> {
                            level = 3
                        }
                    }
                }
                view!!.isSelected = true
                // A new filter starts again from the first page
                page = 1
                getGoodsComment()
            })
            // The first chip starts out selected, which matches the initial level 0 and order 0.
            arrayTag[0].isSelected = true
        }
    }

    private fun getGoodsComment() {
        // Every request asks for 20 items, using the current goodsId, level, order and page
        // fields.
        shopPresenter.goodsCommentList(goodsId, level, order, page, 20)
    }

    /********************
     * 设置适配器
     */
    private fun initAdapter() {
        rv_comments.layoutManager = LinearLayoutManager(this)
        rv_comments.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        adapter = GoodsAllCommentsAdapter(this, commentlist, R.layout.item__goods_all_comments)
        adapter.setType(1)
        adapter.setOnItemClickLisenter(object : IRecycleviewClick {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@AllCommentsActivity, GoodDetailActivity::class.java)
                startActivity(intent)
            }

            override fun onItemLongClick(position: Int) {
            }

        })
        rv_comments.adapter = adapter
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.dalmenix.pondteam.R.id.img_back -> finish()
            R.id.tv_comment_dianzan_count -> {
                // The like view carries its row index as its tag. It is stored in position because
                // update reads it to find the row to change when the like response arrives.
                position = v!!.tag as Int
                // The request asks for the opposite of the row's current is_evaluated state: 1
                // when it is 0, and 0 otherwise.
                shopPresenter.goodsCommentLike(commentlist[(position)].id, if (commentlist[(position)].is_evaluated == 0) 1 else 0)
            }
        }
    }

    override fun update(o: Observable?, arg: Any?) {
        val responseHandler = handlerError(arg)
        // The refresh indicator is stopped on every response, before any error check, so a failed
        // load does not leave it spinning.
        ptrFrame.refreshComplete()
        if (responseHandler != null) {
            // A non-zero code shows the server message and skips all event handling.
            if (responseHandler.code != 0) {
                MAlert.alert(responseHandler.msg)
                return
            }
            if (responseHandler.eventType == shopPresenter.goodsCommentList_success) {
                goodsCommentBean = responseHandler.data as GoodsCommentBean
                setGoodsCommentdata()
            } else if (responseHandler.eventType == shopPresenter.goodsCommentList_fail) {
                MAlert.alert(responseHandler.msg)
            } else if (responseHandler.eventType == shopPresenter.goodsCommentLike_success) {

                // On like success the row is flipped locally instead of reloading the list:
                // is_evaluated 0 with like_count 4 becomes 1 and 5.
                if (commentlist[position].is_evaluated == 0) {
                    commentlist[position].is_evaluated = 1
                    MAlert.alert("点赞成功")
                    commentlist[position].like_count++
                } else {
                    commentlist[position].is_evaluated = 0
                    // The count never goes below zero, so a row with is_evaluated 1 and like_count
                    // 0 ends at 0 and 0.
                    if (commentlist[position].like_count > 0) {

                        commentlist[position].like_count--
                    }
                    MAlert.alert("取消点赞成功")
                }
                adapter.notifyDataSetChanged()
            } else if (responseHandler.eventType == shopPresenter.goodsCommentLike_fail) {
                MAlert.alert(responseHandler.msg)

            }
        }
    }

    private fun setGoodsCommentdata() {
        if (page == 1) {
            commentlist.clear()
        }
        commentlist.addAll(goodsCommentBean.list)
        adapter.notifyDataSetChanged()
        // The three count labels are rewritten from every response, including load-more pages.
        tv_perfect.text = "好评(" + goodsCommentBean.perfect_count + ")"
        tv_good.text = "中评(" + goodsCommentBean.good_count + ")"
        tv_low.text = "差评(" + goodsCommentBean.low_count + ")"
    }

    var level: Int = 0
    var page: Int = 1
    var order: Int = 0

    var goodsId: Int = 0
    private var arrayTag: ArrayList<TextView> = ArrayList()
    /**
     * The adapter was given this same list in initAdapter. The list is changed in place, and
     * notifyDataSetChanged is then called.
     */
    var commentlist: ArrayList<GoodsCommentBean.ListBean> = ArrayList();
    private lateinit var adapter: GoodsAllCommentsAdapter

    private lateinit var goodsCommentBean: GoodsCommentBean
    /**
     * Holds only the last tapped like row, so each like response is applied to that row.
     */
    private var position = 0
    /**
     * 添加请求接口
     */
    internal var shopPresenter: ShopPresenter = ShopPresenter(this)

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, AllCommentsActivity::class.java)
            return intent
        }
    }
}
