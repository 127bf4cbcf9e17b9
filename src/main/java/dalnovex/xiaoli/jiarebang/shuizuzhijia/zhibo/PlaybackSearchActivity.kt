/*
 * Searches recorded playback for a typed keyword and pages through the results with pull gestures.
 * The keyword is saved in content when the keyboard's search action fires and is passed to the
 * fragment at R.id.fragment2. Pulling down reloads from page 1, and pulling up moves to the next
 * page. Until a search has set content, a pull only ends the refresh animation.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.zhibo

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import com.dalmenix.pondteam.base.BaseActivity
import com.yinglan.swiperefresh.CustomScrollView
import com.yinglan.swiperefresh.PullToRefreshBase
import com.yinglan.swiperefresh.PullToRefreshScrollView
import kotlinx.android.synthetic.main.activity_playback_search.*
import dalnovex.xiaoli.jiarebang.R

class PlaybackSearchActivity : BaseActivity() {
	var iv_back: ImageView? = null
	var ptr_framelayout: PullToRefreshScrollView? = null
	/**
	 * Set only by the keyboard search action; both pull handlers read it.
	 */
	var content = ""
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_playback_search)
		initEditText()
	}
	
	override fun onClick(v: View?) {
		when (v!!.id) {
			R.id.iv_back -> finish()
		}
	}
	
	private fun initEditText() {
		et_search_content.setOnEditorActionListener { v, actionId, event ->
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				content = et_search_content.text.toString()
				if (!isEmpty(content)) {
					(supportFragmentManager.findFragmentById(R.id.fragment2) as ItemPlaybackVpFragment).refreshByContent(content)
				}
			}
			// Returning false leaves the editor's default handling of the action in place.
			false
		}
		// BOTH turns on the pull-down and pull-up gestures handled below.
		ptr_framelayout!!.setMode(PullToRefreshBase.Mode.BOTH)
		ptr_framelayout!!.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<CustomScrollView> {
			//下拉刷新
			override fun onPullDownToRefresh(refreshView: PullToRefreshBase<CustomScrollView>) {
				if (!isEmpty(content)) {
					(supportFragmentManager.findFragmentById(R.id.fragment2) as ItemPlaybackVpFragment).pageIndex = 1
					(supportFragmentManager.findFragmentById(R.id.fragment2) as ItemPlaybackVpFragment).refreshByContent(content)
				} else {
					ptr_framelayout!!.onRefreshComplete()
				}
				
			}
			
			//上拉加载更多
			override fun onPullUpToRefresh(refreshView: PullToRefreshBase<CustomScrollView>) {
				if (!isEmpty(content)) {
					(supportFragmentManager.findFragmentById(R.id.fragment2) as ItemPlaybackVpFragment).pageIndex+=1
					(supportFragmentManager.findFragmentById(R.id.fragment2) as ItemPlaybackVpFragment).refreshByContent(content)
				} else {
					ptr_framelayout!!.onRefreshComplete()
				}
			}
		})
	}
	
}
