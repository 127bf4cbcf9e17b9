/*
 * Shows the user's profile (avatar, nickname, mobile) from stored values and routes taps to
 * editing, addresses, password change, the two policy pages, account deletion and logout. Profile
 * fields are read again in every onResume, so changes made on the screens it opens show up on
 * return. Logout asks for confirmation, then removes the push alias and clears the stored session
 * keys. It then switches to the logged-out state, opens the login screen and finishes.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.SPUtils;
import com.umeng.message.UTrack;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.device.jinligang.ForgetPasswordActivity;
import dalnovex.xiaoli.jiarebang.device.jinligang.LoginActivity;
import dalnovex.xiaoli.jiarebang.logincontroller.LoginController;
import dalnovex.xiaoli.jiarebang.logincontroller.UnLoginState;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.me.AddressListActivity;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.web.WebActivity;
import dalnovex.xiaoli.jiarebang.utils.XGlideLoaderNew;

public class PersonInfoActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView ivAttar;
    private TextView tvUserName;
    private TextView tvIDName;
    private TextView tvUserPrivacy;
    private TextView tvPrivacy;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        // The support action bar is hidden; the title and back button come from views inside the
        // layout.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        tvUserName = findViewById(R.id.tvUserName);
        tvIDName = findViewById(R.id.tvIDName);
        ivAttar = findViewById(R.id.ivAttar);
       // txt_title and img_back are looked up with the pondteam library's R ids, while the other
       // views use this app's R.
       TextView  txt_title =  (TextView) findViewById(com.dalmenix.pondteam.R.id.txt_title);
        txt_title.setText("个人信息");
        txt_title.setTextColor(Color.BLACK);
        findViewById(R.id.btnEdit).setOnClickListener(this);
        findViewById(R.id.flMyAddress).setOnClickListener(this);
        findViewById(R.id.flChangePwd).setOnClickListener(this);
        findViewById(R.id.btnLogOut).setOnClickListener(this);
        findViewById(com.dalmenix.pondteam.R.id.img_back).setOnClickListener(this);
        findViewById(R.id.tvUserPrivacy).setOnClickListener(this);
        findViewById(R.id.tvPrivacy).setOnClickListener(this);
        findViewById(R.id.llDeleteAccount).setOnClickListener(this);
    }

    /**
     * Runs after onCreate and on every return to this screen, so avatar, nickname and mobile
     * reflect whatever is currently stored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The avatar is drawn as a circle from the stored 'head' value.
        XGlideLoaderNew.displayImageCircular(this,  EmptyUtil.getSp("head"), ivAttar);
        tvUserName.setText(EmptyUtil.getSp("nickname"));
        tvIDName.setText(EmptyUtil.getSp("mobile"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnEdit) {
            startActivity(new Intent(PersonInfoActivity.this, PersonSettingActivity.class));
        } else if (id == R.id.flMyAddress) {
            startActivity(new Intent(PersonInfoActivity.this, AddressListActivity.class).putExtra("action",""));
        } else if (id == R.id.flChangePwd) {
            startActivity(new Intent(PersonInfoActivity.this, ForgetPasswordActivity.class));
        } else if (id == R.id.btnLogOut) {
            AlertDialog.Builder builder = new AlertDialog.Builder(PersonInfoActivity.this);
            builder.setMessage(getString(R.string.make_sure_exit));

            // Only the positive button logs out; the negative button has no listener and just
            // dismisses the dialog.
            builder.setPositiveButton(getString(R.string.ok),(dialog, which) -> { //添加确定按钮

                //按钮事件
                deleteUserInfo();

            });

            builder.setNegativeButton(getString(R.string.cancel),null);
            builder.create();

            //显示内容
            builder.show();
        } else if (id == com.dalmenix.pondteam.R.id.img_back) {
           finish();
        } else if (id == R.id.tvPrivacy) {
            goToLicense("隐私权政策","http://api.vendor.example/privacy.html");
        } else if (id == R.id.tvUserPrivacy) {
            goToLicense("用户协议","http://api.vendor.example/agreement.html");
        } else if (id == R.id.llDeleteAccount) {
            startActivity(new Intent(PersonInfoActivity.this, DeleteAccountActivity.class));
        }
    }
    /**
     * Opens WebActivity with the page title and address passed as the 'title' and 'url' extras.
     */
    private void goToLicense(String title,String url){
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        startActivity(intent);
    }

    /**
     * Removes the push alias for the stored id and clears the same session keys that account
     * deletion clears. It then switches to the logged-out state, opens the login screen, asks the
     * device UI to reload when it exists, and finishes.
     */
    private void deleteUserInfo() {
        // The stored id is read here, before the 'id' key is cleared below; reordering would pass
        // an empty id. The callback only prints the outcome, and the clearing below runs without
        // waiting for it.
        App.getInstance().mPushAgent.deleteAlias(EmptyUtil.getSp("id"), "dalnovex_xiaoli", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
                System.out.println(b + "  222  " + s);
            }
        });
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

        // Overrides the '' written to user_device_number above, leaving it at '0'.
        SPUtils.put(PersonInfoActivity.this, null, "user_device_number", "0");
        SPUtils.put(PersonInfoActivity.this, null, "invite_code", "");
        LoginController.setLoginState(new UnLoginState());
        startActivity(new Intent(PersonInfoActivity.this, LoginActivity.class));
        if (((App) getApplication()).mXiaoLiUi != null) {
            ((App) getApplication()).mXiaoLiUi.getDeviceList();
        }
        finish();
    }



    /**
     * Convenience entry point: starts this screen from the given activity with no extras.
     */
    public static void start(Activity from) {
        Intent i = new Intent(from, PersonInfoActivity.class);
        from.startActivity(i);
    }
}
