/*
 * Lets a user reset a password through the SMS code flow of UserPresenter. onCreate fills the
 * country code and mobile from the stored preferences when a mobile is stored, and builds the
 * presenter and the countdown for the code button. onClick checks the fields and starts one of two
 * presenter requests. Their answers come back through update, which tells them apart by event
 * type. A sent code starts the countdown, and a successful reset cancels it and closes the screen.
 */
package dalnovex.xiaoli.jiarebang.device.jinligang;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.presenter.UserPresenter;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.TimeCount;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;

/**
 * Sets a new password: an SMS code is sent to the mobile, then the code and the new password go to
 * the server. Reached from the sign-in screen and, for a signed-in user, from the profile.
 */
public class ForgetPasswordActivity extends BaseActivity implements Observer {

    /** The SMS code type of a password reset. */
    private static final String CODE_TYPE_RESET = "2";

    ImageView img_back;
    TextView txt_title;
    EditText edit_country_no;
    EditText edit_mobile;
    EditText edit_yzm;
    TextView btn_get_yzm;
    EditText edit_new_password;
    TextView btn_sure;
    private UserPresenter userPresenter;
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        txt_title.setText(getString(R.string.forget_password_title));
        txt_title.setTextColor(Color.BLACK);
        // The stored country code is used only together with a stored mobile, so without a stored
        // mobile both fields keep what the layout gives them.
        if (!EmptyUtil.getSp("mobile").isEmpty()) {
            edit_country_no.setText(EmptyUtil.getSp("country_no"));
            edit_mobile.setText(EmptyUtil.getSp("mobile"));
        }
        userPresenter = new UserPresenter(this);
        // The countdown is bound to the code button but is started only from update, after the
        // server confirmed that a code was sent, so a failed send does not start it.
        time = new TimeCount(60000, 1000, btn_get_yzm);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both fields are read on every click, back included, but only the two request branches
        // use them.
        String mobile = edit_mobile.getText().toString().trim();
        String countryNo = edit_country_no.getText().toString().trim();
        if (id == com.dalmenix.pondteam.R.id.img_back) {
            finish();
        } else if (id == R.id.btn_get_yzm) {
            if (mobile.isEmpty()) {
                MAlert.alert(getString(R.string.forget_password_empty_mobile));
                return;
            }
            // Only the mobile is checked here, so an empty country code is sent as typed.
            userPresenter.sendVerificationCode(countryNo, mobile, CODE_TYPE_RESET, 0);
        } else if (id == R.id.btn_sure) {
            String code = edit_yzm.getText().toString().trim();
            // The password is not trimmed, so spaces count as part of it, while the mobile and the
            // code are trimmed.
            String password = edit_new_password.getText().toString();
            if (mobile.isEmpty()) {
                MAlert.alert(getString(R.string.forget_password_empty_mobile));
                return;
            }
            if (code.isEmpty()) {
                MAlert.alert(getString(R.string.empty_code));
                return;
            }
            if (password.isEmpty()) {
                MAlert.alert(getString(R.string.login_empty_password));
                return;
            }
            // The dialog is closed at the top of update, whatever the answer is.
            showProgressDialog(getString(R.string.forget_password_loading), true);
            userPresenter.update_pass_bymobile(countryNo, mobile, code, password);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        closeProgressDialog();
        // Any event type other than the two below reaches neither branch, so such an answer only
        // closes the dialog.
        ResultEntity r = handlerError(arg);
        if (r.getEventType() == UserPresenter.send_code_success) {
            MAlert.alert(r.getData());
            time.start();
        } else if (r.getEventType() == UserPresenter.update_pass_bymobile_success) {
            MAlert.alert(r.getData());
            // The countdown is cancelled before the screen closes.
            time.cancel();
            finish();
        }
    }
}
