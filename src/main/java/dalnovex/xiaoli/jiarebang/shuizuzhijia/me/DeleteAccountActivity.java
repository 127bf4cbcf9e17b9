/*
 * Lets a signed-in user delete their account after confirming with a verification code sent to the
 * stored mobile number. The screen shows that number partly masked and asks the presenter to send
 * a code. After a confirmation dialog, it asks the presenter to delete the account with that code.
 * Replies come back through update, where the event type picks the branch; a successful deletion
 * wipes the stored session, switches to the logged-out state and opens the login screen. A
 * TimeCount bound to the send-code button is started only after a code is sent and is cancelled
 * when the screen is destroyed.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.me;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.presenter.UserPresenter;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.SPUtils;
import com.dalmenix.pondteam.utils.TimeCount;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.custom.ClearEditText;
import dalnovex.xiaoli.jiarebang.device.jinligang.LoginActivity;
import dalnovex.xiaoli.jiarebang.logincontroller.LoginController;
import dalnovex.xiaoli.jiarebang.logincontroller.UnLoginState;

public class DeleteAccountActivity extends BaseActivity implements Observer {
    TextView txt_title;
    ImageView img_back;
    TextView tv_tip;
    TextView btn_get_yzm;
    ClearEditText edit_yzm;
    TextView tv_delete_account;
    private UserPresenter userPresenter;
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
        txt_title.setText(getString(R.string.logout_auount));
        txt_title.setTextColor(Color.BLACK);
        userPresenter = new UserPresenter(this);
        time = new TimeCount(60000, 1000, btn_get_yzm);
        String number = EmptyUtil.getSp("mobile");
        tv_tip.setText(getString(R.string.delete_account_tip,getFormatPhone(number)));
    }

    @Override
    protected void onDestroy() {
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }
    /**
     * Masks a phone number for display: for 8 or more characters, the 4 characters just before the
     * last 4 become '****'. Example: '13812345678' (length 11) gives s=3 and e=7, so the result is
     * '138' + '****' + '5678'. For lengths 5 to 7, s stays 0, so every character before the last 4
     * is replaced; '123456' gives '****3456'. Empty or null yields '', and 4 characters or fewer
     * are returned unmasked.
     */
    private String getFormatPhone(String str){
        if (TextUtils.isEmpty(str)){
            return "";
        }
        if (str.length()<=4){
           return  str;
        }
        int s=0;
        if(str.length()>=8){
            s=str.length()-8;
        }
        int e=str.length()-4;
        String start= str.substring(0,s);
        String end= str.substring(e);
        return  start+"****"+end;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.dalmenix.pondteam.R.id.img_back) {
            finish();
        } else if (id == R.id.btn_get_yzm) {
            // Uses the stored country code and mobile number; the countdown only starts once
            // update sees send_code_success.
            userPresenter.sendVerificationCode(EmptyUtil.getSp("country_no"), EmptyUtil.getSp("mobile"), "7",0);
        } else if (id == R.id.tv_delete_account) {
            String code = edit_yzm.getText().toString().trim();
            // Stops before the confirmation dialog, so no delete request is sent without a code.
            if (EmptyUtil.isEmpty(code)) {
                MAlert.alert(getApplicationContext().getString(R.string.empty_code));
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.sure_logout_user)); //设置对话框标题

            builder.setMessage(getString(R.string.logout_not_restore)); //设置显示的内容

            builder.setPositiveButton(getString(R.string.ok),(dialog, which) -> { //添加确定按钮

                //按钮事件
                showProgressDialog(getString(R.string.logout_loading),true);
                // The progress dialog opened here is closed at the top of update, which also
                // handles this request's By_User_delete event types.
                userPresenter.By_User_delete(EmptyUtil.getSp("country_no"), code, EmptyUtil.getSp("mobile"));

            });

            builder.setNegativeButton(getString(R.string.no),null);
            builder.create();

            //显示内容
            builder.show();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        try {
            // Closing is attempted for every reply, including send-code replies where no dialog
            // was opened; any exception from it is ignored.
            closeProgressDialog();
        } catch (Exception e) {

        }
        ResultEntity r = handlerError(arg);
        // A null from handlerError ends handling here; a non-zero code shows the server message
        // and skips every event-type branch.
        if (r == null) return;
        if (r.getCode() != 0) {
            MAlert.alert(r.getMsg());
            return;
        }
        if (r.getEventType() == UserPresenter.update_pass_bymobile_success) {
            MAlert.alert(r.getData());
            finish();
        } else if (r.getEventType() == UserPresenter.update_pass_bymobile_fail) {
            MAlert.alert(r.getData());

        } else if (r.getEventType() == UserPresenter.send_code_success) {
            MAlert.alert(r.getData());
            time.start();
        } else if (r.getEventType() == UserPresenter.send_code_fail) {
            MAlert.alert(r.getData());

        } else if (r.getEventType() == "By_User_delete_SUCCESS") {
            deleteUserInfo();
        } else if (r.getEventType() == "By_User_delete_FAIL") {
            MAlert.alert(r.getData());

        }
    }
    private void deleteUserInfo() {
        SPUtils.put(this, null, "id", "");
        SPUtils.put(this, null, "email", "");
        SPUtils.put(this, null, "paySecret", "");
        SPUtils.put(this, null, "username", "");
        SPUtils.put(this, null, "password", "");
        SPUtils.put(this, null, "mobile", "");
        SPUtils.put(this, null, "country_no", "");
        SPUtils.put(this, null, "is_logined", false);
        SPUtils.put(this, null, "head", "");
        SPUtils.put(this, null, "nickname", "");
        SPUtils.put(this, null, "user_device_number", "");
        SPUtils.put(this, null, "s_id", "");
        SPUtils.put(this, null, "is_stores", "");

        // user_device_number was set to '' above; this later write leaves it at '0'.
        SPUtils.put(DeleteAccountActivity.this, null, "user_device_number", "0");
        SPUtils.put(DeleteAccountActivity.this, null, "invite_code", "");
        // The stored session is cleared and the state switched to logged-out before the login
        // screen starts and the device list reloads.
        LoginController.setLoginState(new UnLoginState());
        startActivity(new Intent(DeleteAccountActivity.this, LoginActivity.class));
        if (((App) getApplication()).mXiaoLiUi != null) {
            ((App) getApplication()).mXiaoLiUi.getDeviceList();
        }
        finish();
    }
}
