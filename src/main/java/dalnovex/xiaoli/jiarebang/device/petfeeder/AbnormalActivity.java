/*
 * Shows and edits a pet feeder's four alert switches, which are kept as bits 0 to 3 of one integer
 * mask read from the device's extra JSON. Each tap on a switch flips its bit and sends the whole
 * mask through the presenter. The switch images are redrawn only when update gets the success
 * event, which also records the mask as saved. A failed reply restores the saved mask, so the
 * local value tracks what the server accepted. Devices whose did has the DW2 prefix also show a
 * clear control, whose request and reply use the "clear" event type.
 */
package dalnovex.xiaoli.jiarebang.device.petfeeder;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.base.IsNeedClick;
import com.dalmenix.pondteam.bean.DeviceDetailModel;
import com.dalmenix.pondteam.presenter.UserPresenter;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.utils.DeviceType;

public class AbnormalActivity extends BaseActivity implements Observer {

    TextView txt_title;
    RelativeLayout rl_shortage_food;
    ImageView iv_feed_push_shortage_food;
    ImageView iv_feed_push_stuck_food;
    ImageView iv_feed_open_food;
    ImageView iv_feed_push_offline;
    Button btnClear;
    ImageView img_back;
    @IsNeedClick
    LinearLayout llClear;

    UserPresenter userPresenter = new UserPresenter(this);
    DeviceDetailModel deviceDetailModel;
    String id;//设备id
    int alert_switch;//0:缺粮提醒 1:卡粮提醒 2:开仓提醒 3:离线提醒

    /**
     * Both stay 0 in this code and are sent unchanged with every mask update.
     */
    int temp_h = 0;
    int temp_on = 0;
    private String did;
    private int alert_switch_saved;//last mask the server accepted

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // For example, with mask 5 (bits 0 and 2), tapping stuck food sends 5 ^ 2 = 7. The
            // images keep showing 5 until the server confirms.
            case R.id.iv_feed_push_shortage_food:
                alert_switch ^= (int) Math.pow(2, 0);
                userPresenter.petFeederExtra(id, alert_switch, temp_h, temp_on);
                break;
            case R.id.iv_feed_push_stuck_food:
                alert_switch ^= (int) Math.pow(2, 1);
                userPresenter.petFeederExtra(id, alert_switch, temp_h, temp_on);
                break;
            case R.id.iv_feed_open_food:
                alert_switch ^= (int) Math.pow(2, 2);
                userPresenter.petFeederExtra(id, alert_switch, temp_h, temp_on);
                break;
            case R.id.iv_feed_push_offline:
                alert_switch ^= (int) Math.pow(2, 3);
                userPresenter.petFeederExtra(id, alert_switch, temp_h, temp_on);
                break;
            case com.dalmenix.pondteam.R.id.img_back:
                finish();
                break;
            case R.id.btnClear:
                // Sends -1 and null for every setting except the clear flag, tagged "clear" so
                // update can tell its reply apart from mask replies.
                userPresenter.deviceSet_pet_feeder(did, null, null, -1, -1, -1, null, null, -1, -1, 1, "clear");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abnormal);
        txt_title.setText(getString(R.string.abnormal_prompt));
        deviceDetailModel = (DeviceDetailModel) this.getIntent().getSerializableExtra("model");
        id = deviceDetailModel.getId();
        did = deviceDetailModel.getDid();
        // Only DW2 feeders expose the clear control. Other models keep it at its layout
        // visibility.
        if(did.startsWith(DeviceType.DEVICE_PET_FEEDER_DW2.getDidStart())){
            llClear.setVisibility(View.VISIBLE);
        }
        String extra = deviceDetailModel.getExtra();
        try {
            // If extra has no alert_switch key or is not valid JSON, the mask stays 0 and all four
            // switches show off.
            JSONObject json = new JSONObject(extra);
            if (json.has("alert_switch"))
                alert_switch = json.getInt("alert_switch");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Seeds the rollback value so a failure before any success restores the mask loaded from
        // the device.
        alert_switch_saved = alert_switch;
        try {
            // With no shortage_food extra, the default of false hides the shortage row.
            boolean shortage_food = this.getIntent().getBooleanExtra("shortage_food", false);
            rl_shortage_food.setVisibility(shortage_food ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setAbnormalData();
    }

    private void setAbnormalData() {
        // Each bit picks the kai drawable when set and guan when clear. For example, mask 5 shows
        // shortage and open on, and stuck and offline off.
        if ((alert_switch & (int) Math.pow(2, 0)) == Math.pow(2, 0))//0缺粮提醒
            iv_feed_push_shortage_food.setBackgroundResource(R.drawable.kai);
        else
            iv_feed_push_shortage_food.setBackgroundResource(R.drawable.guan);
        if ((alert_switch & (int) Math.pow(2, 1)) == Math.pow(2, 1))//1卡粮提醒
            iv_feed_push_stuck_food.setBackgroundResource(R.drawable.kai);
        else
            iv_feed_push_stuck_food.setBackgroundResource(R.drawable.guan);
        if ((alert_switch & (int) Math.pow(2, 2)) == Math.pow(2, 2))//2开仓提醒
            iv_feed_open_food.setBackgroundResource(R.drawable.kai);
        else
            iv_feed_open_food.setBackgroundResource(R.drawable.guan);
        if ((alert_switch & (int) Math.pow(2, 3)) == Math.pow(2, 3))//3离线提醒
            iv_feed_push_offline.setBackgroundResource(R.drawable.kai);
        else
            iv_feed_push_offline.setBackgroundResource(R.drawable.guan);
    }

    @Override
    public void update(Observable observable, Object data) {
        // A null result means handlerError consumed the data, and nothing changes.
        ResultEntity resultEntity = handlerError(data);
        if (resultEntity != null) {
            if (resultEntity.getCode() == 0) {
                if(resultEntity.getEventType() == UserPresenter.petFeederExtra_success){
                    // Commits the pending mask before redrawing, so later failures roll back to
                    // this value.
                    alert_switch_saved = alert_switch;
                    MAlert.alert(resultEntity.getData());
                    setAbnormalData();
                }else if(resultEntity.getEventType() == UserPresenter.petFeederExtra_fail){
                    // Rolls back the flipped bit. The images were never changed, so they need no
                    // redraw.
                    alert_switch = alert_switch_saved;
                    MAlert.alert(resultEntity.getMsg());
                }else if("clear".equals(resultEntity.getEventType())) {
                    MAlert.alert(resultEntity.getData());
                }
            } else {
                // Any non-zero code for a mask request undoes the pending toggle. A failed clear
                // leaves the mask alone.
                if (!"clear".equals(resultEntity.getEventType()))
                    alert_switch = alert_switch_saved;
                MAlert.alert(resultEntity.getMsg());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Adds nothing to the default back handling.
        super.onBackPressed();
    }
}
