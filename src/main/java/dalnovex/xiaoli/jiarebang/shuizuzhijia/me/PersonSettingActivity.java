/*
 * Changes the user's nickname. The field starts from the stored nickname, and a save tap sends the
 * trimmed text with the stored user id through the presenter. The result comes back in update,
 * which on success stores the same text locally and closes the screen, and otherwise shows the
 * server's message.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalmenix.pondteam.presenter.UserPresenter;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.SPUtils;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;

/**
 * Edits the profile's nickname: saved on the server, then kept in SP "nickname", which the
 * profile and "mine" screens show.
 */
public class PersonSettingActivity extends Activity implements View.OnClickListener, Observer {

    private EditText etNickname;
    private UserPresenter userPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_setting);
        etNickname = findViewById(R.id.etNickname);
        etNickname.setText(EmptyUtil.getSp("nickname"));
        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        // The presenter is given this activity, which as an Observer receives the results in
        // update.
        userPresenter = new UserPresenter(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
            return;
        }
        String nickname = etNickname.getText().toString().trim();
        // Blank or whitespace-only input is stopped here with a message and never reaches the
        // server.
        if (nickname.isEmpty()) {
            MAlert.alert(getString(R.string.person_setting_nickname_empty));
            return;
        }
        userPresenter.updateNickname(EmptyUtil.getSp("id"), nickname);
    }

    @Override
    public void update(Observable o, Object data) {
        ResultEntity result = (ResultEntity) data;
        // Any event type other than the nickname success is treated as a failure and shows its
        // message.
        if (result.getEventType() == UserPresenter.update_nickname_success) {
            // The nickname is stored only after the server reports success, so a failed save
            // leaves the old stored value.
            SPUtils.put(this, null, "nickname", etNickname.getText().toString().trim());
            finish();
        } else {
            MAlert.alert(result.getMsg());
        }
    }
}
