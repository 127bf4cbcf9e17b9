/*
 * Lets the user set a pond feeder distance percentage with a seek bar. It starts from the
 * DeviceDetailModel passed as the Serializable "deviceDetail" extra, and tv_ok sends the value
 * through deviceSet_pondFeeder. update shows the result and, on success, asks App's pondFeederUI
 * to beginRequest.
 */
package dalnovex.xiaoli.jiarebang.device.pondfeeder

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.dalmenix.pondteam.base.BaseActivity
import com.dalmenix.pondteam.bean.DeviceDetailModel
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.dalmenix.pondteam.volley.ResultEntity
import java.util.Observable
import java.util.Observer
import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.app.App

class ToushiDistanceActivity: BaseActivity(), Observer
{
    var txt_title: TextView? = null
    var img_back: ImageView? = null
    var tv_ok: TextView? = null
    var tv_cancel: TextView? = null
    // Offset between seek bar progress and the shown or sent percentage. For example, with 10, a
    // progress of 40 shows 50% and sends 50. It is 0 here, so progress equals the percentage.
    var difference = 0
    var did : String = ""
    var userPresenter: UserPresenter = UserPresenter(this)
    // The init value is a placeholder replaced in onCreate; the cast there throws if the extra is
    // absent.
    private var deviceDetailModel : DeviceDetailModel

    init {
        deviceDetailModel = DeviceDetailModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toushi_distance)
        txt_title!!.text = intent.getStringExtra("title")
        deviceDetailModel = intent.getSerializableExtra("deviceDetail") as DeviceDetailModel
        // did must be set before tv_ok can send.
        did = deviceDetailModel.did
        setData()

        // Dragging only updates the label; nothing is sent until tv_ok.
        findViewById<SeekBar>(R.id.seek_toushi_distance).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // "%s%%" formats 45 as "45%".
                findViewById<TextView>(R.id.tv_distance_percent).text = "%s%%".format((progress+difference).toString())
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {

            }

            override fun onStopTrackingTouch(p0: SeekBar?) {

            }
        })
    }

    private fun setData() {
        // Subtracting difference makes progress + difference equal v, so the label shows v.
        findViewById<SeekBar>(R.id.seek_toushi_distance).progress = deviceDetailModel.v-difference
        findViewById<TextView>(R.id.tv_distance_percent).text = "%s%%".format((findViewById<SeekBar>(R.id.seek_toushi_distance).progress+difference).toString())
    }

    override fun onClick(v: View?) {
        val id = v!!.id
        if (id == com.dalmenix.pondteam.R.id.img_back || id == R.id.tv_cancel) {
            finish()
        } else if (id == R.id.tv_ok) {
            val progress = findViewById<SeekBar>(R.id.seek_toushi_distance)!!.progress + difference
            // Every other setting is -1 or null, and only the distance value in the eighth
            // position is set.
            userPresenter.deviceSet_pondFeeder(did, -1, -1, -1, -1, -1, -1, null, progress, null)
        }
    }

    override fun update(o: Observable?, data: Any?) {
        val resultEntity = handlerError(data)
        if (resultEntity != null) {
            if (resultEntity.code != 0) {
                MAlert.alert(resultEntity.msg)
            } else {
                // On success the feeder screen is refreshed; this screen stays open.
                if (resultEntity.eventType == UserPresenter.deviceSet_pond_feeder_success) {
                    MAlert.alert(resultEntity.data)
                    App.getInstance().pondFeederUI.beginRequest()
                } else if (resultEntity.eventType == UserPresenter.deviceSet_pond_feeder_fail) {
                    MAlert.alert(resultEntity.msg)
                }
            }
        }
    }
}
