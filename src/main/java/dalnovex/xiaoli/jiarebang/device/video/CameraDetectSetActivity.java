/*
 * Edits the camera's detection settings: a switch turns the alarm on or off, two check boxes
 * choose the dynamic or static recording condition, dialog pickers set motion sensitivity and
 * alarm frequency, and a row opens AlarmPeriodActivity. setDetectionData reads the record
 * parameters, sensitivity and alarm parameters from app.videoUI.mClient and redraws the controls;
 * it runs on each resume and after a successful picker write. The alarm field it fills is shared
 * by the switch listener and the frequency picker, which change one field of it and send the whole
 * param back.
 */
package dalnovex.xiaoli.jiarebang.device.video;

import ChirdSdk.Apis.st_AlarmParam;
import ChirdSdk.Apis.st_StorageInfo;
import ChirdSdk.CHD_Client;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.utils.LogUtils;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.custom.UISwitchButton;

public class CameraDetectSetActivity extends BaseActivity {
    ImageView img_back;
    TextView txt_title;
    App app;
    LinearLayout ll_sensity,custom_alarm,ll_alarmcond;
    UISwitchButton switch1;
    CheckBox dynamicCb,staticCb;
    TextView tv_sensitivity,tv_devicename;
    TextView tv_alarm;

    /**
     *  摄像机类
     */
    private CHD_Client mClient;

