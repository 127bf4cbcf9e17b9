/*
 * Shows a paged store review list that can be filtered by tabs for all, newest, good, middle and
 * bad reviews. The selected tab is remembered only by its red text color: setTagState paints it
 * and starts page 1, and refresh reads the color back to repeat that query for pull-to-refresh and
 * load-more. Results come back through the Observer update callback. There, successful pages are
 * parsed and appended to evaluateList, which backs the outer adapter, and the good, middle and bad
 * tab labels are rewritten with counts. Each review row builds its own horizontal picture list,
 * and tapping a picture opens a full-screen viewer.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.evaluate

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.Const
import com.dalmenix.pondteam.utils.SingleGson
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.pobing.uilibs.extend.component.dialog.ImageViewerDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.Observable
import java.util.Observer

import kotlinx.android.synthetic.main.activity_evaluate_list.*

import org.json.JSONObject

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.base.BaseActivity
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.EvaluateBean
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.util.getPetTypeDes
import dalnovex.xiaoli.jiarebang.utils.XGlideLoaderNew

class EvaluateListActivity : BaseActivity(), View.OnClickListener, Observer {
    private val evaluateList = arrayListOf<EvaluateBean>()
    /**
     * Holds the batch appended by the last successful response, so a repeated response for the
     * same page can be taken out again before its replacement is added.
     */
    private var evaluateTempList = arrayListOf<EvaluateBean>()
    private lateinit var tagList: MutableList<TextView>
    private val userPresenter = UserPresenter(this)
    private lateinit var adapter: BaseQuickAdapter<EvaluateBean, BaseViewHolder>
    private var score_type = ""
    private var page = 1
    /**
     * The last page number whose response was applied. It is used to roll page back after an error
     * and to spot a repeated page.
     */
    private var curPage = 1
    /**
     * Kept as a string because the presenter takes it as text. It is parsed to an Int only to
     * check whether a page came back short.
     */
    private var page_size = "10"

    @SuppressLint("SimpleDateFormat")
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    @SuppressLint("SetTextI18n")
    override fun initViews(savedInstanceState: Bundle?) {
        initCustomToolbar("全部评价")
        tagList = arrayOf(tvTagAll, tvTagNew, tvTagGood, tvTagMiddle, tvTagBad).toMutableList()
        adapter = object : BaseQuickAdapter<EvaluateBean, BaseViewHolder>(R.layout.item_pet_shop_evaluate, evaluateList) {
            override fun convert(helper: BaseViewHolder, item: EvaluateBean) {
                XGlideLoaderNew.displayImageCircular(mContext, "62849", helper.getView(R.id.ivUserPic))
                // orders_snapshot is a JSON string. getString throws if pet_type or item is
                // missing.
                val jsonObj = JSONObject(item.orders_snapshot)
                helper.setText(R.id.tvUserName, item.user_nick)
                        .setText(R.id.tvGoodsTime, dateFormat.format(Date(item.create_time.toLong() * 1000)))
                        .setText(R.id.tvGoodsName, getPetTypeDes(jsonObj.getString("pet_type")) + jsonObj.getString("item"))
                        .setText(R.id.tvContent, item.note)
                val rvPicture = helper.getView<RecyclerView>(R.id.rvEvaluatePicture)
                // The picture list is set up only when the review has images. Rows without images
                // leave rvPicture as it was.
                if (item.imgs.isNotEmpty()) {
                    val imgs = item.imgs.split(",")
                    val imgList = arrayListOf<String>()
                    imgs.forEach {
                        // Each comma-separated entry is a relative path and is prefixed with the
                        // image base URL.
                        imgList.add(Const.imgDalnovexUrl + it)
                    }
                    val pictureAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_pet_shop_evaluate_picture, imgList) {
                        override fun convert(helper: BaseViewHolder, item: String) {
                            Glide.with(mContext).load(item).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(helper.getView<ImageView>(R.id.ivPicture))

                        }
                    }
                    pictureAdapter.setOnItemClickListener { adapter, view, position ->
                        val imageViewerDialog = ImageViewerDialog(mContext)
                        if (item.imgs.isNotEmpty()) {
                            // The full URL array is built again from item.imgs, so the viewer gets
                            // every picture of this review. It opens at the tapped position.
                            var imgs = emptyArray<String>()
                            if (item.imgs.contains(",")) {
                                imgs = item.imgs.split(",").toTypedArray()
                            } else {
                                imgs = arrayOf(item.imgs)
                            }
                            for (i in imgs.indices) {
                                imgs[i] = Const.imgDalnovexUrl + imgs[i]
                            }
                            imageViewerDialog.setImageUrls(imgs)
                            imageViewerDialog.show(position)
                        }
                    }
                    rvPicture.adapter = pictureAdapter
                    // A one-row horizontal grid, so the pictures scroll sideways inside the row.
                    rvPicture.layoutManager = GridLayoutManager(mContext, 1, GridLayoutManager.HORIZONTAL, false)
                    rvPicture.isNestedScrollingEnabled = false
                }
            }
        }
        rvEvaluate.adapter = adapter
        rvEvaluate.layoutManager = LinearLayoutManager(this)
        rvEvaluate.isNestedScrollingEnabled = false
        smart.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                this@EvaluateListActivity.refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // page is advanced before the request. If the request fails, update rolls it back
                // to curPage.
                page++
                this@EvaluateListActivity.refresh()
            }

        })
        tvTagAll.setOnClickListener(this)
        tvTagNew.setOnClickListener(this)
        tvTagGood.setOnClickListener(this)
        tvTagMiddle.setOnClickListener(this)
        tvTagBad.setOnClickListener(this)
    }

    private fun refresh() {
        tagList.forEach {
            // The red text color set by setTagState marks the active tab. Only that tab triggers a
            // request.
            if (it.currentTextColor == 0xFFE9554C.toInt()) {
                // Only the all and newest tabs are matched by exact text, because update never
                // rewrites their labels. Both use the unfiltered query with "1".
                if (it.text.toString() == "全部" || it.text.toString() == "最新") {
                    userPresenter.By_PsStore_queryEvaluate(intent.getStringExtra("store_id"), "1", page.toString(), page_size)
                } else {
                    // getLevel uses prefix matching because the good, middle and bad labels carry
                    // an appended count after the first response.
                    userPresenter.By_PsStore_queryEvaluateByScore(intent.getStringExtra("store_id"), getLevel(it.text.toString()), page.toString(), page_size)
                }
            }
        }
    }

    override fun initData() {
        refresh()
    }

    override fun update(o: Observable, arg: Any) {
        // A null result from handlerError ends handling here.
        val temp = handlerError(arg) ?: return
        if (temp.code != 0) {
            smart?.finishRefresh()
            smart?.finishLoadMore()
            // Restores the last applied page so the next load-more asks for the same page number
            // again. For example, curPage 2, load-more sets page 3, an error sets page back to 2.
            page = curPage
            MAlert.alert(temp.msg)
            return
        }
        // The unfiltered query and the by-score query share one success path and one fail path.
        when (temp.eventType) {
            "By_PsStore_queryEvaluate_SUCCESS", "By_PsStore_queryEvaluateByScore_SUCCESS" -> {
                smart?.finishRefresh()
                val json = JSONObject(temp.data.toString())
                val list = SingleGson.getGson().fromJson<ArrayList<EvaluateBean>>(json.getJSONArray("list").toString(), object : TypeToken<ArrayList<EvaluateBean>>() {}.type)
                // A first page replaces the list and re-enables load-more after an earlier
                // no-more-data state.
                if (page==1){
                    smart?.resetNoMoreData()
                    evaluateList.clear()
                }
                // A short page ends paging. With page_size "10", a response of 7 items shows
                // no-more-data.
                if (list.size < page_size.toInt()) {
                    smart?.finishLoadMoreWithNoMoreData()
                } else {
                    smart?.finishLoadMore()
                }
                // 一页可能添加多次
                if (page == curPage && page > 1) {
                    // When a response for the already-shown page arrives again, its previous batch
                    // is removed first so the rows are not added twice.
                    evaluateList.removeAll(evaluateTempList)
                }
                evaluateTempList = list
                evaluateList.addAll(list)
                curPage = page
                // The outer adapter holds evaluateList itself, so mutating it and notifying is
                // enough to redraw.
                adapter.notifyDataSetChanged()
                try {
                    // The counts are written into the labels, producing text such as "好评(12)".
                    // getString throws at the first missing key, which leaves that label and the
                    // ones after it unchanged.
                    tvTagGood.text = "好评(${json.getString("good")})"
                    tvTagMiddle.text = "中评(${json.getString("normal")})"
                    tvTagBad.text = "差评(${json.getString("bad")})"
                } catch (e:Exception){

                }
            }
            "By_PsStore_queryEvaluate_FAIL", "By_PsStore_queryEvaluateByScore_FAIL" -> {
                // On a fail event the alert is shown and only the refresh indicator is finished.
                // page is not rolled back here.
                MAlert.alert(temp.msg)
                smart?.finishRefresh()
            }
        }
    }

    override fun onClick(v: View) {
        // Each tab button maps to its own tab in setTagState.
        when (v) {
            tvTagAll -> {
                setTagState(tvTagAll)
            }
            tvTagNew -> {
                setTagState(tvTagNew)
            }
            tvTagGood -> {
                setTagState(tvTagGood)
            }
            tvTagMiddle -> {
                setTagState(tvTagMiddle)
            }
            tvTagBad -> {
                setTagState(tvTagBad)
            }
        }
    }

    /**
     * Only the chosen tab is painted red with a stroke background, and every other tab is reset to
     * black on white. This color is what refresh later checks.
     */
    private fun setTagState(tv: TextView) {
        tagList.forEach {
            if (it == tv) {
                it.setTextColor(0xFFE9554C.toInt())
                it.setBackgroundResource(R.drawable.stroke_e9554c_dp45)
            } else {
                it.setTextColor(0xFF000000.toInt())
                it.setBackgroundColor(0xFFFFFFFF.toInt())
            }
        }
        // Switching tabs always restarts at page 1, so the success path clears the list before
        // adding the new results.
        page = 1
        if (tv.text.toString() == "全部" || tv.text.toString() == "最新") {
            userPresenter.By_PsStore_queryEvaluate(intent.getStringExtra("store_id"), "1", page.toString(), page_size)
        } else {
            userPresenter.By_PsStore_queryEvaluateByScore(intent.getStringExtra("store_id"), getLevel(tv.text.toString()), page.toString(), page_size)
        }
    }

    /**
     * Maps a tab label to the score filter by its prefix, so "好评(12)" still yields "good". Any
     * label that matches none of the prefixes falls back to "good".
     */
    private fun getLevel(level: String): String {
        return if (level.startsWith("好评")) {
            "good"
        } else if (level.startsWith("中评")) {
            "normal"
        } else if (level.startsWith("差评")) {
            "bad"
        } else {
            "good"
        }
    }

    /**
     * Supplies the layout that provides the synthetic view references used above.
     */
    override fun setView(): Int = R.layout.activity_evaluate_list
}
