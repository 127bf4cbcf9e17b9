/*
 * Lets the user choose whether the camera alarm is active all day (alarmcond 0) or only in custom
 * periods (alarmcond 1), writing the choice through app.videoUI.mClient and opening
 * CustomAlarmActivity to edit those periods. The alarm field holds the last parameters read from
 * the camera; setAlramType refreshes it on create and on every resume, and readAlarmIfMissing
 * fills it only when it is still null. The two check boxes act as a pair, and a tap is undone
 * whenever the camera is offline or refuses the write.
 */
package dalnovex.xiaoli.jiarebang.device.video;

import ChirdSdk.Apis.st_AlarmParam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.utils.LogUtils;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.app.App;

public class AlarmPeriodActivity extends BaseActivity {

    ImageView img_back;
    TextView txt_title;
    RelativeLayout rl_alarm_custom;
    CheckBox custom_alarm,cb_alarm_allday;

    App app ;
    /**
     * Last alarm parameters read from the camera; the tap handlers change only alarmcond and send
     * the rest back as read.
     */
    private st_AlarmParam alarm;
    /**
     * Result of the last setAlarmInfomation call, -1 before any write.
     */
    private int rn =-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarmperiod);

        app = (App) getApplication();
        txt_title.setText("报警时段");
        txt_title.setTextColor(getResources().getColor(R.color.black));
        img_back.setImageResource(R.drawable.icon_circle_left);

        setAlramType();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case com.dalmenix.pondteam.R.id.img_back:
                finish();
                break;
            case R.id.cb_alarm_allday://全天
                // When the camera is disconnected, the tap is undone, a message is shown and nothing is sent.
                if(!app.videoUI.mClient.isConnect()) {
                    cb_alarm_allday.setChecked(!cb_alarm_allday.isChecked());
                    MAlert.alert(getString(R.string.camera_disconenct));
                    return;
                }
                // Makes sure a write starts from the camera's values even if the connection was
                // down when setAlramType ran.
                readAlarmIfMissing();
                // Kept so the cached param can be rolled back if the camera rejects the write,
                // leaving alarm in step with the device.
                byte oldAllday = alarm.alarmcond;
                alarm.alarmcond = 0;
                rn = app.videoUI.mClient.setAlarmInfomation(alarm);
                LogUtils.w("test", "报警设置==" + rn);
                // The boxes follow the camera only when it returns 0. On any other code the tap
                // is undone.
                if(rn ==0){
                    setSelectStatus(true);
                }else{
                    alarm.alarmcond = oldAllday;
                    cb_alarm_allday.setChecked(!cb_alarm_allday.isChecked());
                }

                break;
            case R.id.custom_alarm://自定义
                if(!app.videoUI.mClient.isConnect()) {
                    custom_alarm.setChecked(!custom_alarm.isChecked());
                    MAlert.alert(getString(R.string.camera_disconenct));
                    return;
                }
                readAlarmIfMissing();
                byte oldCustom = alarm.alarmcond;
                // 1 selects custom periods; on success setSelectStatus(false) checks this box and
                // clears the all-day one.
                alarm.alarmcond =1;
                rn = app.videoUI.mClient.setAlarmInfomation(alarm);
                LogUtils.w("test", "报警设置=="+rn);
                if(rn ==0){
                    setSelectStatus(false);
                }else{
                    alarm.alarmcond = oldCustom;
                    custom_alarm.setChecked(!custom_alarm.isChecked());
                }
                break;
            // The period editor opens only while connected and with the custom box already
            // checked; this row changes no check box itself.
            case R.id.rl_alarm_custom:
                if(!app.videoUI.mClient.isConnect()) {
                    MAlert.alert(getString(R.string.camera_disconenct));
                    return;
                }
                if(!custom_alarm.isChecked()){

                    MAlert.alert(getString(R.string.camera_custom_mode_first));
                    return;
                }

                startActivity(new Intent(AlarmPeriodActivity.this,CustomAlarmActivity.class));

                break;
        }
    }

    /**
     * Runs from onCreate and again from onResume, so coming back from CustomAlarmActivity re-reads
     * the camera state.
     */
    public void setAlramType(){

        // A fresh param is used on each connected read. If disconnected, or if alarmcond is neither 0 nor 1,
        // the boxes are left unchanged.

        if(app.videoUI.mClient.isConnect()){
            alarm = new st_AlarmParam();
            app.videoUI.mClient.getAlarmInfomation(alarm);

            switch (alarm.alarmcond){

                case 0://全天
                    LogUtils.w("test","全天\n");
                    setSelectStatus(true);
                    break;
                case 1://自定义时间段
                    LogUtils.w("test","自定义时间段\n");
                    setSelectStatus(false);
                    break;
            }
        }
    }

    /**
     * Reads from the camera only while alarm is still null; otherwise the cached param is reused
     * as it is.
     */
    private void readAlarmIfMissing(){
        if(alarm == null){
            alarm = new st_AlarmParam();
            app.videoUI.mClient.getAlarmInfomation(alarm);
        }
    }

    /**
     * Keeps exactly one of the two boxes checked: true checks all-day, false checks custom.
     */
    private void setSelectStatus(boolean allday){

        if(allday){
            custom_alarm.setChecked(false);
            cb_alarm_allday.setChecked(true);
        }else {
            custom_alarm.setChecked(true);
            cb_alarm_allday.setChecked(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setAlramType();
    }
}
