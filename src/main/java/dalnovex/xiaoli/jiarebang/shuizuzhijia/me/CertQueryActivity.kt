/*
 * Takes a chip code typed by the user and opens the certificate query result in a web page.
 * onClick does all the work: the back icon closes the screen, and the query button checks the code
 * and starts WebActivity.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.me

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dalmenix.pondteam.base.BaseActivity
import com.dalmenix.pondteam.utils.Const
import com.dalmenix.pondteam.utils.loadingutil.MAlert

import dalnovex.xiaoli.jiarebang.R
import dalnovex.xiaoli.jiarebang.custom.ClearEditText
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.web.WebActivity

/**
 * 证书查询
 */
class CertQueryActivity : BaseActivity() {
	var btn_cert_query: TextView? = null
	var img_back: ImageView? = null
	var txt_title: TextView? = null
	override fun onClick(v: View?) {
		when (v?.id) {
			// The back button id comes from the com.dalmenix.pondteam R class, not this app's R.
			com.dalmenix.pondteam.R.id.img_back -> {
				finish()
			}
			R.id.btn_cert_query -> {
				// The code is read from the input field when the button is tapped, so it is never
				// stored between taps.
				val code = findViewById<ClearEditText>(R.id.edit_chip_code).text.toString()
				// An empty code shows a prompt and stops here, and no page is opened.
				if (TextUtils.isEmpty(code)) {
					MAlert.alert(getString(R.string.input_chip_code))
					return
				}
				// The code is put into the Const.CERT_QUERY_URL format string, and the result page
				// gets a localized title.
				startActivity(Intent(this, WebActivity::class.java)
						.putExtra("title", getString(R.string.query_result))
						.putExtra("url", String.format(Const.CERT_QUERY_URL, code)))
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_cert_query)
		txt_title?.text = getString(R.string.cert_query)
	}
}
