/*
 * Lets the user enter a delivery address and save it, either as a new address or as an edit of an
 * existing one. When the intent carries an AddressBean under "model", the form is prefilled, and
 * saving sends an update; delete is also available. Without it, the delete button is hidden and
 * saving sends an add. The region comes back from an AddressFragment dialog through
 * onGetinforListener. Presenter results arrive in update, which shows a message and closes the
 * screen on success.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.beans.AddressBean;
import dalnovex.xiaoli.jiarebang.shopapi.presenter.ShopPresenter;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.me.AddressFragment;

public class AddAddressOrMymessageActivity extends BaseActivity implements Observer, AddressFragment.GetInforListener {
	ImageView img_back;
	EditText nameedit;
	EditText phoneedit;
	RelativeLayout locationrela;
	TextView provincetext;
	EditText detail;
	EditText zipcode;
	CheckBox checkBox;
	TextView txt_right;
	TextView btn_delete;
	TextView txt_title;
	AddressBean addressBean;
	ShopPresenter shopPresenter;
	/**
	 * Region parts set by the picker callback or by splitting a stored address; the save action
	 * refuses to proceed while province is empty.
	 */
	String provinceId ="";
	String province = "";
	String city = "";
	String area = "";
	String country_id = "+86";
	String country = "中国";
	String cityid,areaid;
	String lng = EmptyUtil.getSp("lng");
	String lat = EmptyUtil.getSp("lat");
	private int is_default;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addaddress);
		initData();
	}

	protected void initData() {
		shopPresenter = new ShopPresenter(this);
		txt_title.setText(getIntent().getStringExtra("title"));
		setMyTitleColor(txt_title);
		txt_right.setText("保存");
		txt_right.setVisibility(View.VISIBLE);
		detail.setHint(Html.fromHtml("<font color='" + ContextCompat.getColor(this,R.color.black_333) + "'>详细地址" +
				"    <font color='" +ContextCompat.getColor(this, R.color.gray_999) + "'>街道 楼牌号等"));
        txt_right.setTextColor(ContextCompat.getColor(this,R.color.red500));
		// A non-null bean means edit mode; delete and update both use its id.
		addressBean = (AddressBean) getIntent().getSerializableExtra("model");
		if (addressBean != null) {
			nameedit.setText(addressBean.getName());
			phoneedit.setText(addressBean.getMobile());
			zipcode.setText(addressBean.getPostal_code());
			// Stored addresses have the form "province city area detail", as built on save, so
			// splitting on spaces recovers the parts. With only three parts, province, city, area
			// and the region text are set before split[3] throws, and the swallowed exception
			// leaves detail blank.
			String[] split = addressBean.getAddress().split(" ");
			try {
				province = split[0]; city = split[1]; area = split[2];
				provincetext.setText(split[0] + split[1] + split[2]);
				detail.setText(split[3]);
			} catch (Exception e) {

			}
			// Only the string "1" checks the box; any other value leaves it unchecked.
			checkBox.setChecked(addressBean.getIs_default().equals("1"));
		} else {
			btn_delete.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_delete:
				shopPresenter.deleteAddress(EmptyUtil.getSp("id"), addressBean.getId());
				break;
			case com.dalmenix.pondteam.R.id.img_back:
				finish();
				break;
			case R.id.txt_right:
				String name = nameedit.getText().toString();
				String mobile = phoneedit.getText().toString();
				// Removing every space from the detail keeps the saved address at exactly four
				// space-separated parts, so initData can split it again.
				String address = detail.getText().toString().trim().replaceAll(" ", "");
				String code = zipcode.getText().toString();
				is_default = checkBox.isChecked() ? 1 : 0;
				if (name.isEmpty()) {
					MAlert.alert("收货人为空");
					return;
				}
				if (mobile.isEmpty()) {
					MAlert.alert("手机号码为空");
					return;
				}
				// Only the region is required; detail and postal code may be empty.
				if (province.isEmpty()) {
					MAlert.alert("地区详细地址为空");
					return;
				}
				// For example, province "A", city "B", area "C" and detail "D" are sent as "A B C
				// D".
				if (addressBean != null) {
					shopPresenter.updateAddress(EmptyUtil.getSp("id"), addressBean.getId(), name, mobile, province + " " + city + " " + area + " " + address, code, is_default);
				} else {
					shopPresenter.addAddress(EmptyUtil.getSp("id"), name, mobile, province + " " + city + " " + area + " " + address, code, is_default);
				}
				break;
			case R.id.locationrela:
				// The dialog's selection comes back through onGetinforListener on this activity.
				AddressFragment dialog = new AddressFragment(this);
				dialog.setAreaVisible(true);
				dialog.show(getSupportFragmentManager(), "addressfragment");
				break;
		}
	}

	@Override
	public void update(Observable observable, Object o) {
		// A null result from handlerError means there is nothing to process here.
		ResultEntity res = handlerError(o);
		if (res == null) {
			return;
		}
		// Any non-zero code is reported with the server message before the event type is checked.
		if (res.getCode() != 0) {
			MAlert.alert(res.getMsg());
			return;
		}
		if (res.getEventType() == shopPresenter.addAddress_success) {
			MAlert.alert("添加成功");
			finish();
		} else if (res.getEventType() == shopPresenter.addAddress_fail) {
			MAlert.alert(res.getData());
		} else if (res.getEventType() == shopPresenter.updateAddress_success) {
			MAlert.alert("修改成功");
			finish();
		} else if (res.getEventType() == shopPresenter.updateAddress_fail) {
			MAlert.alert(res.getData());
		}else if (res.getEventType() == shopPresenter.deleteAddress_success) {
			MAlert.alert("删除成功");
			finish();
		} else if (res.getEventType() == shopPresenter.deleteAddress_fail) {
			MAlert.alert(res.getMsg() + "删除失败");
		}
	}

	@Override
	public void onGetinforListener(String provincex, String cityx, String areax, String provinceid, String cityxid, String areaid) {
		province = provincex;
		city = cityx;
		area = areax;
		provinceId = provinceid;
		cityid = cityxid;
		this.areaid = areaid;
		// For these city values, the stored city becomes the province name and the label shows
		// only province and area. For example, province "P" with city "市辖区" stores city "P", so a
		// save sends "P P area detail".
		if (cityx.equals("市")||cityx.equals("县")||cityx.equals("市辖区")) {
			this.city = provincex;
			provincetext.setText(Html.fromHtml(provincex + "<br />" + areax));
		} else {
			provincetext.setText(Html.fromHtml(provincex + "<br />" + cityx + "<br />" + areax));
		}
	}
}
