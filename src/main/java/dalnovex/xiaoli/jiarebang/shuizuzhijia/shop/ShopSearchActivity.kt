/*
 * Lets the user search the shop, keeps a history of past terms, and opens the goods list for a
 * term. getSearchHistory redraws the chips from the stored history and runs again after each
 * delete or insert. Tapping a chip only fills the search box; searching saves the term, opens
 * NewShelvesActivity and closes this screen.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalmenix.pondteam.base.BaseActivity
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import java.util.Observable
import java.util.Observer
import kotlinx.android.synthetic.main.activity_shop_search.*
import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.db.SearchHistoryManager

class ShopSearchActivity : BaseActivity(),Observer {

    /**
     * Replaced on each getSearchHistory call, so it holds the stored history as of the last
     * redraw.
     */
    private lateinit var arrayHistory:ArrayList<String>

    private var img_back: ImageView? = null
    private var tv_search: TextView? = null
    private var iv_delete: ImageView? = null
    private lateinit var searchHistoryManager:SearchHistoryManager

    companion object {
        @JvmStatic
        fun createIntent(context: Context) =
            Intent(context, ShopSearchActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_search)
        // Must come before getSearchHistory, which uses the manager right away.
        searchHistoryManager=SearchHistoryManager(this)

        getSearchHistory()
    }

    private fun getSearchHistory(){
        // Clearing first stops a redraw from adding chips after the old ones; an empty history
        // leaves the container empty.
        fl_history.removeAllViews()
        arrayHistory=searchHistoryManager.querySearchHistoryAll()
        arrayHistory.forEach{
            val view=TextView(this)
            view.text=it
            view.setBackgroundResource(R.drawable.round_bg_gray_f3)
            val lp=LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
            // setMargins takes pixels, so this gap is 6 px on every side at any screen density.
            lp.setMargins(6, 6, 6, 6)
            fl_history.addView(view,lp)

            view.setOnClickListener {
                val str=(it as TextView).text
                et_search_content.setText(str)
            }
        }
    }

    override  fun onClick(v: View?) {
        v!!.let {
            when(v.id){
                com.dalmenix.pondteam.R.id.img_back ->finish()
                R.id.iv_delete ->{
                    if(searchHistoryManager.deleteSearchHistoryAll()>0){
                        MAlert.alert("删除成功")
                        getSearchHistory()
                    }else{
                        MAlert.alert("删除失败")
                    }
                }
                R.id.tv_search ->{
                    val content=et_search_content.text.toString()
                    if(content.isEmpty()){
                        MAlert.alert("请输入搜索内容")
                        return
                    }
                    // Runs before the insert so a repeated term ends up with one stored entry, not
                    // two.
                    searchHistoryManager.deleteSearchHistoryBySearchName(content)
                    if(searchHistoryManager.insertSearchHistory(content)>0){
                        getSearchHistory()
                    }else{
                        MAlert.alert("插入失败")
                    }

                    // Runs even when the insert failed, so a storage error never blocks the search
                    // itself.
                    toGoodsList(content)
                    finish()
                }
            }
        }
    }

    private fun toGoodsList(content:String){
        startActivity(NewShelvesActivity.createIntent(this)
            .putExtra("name",content)
            .putExtra("title",content))
    }

    /**
     * Shows the message only for a non-null result whose code is not zero; a zero code shows
     * nothing.
     */
    override fun update(o: Observable?, data: Any?) {
        val result=handlerError(data)
        if(result!=null&&result.code!=0){
            MAlert.alert(result.msg)
        }
    }
}
