/*
 * Runs a QR scan screen and hands the decoded text back to the activity that started it. A
 * CaptureFragment decodes from the camera. The user can also pick an image from the gallery, which
 * is decoded through onActivityResult. Both paths report to setScanResult on success, which sets
 * an OK result and closes the screen. On failure they show an error dialog and leave the screen
 * open. The fragment also forwards its clicks to onClick, so it shares click handling with this
 * activity.
 */
package dalnovex.xiaoli.jiarebang.device

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.dalmenix.pondteam.base.BaseActivity
import com.dalmenix.pondteam.utils.LogUtils
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.txby.zxing.activity.AnalyzeCallback
import com.txby.zxing.activity.CameraInitCallBack
import com.txby.zxing.activity.CaptureFragment
import com.txby.zxing.utils.CodeUtils

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.utils.ImageUtil

class ScanQRCode : BaseActivity() {
    var txt_title: TextView? = null
    var img_back: ImageView? = null
    var btn_scan_next: Button? = null
    var img_right: ImageView? = null

    /**
     * Request code sent with the gallery intent; onActivityResult decodes only results that carry
     * this code.
     */
    val RC_IMAGE_PICK = 200
    var captureFragment: CaptureFragment? = null
    var arrayList = arrayOf("","")
    var capture_flashlight: ImageView? = null

    /**
     * 二维码解析回调函数
     */
    private val analyzeCallback = object : AnalyzeCallback {
        // Camera-decode path; a success closes the activity, so at most one result is returned.
        override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
            setScanResult(result)
        }
        override fun onAnalyzeFailed() {
            showFailDialog()
        }
    }
    override fun onClick(v: View?) {
        // Receives clicks from this layout and from the capture fragment, which gets this activity
        // as its click callback; the back id comes from the base library's resources.
        when (v!!.id) {
            com.dalmenix.pondteam.R.id.img_back ->finish()
            R.id.img_right -> {
                //相册选择照片
                val intent = Intent(Intent.ACTION_PICK)
                intent.type="image/*"

                startActivityForResult(intent, RC_IMAGE_PICK)
            }
            R.id.btn_scan_next->{
                MAlert.alert("下一步")
            }
        }
    }
    /**
     * 相机初始化
     */
    private var cameraInitCallBack = object : CameraInitCallBack {
        override fun callBack(e: java.lang.Exception?) {
            // 相机初始化失败时不做处理
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_electromagnetic_air_pump_scan_qrcode)
        // Must run after setContentView, because initView uses views from this layout and places
        // the fragment into fl_my_container.
        initView()
    }

    private fun initView() {
        img_right!!.visibility=View.VISIBLE
        img_right!!.setImageResource(R.drawable.alivc_screen_shot)
        txt_title!!.setText(getString(R.string.scan_top_hint))
        captureFragment = CaptureFragment()
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.fragment_cus_capture)
        // The fragment reports each decode outcome to analyzeCallback.
        captureFragment!!.setAnalyzeCallback(analyzeCallback)
        captureFragment!!.setCameraInitCallBack(cameraInitCallBack)
        captureFragment!!.setOnClickCallBack(this)
        captureFragment!!.setTextValue(arrayList)
        captureFragment!!.visibility=View.GONE
        // replace removes any fragment already in fl_my_container, and commit applies the change
        // asynchronously.
        supportFragmentManager.beginTransaction().replace(R.id.fl_my_container, captureFragment).commit()
    }

    /**
     * 处理扫描结果
     */
    private fun setScanResult(result: String) {
        LogUtils.w("test","扫描结果"+result)
        val resultIntent = Intent();
        val bundle = Bundle();
        // The caller reads result_type 1 and the decoded text under result_string; setResult must
        // come before finish to be delivered.
        bundle.putInt("result_type", 1);
        bundle.putString("result_string", result);
        resultIntent.putExtras(bundle);
        this.setResult(Activity.RESULT_OK, resultIntent);
        finish()

    }

    private fun showFailDialog() {
        // The dialog opens over the scanner, so the user can retry without leaving the screen.
        var builder = AlertDialog.Builder(this)
        var view = View.inflate(this, R.layout.dialog_define_code_fail, null)
        builder.setView(view).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // Only the gallery request is handled, and a pick that returns no data is ignored.
        if (requestCode == RC_IMAGE_PICK && data != null) {
            val uri = data!!.data
            /**
             * 解析二维码图片中的内容
             * @param path 图片绝对路径
             * @param analyzeCallback 解析图片回调
             */
            CodeUtils.analyzeBitmap(ImageUtil.getImageAbsolutePath(this, uri), object : AnalyzeCallback {
                override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
                    setScanResult(result)
                }

                override fun onAnalyzeFailed() {
                    showFailDialog()
                }
            })
        }
    }
}
