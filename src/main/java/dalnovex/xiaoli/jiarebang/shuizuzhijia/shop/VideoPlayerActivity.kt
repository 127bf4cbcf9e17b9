/*
 * Plays the video at the "url" extra in a VideoView with standard media controls. Playback starts
 * as soon as the screen opens. It stops when the user presses back or the activity is destroyed.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.MediaController
import com.dalmenix.pondteam.R
import com.dalmenix.pondteam.base.BaseActivity
import kotlinx.android.synthetic.main.activity_video_player.*

class VideoPlayerActivity : BaseActivity() {

    lateinit var img_back: ImageView
    var url = ""

    companion object {
        @JvmStatic
        fun createIntent(context: Context) =
            Intent(context, VideoPlayerActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout comes from the app's R, while the back-button id in onClick comes from the
        // imported library R.
        setContentView(dalnovex.xiaoli.jiarebang.R.layout.activity_video_player)

        url = intent.getStringExtra("url")
        val mc = MediaController(this);
        vv_play.setMediaController(mc)

        vv_play.setVideoPath(url)
        vv_play.start()

    }


    override fun onDestroy() {
        // Playback is suspended and stopped, and the container is emptied, before super.onDestroy
        // runs.
        vv_play.suspend()
        vv_play.stopPlayback()
        container.removeAllViews()
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.img_back -> {
                vv_play.stopPlayback()
                finish()
            }
        }
    }

}
