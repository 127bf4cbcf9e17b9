/*
 * Drives a circular progress view through a configuration run. startThread marks the view
 * CONFIGING and posts message 272; the handler then adds one to progress_ and re-posts itself
 * every 1000 ms. onCreate starts a run at once through testProgress, and btn_next asks for another
 * run. onDestroy clears queued messages so the loop ends with the activity.
 */
package dalnovex.xiaoli.jiarebang.device.electromagnetic_air_pump

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.dalmenix.pondteam.base.BaseActivity
import com.dalmenix.pondteam.utils.loadingutil.MAlert

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.custom.PumpConfigCircleProgress

/**
 *  电磁式增氧功能页面
 */
class SmartConfigPumpActivity : BaseActivity() {
    internal var circleProgress: PumpConfigCircleProgress? = null
    var btn_next: Button? = null
    var img_back: ImageView? = null
    /**
     * Never reset in this class, so a later run continues counting from the last value.
     */
    var progress_:Int = 0
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_next -> {
                startThread()
            }
            com.dalmenix.pondteam.R.id.img_back -> {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_smart_config_pump)
        testProgress(0)
    }

    /*发送消息*/
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Starting from 0, the immediate message sets 1 and each later tick adds one, so three
            // seconds in the view shows 4.
            progress_++
            circleProgress!!.setProgress(progress_)
            this.sendEmptyMessageDelayed(272, 1000)
        }
    }

    fun startThread(){
        // Prevents a second tap from posting another 272 chain and doubling the tick rate.
        if (circleProgress!!.getStatus() == PumpConfigCircleProgress.PumpConfigStatus.CONFIGING) {
            MAlert.alert(getString(R.string.smartconfiging))
            return
        }
        circleProgress!!.setStatus(PumpConfigCircleProgress.PumpConfigStatus.CONFIGING)
        handler.sendEmptyMessage(272)
    }

    fun testProgress(progress: Int) {
        this.startThread()
    }

    override fun onDestroy() {
        // Passing null drops every pending message, including the self-repost, so no tick reaches
        // circleProgress after destruction.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
