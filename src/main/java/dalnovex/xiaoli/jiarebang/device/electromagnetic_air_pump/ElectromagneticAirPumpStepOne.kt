/*
 * First step of pump network setup: shows the step-one layout, closes on back and moves on to the
 * QR scan screen. scanNext takes a View, the signature a layout onClick attribute requires.
 */
package dalnovex.xiaoli.jiarebang.device.electromagnetic_air_pump

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.dalmenix.pondteam.R
import com.dalmenix.pondteam.base.BaseActivity

/**
 * 电磁式增氧泵配网界面
 */
class ElectromagneticAirPumpStepOne : BaseActivity() {
    var img_back: ImageView? = null

    override fun onClick(v: View) {
        when (v.id) {
            R.id.img_back -> {
                this.finish()
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(dalnovex.xiaoli.jiarebang.R.layout.activity_electromagnetic_air_pump_step_one)
    }



    /**
     * Each call opens a new ElectromagneticAirPumpScanQRCode.
     */
    fun scanNext(v: View) {
        startActivity(Intent(this,ElectromagneticAirPumpScanQRCode::class.java))
    }
}
