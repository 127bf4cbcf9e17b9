/*
 * Signs a user in through the presenter and stores the answer. onCreate fills the account field
 * with the stored username. onClick checks the account and password, shows a progress dialog and
 * calls login with the typed country code. update closes the dialog and parses the login_success
 * data as a JSON object. It then writes each field of USER_KEYS and a signed-in flag to the
 * preferences, replaces the LoginController state and closes the screen. The forgot-password link
 * opens ForgetPasswordActivity on top of this screen.
 */
package dalnovex.xiaoli.jiarebang.device.jinligang;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.presenter.UserPresenter;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.SPUtils;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import org.json.JSONObject;

import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.logincontroller.LoginController;
import dalnovex.xiaoli.jiarebang.logincontroller.LoginState;

/**
 * Signs in with a mobile number or account name and a password. On success it stores the user
 * under the keys the app reads (id above all, which every request then carries as uid) and closes.
 */
public class LoginActivity extends BaseActivity implements Observer {

    /** The user fields the server answers that are stored as they come. */
    private static final String[] USER_KEYS = {"id", "nickname", "mobile", "head", "country_no", "s_id",
            "is_stores", "invite_code", "email", "username", "gm", "user_device_number"};

    ImageView img_back;
    TextView txt_title;
    EditText edit_country_no;
    EditText edit_account;
    EditText edit_password;
    TextView btn_login;
    TextView tv_forget_password;
    private UserPresenter userPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        txt_title.setText(getString(R.string.login_title));
        txt_title.setTextColor(Color.BLACK);
        // This is the username that saveUser stored after an earlier sign-in.
        edit_account.setText(EmptyUtil.getSp("username"));
        userPresenter = new UserPresenter(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.dalmenix.pondteam.R.id.img_back) {
            finish();
        } else if (id == R.id.tv_forget_password) {
            startActivity(new Intent(this, ForgetPasswordActivity.class));
        } else if (id == R.id.btn_login) {
            String account = edit_account.getText().toString().trim();
            // The password is sent untrimmed, while the account is trimmed.
            String password = edit_password.getText().toString();
            if (account.isEmpty()) {
                MAlert.alert(getString(R.string.login_empty_account));
                return;
            }
            if (password.isEmpty()) {
                MAlert.alert(getString(R.string.login_empty_password));
                return;
            }
            showProgressDialog(getString(R.string.login_loading), true);
            // The country code is not checked, so an empty one is sent as typed.
            userPresenter.login(edit_country_no.getText().toString().trim(), account, password);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        closeProgressDialog();
        ResultEntity r = handlerError(arg);
        if (r.getEventType() == UserPresenter.login_success) {
            // The data is turned into a string first, so it may be a JSON string or an object
            // whose toString gives JSON. Anything else makes the JSONObject constructor throw.
            try {
                saveUser(new JSONObject(String.valueOf(r.getData())));
            } catch (Exception e) {
                MAlert.alert(getString(R.string.login_bad_answer));
                // On a parse failure nothing has been stored yet, because the JSONObject is built
                // before saveUser runs, and the screen stays open.
                return;
            }
            finish();
        }
    }

    private void saveUser(JSONObject user) {
        for (String key : USER_KEYS) {
            // optString gives an empty string for a missing key, so every key is written each
            // time. A field the server leaves out therefore replaces an older stored value with an
            // empty one.
            SPUtils.put(this, null, key, user.optString(key));
        }
        // The signed-in flag and the new login state are set only after all the user fields are
        // written.
        SPUtils.put(this, null, "is_logined", true);
        LoginController.setLoginState(new LoginState());
    }
}
