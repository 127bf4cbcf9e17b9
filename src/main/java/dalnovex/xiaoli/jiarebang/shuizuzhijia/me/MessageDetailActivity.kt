/*
 * Shows one message passed in through intent extras and lets the user delete it. createIntent
 * packs the extras that onCreate reads back into the text views, and a delete click sends the
 * stored uid and the message id to the presenter. Its result comes back through the Observer
 * update callback, which closes the screen with RESULT_OK after a successful delete.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.me

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.dalmenix.pondteam.base.BaseActivity
import com.dalmenix.pondteam.presenter.UserPresenter
import com.dalmenix.pondteam.utils.Const
import com.dalmenix.pondteam.utils.EmptyUtil
import com.dalmenix.pondteam.utils.loadingutil.MAlert
import com.dalmenix.pondteam.volley.ResultEntity

import java.util.Observable
import java.util.Observer

import dalnovex.xiaoli.jiarebang.R

class MessageDetailActivity : BaseActivity(), Observer {

    private lateinit var tvMessageTitle: TextView
    private lateinit var tvTime: TextView
    private lateinit var tvContent: TextView
    private lateinit var btnDel: Button
    private lateinit var txt_title: TextView


    private val userPresenter = UserPresenter(this)
    /**
     * Read once when the activity object is built, so a later change to this value is not seen
     * here.
     */
    private val uid = EmptyUtil.getSp("id")
    companion object {
        const val REQUEST_CODE = 123

        @JvmStatic
        fun createIntent(context: Context, title:String, msgTitle: String, time: String, content: String, msgId: String):Intent{
            return Intent(context, MessageDetailActivity::class.java).apply {
                putExtra("title", title)
                putExtra("msgTitle", msgTitle)
                putExtra("time", time)
                putExtra("content", content)
                putExtra("msgId", msgId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_message_detail)


        // Set before any request, so deleteMessage goes to this base address.
        userPresenter.setBaseUrl(Const.xiaoli_wrapUrl)

        txt_title.setTextColor(Color.parseColor("#333333"))
        txt_title.text = intent.getStringExtra("title")
        tvMessageTitle.text = intent.getStringExtra("msgTitle")
        tvTime.text = intent.getStringExtra("time")
        tvContent.text = intent.getStringExtra("content")

        findViewById<ImageView>(com.dalmenix.pondteam.R.id.img_back).setOnClickListener{
            // Leaves without calling setResult, so the caller gets the default cancelled result.
            super.onBackPressed()
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnDel -> {
                userPresenter.deleteMessage(uid,intent.getStringExtra("msgId"))
            }
        }
    }

    override fun update(o: Observable?, arg: Any?) {
        // A null from handlerError ends handling here, and a nonzero code shows the server message
        // instead of checking the event type.
        val resultEntity = handlerError(arg) ?: return
        if (resultEntity.code != 0) {
            MAlert.alert(resultEntity.msg)
            return
        }
        when (resultEntity.eventType) {
            "DELETE_MESSAGE_SUCCESS" -> {
                MAlert.alert(resultEntity.data)
                // The 1000 ms delay leaves the alert visible before closing, and RESULT_OK tells
                // the caller the message was deleted.
                txt_title.postDelayed({
                    setResult(Activity.RESULT_OK)
                    super.onBackPressed()
                },1000)

            }
            "DELETE_MESSAGE_FAIL" -> {
                // A failed delete keeps the screen open.
                MAlert.alert(resultEntity.data)
            }
        }
    }
}