    /**
     * 报警参数
     */
    private st_AlarmParam alarm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cameradetect_set);
        app = (App) getApplication();
        app.cameraDetectSetUI = this;
        img_back.setImageResource(R.drawable.icon_circle_left);
        txt_title.setText("摄像机侦测设定");
        txt_title.setTextColor(getResources().getColor(R.color.black));
        switch1.setOnCheckedChangeListener((compoundButton, b) -> {
            // Toggles made before setDetectionData has read the alarm, or while offline, send
            // nothing and the switch keeps its new position.
            if (null == alarm){
                return;
            }
            if(!app.videoUI.mClient.isConnect()) {

                MAlert.alert(getString(R.string.camera_disconenct));
                return;
            }

            alarm.enable =(byte) (b?1:0);//1表示开，0表示关
            app.videoUI.mClient.setAlarmInfomation(alarm);

        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case com.dalmenix.pondteam.R.id.img_back:
                finish();
                break;
            case R.id.dynamicCb://动时录像
                if(!app.videoUI.mClient.isConnect()) {

                    MAlert.alert(getString(R.string.camera_disconenct));
                    return;
                }
                // Recording conditions can be changed only while the detection switch is on;
                // otherwise the tap is undone.
                if(!switch1.isChecked()){

                    MAlert.alert(getString(R.string.detection_switch_check_first));
                    dynamicCb.setChecked(!dynamicCb.isChecked());
                    return;
                }

                // Both boxes are set explicitly so exactly one stays checked, then the camera is
                // put into conditional recording with the dynamic condition.
                dynamicCb.setChecked(true);
                staticCb.setChecked(false);
                app.videoUI.mClient.setRecordType(CHD_Client.STORAGE_RECORD_TYPE_CONDITIONS);
                app.videoUI.mClient.setRecordMDCondition(CHD_Client.STORAGE_MDCOND_DYNAMIC);
                break;
            case R.id.ll_sensity://灵敏度

                showAlert(0);


                break;
            case R.id.ll_alarmcond://报警频率
                showAlert(1);
                break;
            case R.id.custom_alarm:
                Intent intent = new Intent(CameraDetectSetActivity.this,AlarmPeriodActivity.class);
                startActivity(intent);
                break;
            case R.id.staticCb://静时
                if(!app.videoUI.mClient.isConnect()) {

                    MAlert.alert(getString(R.string.camera_disconenct));
                    return;
                }
                if(!switch1.isChecked()){

                    MAlert.alert(getString(R.string.detection_switch_check_first));
                    staticCb.setChecked(!staticCb.isChecked());
                    return;
                }
                dynamicCb.setChecked(false);
                staticCb.setChecked(true);
                app.videoUI.mClient.setRecordType(CHD_Client.STORAGE_RECORD_TYPE_CONDITIONS);
                app.videoUI.mClient.setRecordMDCondition(CHD_Client.STORAGE_MDCOND_STATIC);
                break;
        }
    }

    /**
     * Picker index 0 to 2, shared between the change listener and the OK handler; it is reset for
     * each dialog, so pressing OK without scrolling applies index 0, the "low" entry.
     */
    int selectValue=0;
    private TextView tv_alarm_frequency;
    /**
     * One picker serves both settings: mode 0 sends a sensitivity value, mode 1 an alarm period,
     * each looked up by the same index, 0 low, 1 middle, 2 high.
     */
    private void showAlert(int mode){
        selectValue =0;
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        NumberPicker np = new NumberPicker(this);
        final String[] nuStr = {getResources().getString(R.string.low),getResources().getString(R.string.middle),getResources().getString(R.string.high)};//将要显示的内容
        // Index to sensitivity value: low 1, middle 4, high 6, the same three values
        // setDetectionData maps back to labels.
        final int[] mMovingSensity = {1,4,6};

        np.setMinValue(0);//设置显示的最小值
        np.setMaxValue(2);//设置显示的最大值
        np.setDisplayedValues(nuStr);//设置要显示的数据
        normalDialog.setView(np);

        np.setOnValueChangedListener((picker, oldVal, newVal) -> {
            selectValue = newVal;
            LogUtils.w("test",oldVal + ">>> sensity" + newVal);
        });

        // Index to alarm period in reverse order: low 10, middle 5, high 2, so a higher frequency
        // means a shorter period; choosing "high" stores period 2.
        final int[] alramPeriod = {10,5,2};//报警频率值
        normalDialog.setPositiveButton(getString(R.string.ok),
                (dialog, which) ->{
                    // While offline, OK closes the dialog without writing or showing a message.
                    if(!app.videoUI.mClient.isConnect()) {
                        return;
                    }
                    // Starts at -1 so anything other than a write returning 0 is reported as a
                    // failure.
                    int rn = -1;
                    switch (mode){
                        case 0://灵敏度设置
                            rn = app.videoUI.mClient.setMDSensity(mMovingSensity[selectValue]);
                            break;
                        case 1://报警频率设置
                            if (null != alarm) {
                                alarm.period = (byte)alramPeriod[selectValue];
                            }
                            rn = app.videoUI.mClient.setAlarmInfomation(alarm);
                            break;
                    }

                    // Success re-reads all settings so the labels show what the camera now holds;
                    // the failure message ends with the period value now held in alarm.
                    if(rn ==0){
                        //成功
                        setDetectionData();
                    }else{
                        //失败
                        MAlert.alert(getString(R.string.update_fail)+(null == alarm ? "" : String.valueOf(alarm.period)));
                    }

                } );
        normalDialog.setNegativeButton(getString(R.string.cancel),
                (dialog, which) -> {
                });
        normalDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setDetectionData();
    }

     /**
      * Returns early, leaving every control as it was, when the camera is offline or
      * getRecordParam returns a negative result.
      */
     public void setDetectionData(){
         if(!app.videoUI.mClient.isConnect()) {
             return;
         }
         mClient = app.videoUI.mClient;
         st_StorageInfo record = new st_StorageInfo();
         if(mClient.getRecordParam(record)<0){
             return;
         }

         // record_cond 0 is static and 1 dynamic; any other value leaves both boxes unchanged.
         switch (record.record_cond){
             case 0://静时录像
                 dynamicCb.setChecked(false);
                 staticCb.setChecked(true);
                 LogUtils.w("test","静时录像");
                 break;
             case 1://动时录像
                 dynamicCb.setChecked(true);
                 staticCb.setChecked(false);
                 LogUtils.w("test","动时录像");

                 break;
         }
         int sensity = mClient.getMDSensity();
         LogUtils.w("test","侦测灵敏度:"+sensity);
         // Only 1, 4 and 6 have labels; any other sensitivity leaves the previous text in place.
         switch (sensity){
             case 6:
                 tv_sensitivity.setText(getResources().getString(R.string.high));
                 break;
             case 4:
                 tv_sensitivity.setText(getResources().getString(R.string.middle));

                 break;
             case 1:
                 tv_sensitivity.setText(getResources().getString(R.string.low));
         }

         // A fresh param replaces the cached one, so later switch and picker writes start from the
         // latest camera values.
         alarm = new st_AlarmParam();
         mClient.getAlarmInfomation(alarm);

         // Period 2 shows high, 5 middle and 10 low; other values keep the old label.
         switch (alarm.period){
             case 2:
                 tv_alarm_frequency.setText(getResources().getString(R.string.high));
                 break;
             case 5:
                 tv_alarm_frequency.setText(getResources().getString(R.string.middle));
                 break;
             case 10:
                 tv_alarm_frequency.setText(getResources().getString(R.string.low));
                 break;
         }


         // Only enable == 1 turns the switch on; any other value shows it off.
         switch1.setChecked(alarm.enable==1);
         LogUtils.w("test","报警时段："+alarm.alarmcond);

         // alarmcond 0 is all day and 1 custom periods, the same codes AlarmPeriodActivity writes;
         // other values leave the text as it was.
         switch (alarm.alarmcond){

             case 0://全天
                 LogUtils.w("test","全天");
                 tv_alarm.setText("全天");
                 break;
             case 1://自定义时间段
                 tv_alarm.setText("自定义报警");
                 LogUtils.w("test","自定义时间段");
                 break;
         }

     }
}
