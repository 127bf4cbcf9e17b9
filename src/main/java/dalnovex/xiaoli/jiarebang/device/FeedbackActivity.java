/*
 * Takes a feedback text and an optional contact for one device and posts them through
 * UserPresenter with the signed-in user's id. The presenter answers through update, which closes
 * the progress dialog, shows the server's message and leaves the screen only on success. Both the
 * did and the type number are sent: a missing did goes as "" and a missing type as 0.
 */
package dalnovex.xiaoli.jiarebang.device;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.presenter.UserPresenter;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;

/**
 * Feedback on a device, from the device menu: the device is named by "did", or by a "device_type"
 * number where the screen has no did at hand.
 */
public class FeedbackActivity extends BaseActivity implements Observer {

    ImageView img_back;
    TextView txt_title;
    EditText edit_feedback_content;
    EditText edit_feedback_contact;
    Button btn_feedback_submit;
    UserPresenter userPresenter;
    String did;
    int deviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        txt_title.setText(getString(R.string.feedback));
        did = getIntent().getStringExtra("did");
        // getIntExtra falls back to 0, so a caller that passes only a did sends type 0.
        deviceType = getIntent().getIntExtra("device_type", 0);
        userPresenter = new UserPresenter(this);
    }

    @Override
    public void onClick(View v) {
        if (v == img_back) {
            finish();
        } else if (v == btn_feedback_submit) {
            String content = edit_feedback_content.getText().toString().trim();
            // The text is trimmed first, so whitespace-only feedback is refused and nothing is
            // sent; the contact may be empty.
            if (content.isEmpty()) {
                MAlert.alert(getString(R.string.feedback_empty));
                return;
            }
            showProgressDialog(getString(R.string.posting), true);
            // A null did is sent as "", so the request never carries null for it.
            userPresenter.feedback(EmptyUtil.getSp("id"), did == null ? "" : did, deviceType, content,
                    edit_feedback_contact.getText().toString().trim());
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Closed on every answer, success or failure, since the dialog was opened for the one
        // request.
        closeProgressDialog();
        ResultEntity result = handlerError(data);
        // On failure the screen stays open with the typed text, so the user can send again.
        if (result.getEventType() == UserPresenter.feedback_success) {
            MAlert.alert(result.getData());
            finish();
        } else if (result.getEventType() == UserPresenter.feedback_fail) {
            MAlert.alert(result.getData());
        }
    }
}
