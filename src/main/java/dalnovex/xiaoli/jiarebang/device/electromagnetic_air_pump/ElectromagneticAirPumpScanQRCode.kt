/*
 * Scans a QR code, either from a live camera preview inside a CaptureFragment or from an image the
 * user picks from the gallery. A decoded result launches SmartConfigPumpActivity. initView must
 * run after setContentView, because it places the fragment into fl_my_container and wires
 * analyzeCallback, cameraInitCallBack and this activity as the fragment's click handler. A camera
 * success returns result_type 1 plus the text to the caller and finishes, while a gallery success
 * only shows a toast and starts configuration. Failure on either path shows a dialog and relabels
 * the fragment's next button.
 */
package dalnovex.xiaoli.jiarebang.device.electromagnetic_air_pump

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.dalmenix.pondteam.base.BaseActivity
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.txby.zxing.activity.AnalyzeCallback
import com.txby.zxing.activity.CameraInitCallBack
import com.txby.zxing.activity.CaptureFragment
import com.txby.zxing.utils.CodeUtils

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.utils.ImageUtil

class ElectromagneticAirPumpScanQRCode : BaseActivity() {
    /**
     * Request code linking the ACTION_PICK launch in onClick to the branch checked in
     * onActivityResult.
     */
    val RC_IMAGE_PICK = 200
    var captureFragment: CaptureFragment? = null
    var img_back: ImageView? = null
    var txt_title: TextView? = null
    var img_right: ImageView? = null
    var capture_flashlight: ImageView? = null
    var btn_scan_next: Button? = null


    /**
     * Gets clicks from this activity and, through setOnClickCallBack, from the capture fragment,
     * so it matches ids from both the pondteam and jiarebang R classes.
     */
    override fun onClick(v: View) {
        when (v.id) {
            com.dalmenix.pondteam.R.id.img_back -> {
                this.finish()
            }
            R.id.btn_scan_next -> {
                MAlert.alert("下一步")
            }
            R.id.img_right -> {
                // Any image type may be picked; the chosen uri comes back in onActivityResult
                // under RC_IMAGE_PICK.
                val intent_img = Intent(Intent.ACTION_PICK)
                intent_img.type = "image/*"
                startActivityForResult(intent_img, RC_IMAGE_PICK)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_electromagnetic_air_pump_scan_qrcode)
        initView()
    }

    private fun initView() {
        // The !! calls require img_right and txt_title to be non-null by this point, or a
        // NullPointerException is thrown.
        img_right!!.visibility = View.VISIBLE
        img_right!!.setImageResource(R.drawable.scan_image)
        txt_title!!.text = getString(R.string.scan_top_hint)
        // 为二维码扫描界面设置定制化界面
        captureFragment = CaptureFragment()
        // Points the fragment at the custom fragment_cus_capture layout; this must happen before
        // the transaction below attaches it.
        CodeUtils.setFragmentArgs(captureFragment!!, R.layout.fragment_cus_capture)
        captureFragment!!.setAnalyzeCallback(analyzeCallback)
        captureFragment!!.setCameraInitCallBack(cameraInitCallBack)
        captureFragment!!.setOnClickCallBack(this)
        supportFragmentManager.beginTransaction().replace(R.id.fl_my_container, captureFragment).commit()
    }

    private val analyzeCallback: AnalyzeCallback = object : AnalyzeCallback {
        override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
            val resultIntent = Intent()
            val bundle = Bundle()
            bundle.putInt("result_type", 1)
            bundle.putString("result_string", result)
            MAlert.alert(result)
            // The config screen is started before this activity finishes, so it ends up on top,
            // while the result bundle goes back to whoever started this activity.
            benginSmartConfig()
            resultIntent.putExtras(bundle)
            this@ElectromagneticAirPumpScanQRCode.setResult(RESULT_OK, resultIntent)
            this@ElectromagneticAirPumpScanQRCode.finish()
        }

        override fun onAnalyzeFailed() {
            showFailDialog()
        }
    }
    /**
     * Any camera initialisation exception passed in as e is ignored.
     */
    private var cameraInitCallBack: CameraInitCallBack = object : CameraInitCallBack {
        override fun callBack(e: Exception?) {

        }
    }

    private fun showFailDialog() {
        AlertDialog.Builder(this).setView(View.inflate(this, R.layout.dialog_define_code_fail, null)).show()
        // Relies on the fragment exposing a non-null btn_scan_next; its label switches to the
        // retry string.
        captureFragment!!.btn_scan_next!!.setText(getString(R.string.retry))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the presence of data is checked, so a cancelled pick with null data skips decoding.
        if (requestCode == RC_IMAGE_PICK) {
            if (data != null) {
                val uri = data.data
                // Decodes from the absolute file path resolved from the uri; unlike the camera
                // path, it neither sets a result nor finishes.
                CodeUtils.analyzeBitmap(ImageUtil.getImageAbsolutePath(this, uri), object : AnalyzeCallback {
                    override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
                        Toast.makeText(this@ElectromagneticAirPumpScanQRCode, "解析结果:" + result, Toast.LENGTH_LONG).show()
                        benginSmartConfig()
                    }

                    override fun onAnalyzeFailed() {
                        showFailDialog()
                    }
                })
            }
        }
    }

    /**
     * Shared by both success paths.
     */
    fun benginSmartConfig() {
        startActivity(Intent(this, SmartConfigPumpActivity::class.java))
    }
}
