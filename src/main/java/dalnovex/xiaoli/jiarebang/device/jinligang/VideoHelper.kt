package dalnovex.xiaoli.jiarebang.device.jinligang

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils

import ChirdSdk.CHD_Client

import com.dalmenix.pondteam.utils.LogUtils
import com.dalmenix.pondteam.utils.loadingutil.MAlert

import dalnovex.xiaoli.jiarebang.R

/**
 * Connects a camera client by did and password and forwards the client's events to the screen's
 * VideoInterface. closeVideo disconnects and stops forwarding.
 */
class VideoHelper(private var activity: Activity?, client: CHD_Client, private var callback: VideoInterface?) :
        CHD_Client.OnClientListener {

    companion object {
        /** Width / height of the last video frame, the shape of the video box in portrait. */
        @JvmStatic
        var ratio: Float = 16f / 9f
    }

    var mClient: CHD_Client? = client

    init {
        client.setClientListener(this)
    }

    /** Connects the camera; a connected client is disconnected first. */
    fun connectDevice(did: String?, psw: String?) {
        val client = mClient ?: return
        callback?.videoConnectInit()
        if (client.isConnect()) {
            client.disconnectDevice()
        }
        LogUtils.w("video", "connect $did")
        callback?.videoConnecting()
        client.connectDevice(did, psw)
    }

    /** The text of a connect status for the user; "error" for codes without a text. */
    fun getVideoStatus(status: Int): String {
        val a = activity ?: return "error"
        return when (status) {
            CHD_Client.CONNECT_SUCCESS -> a.getString(R.string.current_status) + a.getString(R.string.video_connect_success)
            CHD_Client.CONNECT_ERR_OFFLINE -> a.getString(R.string.current_status) + a.getString(R.string.video_camera_offline)
            CHD_Client.CONNECT_ERR_PASSWORD -> a.getString(R.string.current_status) + a.getString(R.string.video_password_error)
            CHD_Client.CONNECT_ERR_TIMEOUT -> a.getString(R.string.current_status) + a.getString(R.string.connect_fail)
            else -> "error"
        }
    }

    /** Shows a message about the video while the screen is still open. */
    fun showVideoMessage(activity: Activity, msg: String) {
        if (activity.isFinishing || TextUtils.isEmpty(msg)) {
            return
        }
        MAlert.alert(msg)
    }

    /** Disconnects the camera; later client events are dropped. */
    fun closeVideo() {
        mClient?.let {
            it.setClientListener(null)
            if (it.isRecord()) it.stopRecord()
            if (it.isConnect()) it.disconnectDevice()
        }
        callback = null
        activity = null
    }

    override fun onConnectStatus(status: Int) {
        callback?.videoConnectStatus(status)
    }

    override fun onVideoFrame(frame: Bitmap) {
        if (frame.height > 0) {
            ratio = frame.width.toFloat() / frame.height
        }
        callback?.videoStreamBitmapCallBack(frame)
    }

    override fun onSnapShot(picture: Bitmap) {
        callback?.snapBitmapCallBack(picture)
    }

    override fun onDisconnect() {
        callback?.disConnectCallBack()
    }

    override fun onParamChange(param: Int) {
        callback?.paramChangeCallBack(param)
    }
}
