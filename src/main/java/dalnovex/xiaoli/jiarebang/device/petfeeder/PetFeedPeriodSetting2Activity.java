/*
 * Shows a pet feeder's feeding periods in a list and sends each edit to the device through
 * UserPresenter. onCreate reads the device model from the intent and parses three JSON strings
 * from it: the periods (fp), their names (period_name) and the voice clips (video_arr). It merges
 * the names into the periods by id and binds the result to a RecyclerView adapter that has an add
 * footer. Clicks and dialogs edit petfeedPeriodArray and nickNameArrayList in place, serialize
 * them, and call deviceSet_pet_feeder with an event tag. As an Observer, update gets the result,
 * copies the pending JSON into the device model for the matching tag and refreshes the list.
 */
package dalnovex.xiaoli.jiarebang.device.petfeeder;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.bean.DeviceDetailModel;
import com.dalmenix.pondteam.custom.XAlertDialog;
import com.dalmenix.pondteam.interfaces.IRecyclerviewclicklistener;
import com.dalmenix.pondteam.interfaces.PermissionListener;
import com.dalmenix.pondteam.presenter.UserPresenter;
import com.dalmenix.pondteam.utils.LogUtils;
import com.dalmenix.pondteam.utils.SingleGson;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;
import com.dalmenix.pondteam.volley.TimesUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.adapter.PetFeedPeriodSetting2Adapter;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.beans.PeriodNickName;
import dalnovex.xiaoli.jiarebang.beans.PetFeedPeriodModel;
import dalnovex.xiaoli.jiarebang.beans.VideoArrBean;
import dalnovex.xiaoli.jiarebang.custom.CommonSwipeView;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.widget.IntervalTimePicker;
import dalnovex.xiaoli.jiarebang.utils.DeviceType;
import dalnovex.xiaoli.jiarebang.utils.GsonUtil;

/**
 * Receives footer and back clicks, add-dialog input, adapter row clicks and presenter results. App
 * holds a reference to the instance from onCreate until onDestroy.
 */
public class PetFeedPeriodSetting2Activity extends BaseActivity implements IRecyclerviewclicklistener ,XAlertDialog.OnEditInputFinishedListener, Observer, PetFeedPeriodSetting2Adapter.OnItemClickListener {

    PetFeedPeriodSetting2Adapter adapter;
    DeviceDetailModel deviceDetailModel;
    boolean  isUpdateUI =true;
    App myApplication;
    String did = "";
    private int deviceType;
    /**
     * Index into petfeedPeriodArray of the row last clicked. Each row handler sets it before
     * opening a dialog, and the dialog's OK callback reads it, so the dialog acts on the row that
     * opened it.
     */
    private int  groupPosition;
    /**
     * Gson element type for the fp JSON array of periods.
     */
    Type                    typeToken               = new TypeToken<ArrayList<PetFeedPeriodModel>>() {
    }.getType();

    private UserPresenter userPresenter;
    /**
     * The same list instance is handed to the adapter, so in-place edits appear after
     * notifyDataSetChanged without rebinding.
     */
    private ArrayList<PetFeedPeriodModel> petfeedPeriodArray;
    private String MODE_SET ="mode_set_success";   //设置模式
    private String RESET_SUCCESS ="reset_success";
    ArrayList<VideoArrBean> videoArrBeanArrayList = new ArrayList<>();
    Type videoArrTypeToken  = new TypeToken<ArrayList<VideoArrBean>>() {
    }.getType();

    Type nicknameTypeToken  = new TypeToken<ArrayList<PeriodNickName>>() {
    }.getType();
    /**
     * Entries pair a period id (key) with a display name (value). The list is serialized as
     * period_name and sent alongside fp.
     */
    ArrayList<PeriodNickName> nickNameArrayList = new ArrayList<>();

    private XAlertDialog xAlertDialog;
    private String utc;

    private RecyclerView mListView;
    private View          footerView;
    /**
     * Event tags passed to deviceSet_pet_feeder and compared in update to decide which pending
     * JSON string is written into deviceDetailModel.
     */
    private static final String ADD_PERRIOD          = "add_period";
    private static final String UPDATE_PERRIOD_NAME  = "update_period_name_success";
    private static final String SET_FEED_TIME        = "update_feed_time";
    /**
     * Pending JSON held between a request and its result. update copies it into deviceDetailModel
     * only on a success event, while petfeedPeriodArray has already been changed before the
     * request.
     */
    private String tempPeriodName = "";
    private String tempFeedTime = "";
    private String tempFp = "";
    ImageView img_back;
    TextView txt_title;
    ImageView img_add_weishi;
    RelativeLayout re_mode_selection;
    TextView txt_right;
    /**
     * Stamped with the current time after each successful change and after result 102 from request
     * 101.
     */
    public long requestTime;  //请求时间戳
    ImageView chazuoB_weishi;
    TextView chazuo_A_total_power,chazuo_B_total_power,chazuoA_mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_petfeedperiod_setting2);
        myApplication = (App) getApplication();
        // Registers this activity in App; onDestroy clears it.
        myApplication.petfeedperiodSetting2UI = this;
        petfeedPeriodArray = new ArrayList<>();
        deviceDetailModel =  (DeviceDetailModel) getIntent().getSerializableExtra("model");
        // Must run before setChaZuoData, which reads nickNameArrayList, and it fills the same
        // videoArrBeanArrayList instance the adapter is given below.
        initVideoArr();
        did = deviceDetailModel.getDid();
	
	// 2 when the did starts with the DW2 prefix, otherwise 1; the value is only passed on to the
	// adapter.
	deviceType = did.startsWith(DeviceType.DEVICE_PET_FEEDER_DW2.getDidStart())?2:1;
	
	
        adapter = new PetFeedPeriodSetting2Adapter(petfeedPeriodArray,deviceType);
        adapter.setOnItemClickListener(this);
        adapter.setVideoArrBeanArrayList(videoArrBeanArrayList);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mListView.setAdapter(adapter);
        userPresenter = new UserPresenter(this);
        // Footer row whose add button is routed to onClick(View), which opens the naming dialog.
        footerView = View.inflate(this, R.layout.item_weishi_father_2, null);
       ImageView img_add_weishi =  (ImageView)footerView.findViewById(R.id.img_add_weishi);
        img_add_weishi.setVisibility(View.VISIBLE);
       img_add_weishi.setOnClickListener(this);
        TextView txt_weishi =  (TextView)footerView.findViewById(R.id.txt_weishi);
        txt_weishi.setText(getString(R.string.addnew_weishi));
        adapter.addFooterView(footerView);
        txt_title.setText(getString(R.string.shezhi_myself));
        // Runs last, once the adapter and the nickname list both exist.
        setChaZuoData();
    }

    /**
     * Parses the model's JSON into the nickname list and the voice clip list.
     */
    private void initVideoArr(){
        String video_arr = deviceDetailModel.getVideo_arr();
        // period_name is parsed before setChaZuoData fills petfeedPeriodArray. If it is absent,
        // the fallback names are built from the stored periods, keyed by their ids.
        nickNameArrayList = new Gson().fromJson(deviceDetailModel.getPeriod_name(),nicknameTypeToken);
        if (nickNameArrayList==null){
            nickNameArrayList = new ArrayList<>();
            ArrayList<PetFeedPeriodModel> storedPeriods = new Gson().fromJson(deviceDetailModel.getFp(),typeToken);
            if (storedPeriods!=null){
                for (int i=0;i<storedPeriods.size();i++){
                    // Fallback names number periods by their order in fp rather than by id; for
                    // example, the third stored period gets 第3次喂食 whatever its id is.
                    nickNameArrayList.add(new PeriodNickName(storedPeriods.get(i).getId(),String.format("第%d次喂食",i+1)));
                }
            }
        }
        // clear runs first, so a null or malformed video_arr (addAll of null throws, as does a
        // parse error) is caught and leaves the clip list empty.
        try {
            videoArrBeanArrayList.clear();
            videoArrBeanArrayList.addAll(SingleGson.getGson().<ArrayList<VideoArrBean>>fromJson(video_arr, videoArrTypeToken));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId==R.id.img_add_weishi){
            // Caps the list at 10 periods before any dialog opens.
            if (petfeedPeriodArray.size()>=10){
                MAlert.alert("最多只能有10个喂食时段");
                return;
            }
            if (!isConnect()) return;
            // This activity is the dialog's input listener, so the entered text arrives in
            // editInputFinished, which builds the new period.
            xAlertDialog = new XAlertDialog(this,this);
            xAlertDialog.setType(0);
            xAlertDialog.show();
        }else if (viewId==com.dalmenix.pondteam.R.id.img_back){
                super.onBackPressed();
                     }
    }

    String[] permission = new String[]{Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,//读取权限
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    //检查录音、存储权限
    private void checkAudioPermission(){
        // On API 23 and above the three permissions are requested at runtime and
        // VoiceEntryActivity opens only when they are granted. Below that they are granted at
        // install time, so it opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestRuntimePermissions(permission,new PermissionListener(){
                @Override
                public void granted() {
                    startActivity(new Intent(PetFeedPeriodSetting2Activity.this, VoiceEntryActivity.class).putExtra("model", deviceDetailModel));
                }
                @Override
                public void denied(List<String> deniedPermission) {
                    openAppDetails(getString(R.string.denied_audio_permission));
                }
            });
        }else {
            startActivity(new Intent(this, VoiceEntryActivity.class).putExtra("model", deviceDetailModel));
        }
    }

    /**
     * Fails and alerts only when the DWE3 feeder screen exists and reports no connection. If that
     * screen isn't open, the check passes.
     */
    private boolean isConnect(){
        if (myApplication.petFeederDWE3Activity !=null &&
                !myApplication.petFeederDWE3Activity.isConnect){
            MAlert.alert(getString(R.string.disconnect));
            return false;
        }
        return true;
    }

    /**
     * For types 0 and 1, shows a picker over alterStrings; for type 2, shows a delete
     * confirmation. On OK it edits the row at groupPosition and sends the whole list. fp is the
     * picker's initial index, and -1 skips setting it.
     */
    private void showAlert(String[] alterStrings, int type,int fp){
        AlertDialog.Builder ad2 = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        numberPicker = new NumberPicker(this);
        if (type != 2) {
            // Type 2 callers pass null, and that path never reaches this length check.
            if (alterStrings.length == 0) {
                MAlert.alert("暂无数据");
                return;
            }
            numberPicker.setDisplayedValues(alterStrings);
            if (fp != -1) {
                numberPicker.setValue(fp);
            }
            numberPicker.setMinValue(0);
            numberPicker.setMaxValue(alterStrings.length - 1);
            numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            ad2.setView(numberPicker);
        }else {
            //删除Tips
            ad2.setMessage(getString(R.string.make_sure_delete_pet_feed_period));
        }
        ad2.setPositiveButton(R.string.ok, (dialog, dialogWhich) -> {
            try {
                switch (type) {
                    case 0://單次喂食數量
                       // The picker index is zero-based and the labels start at 1. For example,
                       // picking the label for 3 gives index 2, so cnt is set to 3.
                       int cnt= numberPicker.getValue() + 1;
                       petfeedPeriodArray.get(groupPosition).setCnt(cnt);
                        break;
                    case 1://語音次数
                        // Same offset for voice repeats: index 0 maps to 1, up to 10 for the ten
                        // labels built in onClick(View,int,String).
                        int at= numberPicker.getValue()+1;
                        petfeedPeriodArray.get(groupPosition).setA(at);
                        break;
                    case 2://删除时段
                        // The nickname entry is matched by period id, not position, because
                        // positions shift on sort and delete while ids stay fixed.
                        int  id=petfeedPeriodArray.get(groupPosition).getId();
                        if (!nickNameArrayList.isEmpty()){
                            for (int i=0;i<nickNameArrayList.size();i++){
                                if (nickNameArrayList.get(i).getKey()==id){
                                    nickNameArrayList.remove(i);
                                }
                            }
                        }
                        petfeedPeriodArray.remove(groupPosition);
                        break;
                }
                // Serialized after the edit, so after a delete the removed period is absent from
                // both strings.
                tempFp = getGsonString();
                tempPeriodName = getGsonString(nickNameArrayList);
                int a = -1;
                // After deleting the last row, groupPosition equals the new size; for example,
                // with 5 rows, deleting index 4 leaves size 4. The bounds check then keeps a at
                // -1, as it also does when the row's a is 0.
                if (groupPosition >= 0 && groupPosition < petfeedPeriodArray.size() && petfeedPeriodArray.get(groupPosition).getA() != 0){
                    a = petfeedPeriodArray.get(groupPosition).getA();
                }
                // Every picker type reuses the ADD_PERRIOD tag, so a success stores both
                // tempPeriodName and tempFp in the model.
                userPresenter.deviceSet_pet_feeder(did, tempPeriodName, null, -1, -1, -1, tempFp, null,a, -1, 0, ADD_PERRIOD);
            }catch (Exception e){
                e.printStackTrace();
            }

        });
        ad2.setNegativeButton(getString(R.string.cancel), null);
        ad2.show();
    }

    private NumberPicker numberPicker;
    /**
     * Lets the user pick a local time for the row at groupPosition, converts it to UTC HHmm, and
     * sends only the fp list unless another period already has that time.
     */
    private void showTimerPicker(boolean FXL) {
        IntervalTimePicker timerPicker = new IntervalTimePicker();
        timerPicker.setInterval(10);
        timerPicker.setOnTimeResultListener(new IntervalTimePicker.OnTimeResultListener() {
            @Override
            public void onGetTime(int hour, int min) {
                String hr,mi;
                // Pads to two digits so the string matches HHmm; for example, 7:05 becomes 0705.
                hr = (hour < 10) ? "0" + hour + "" : hour + "";
                mi = (min < 10) ? "0" +min + "" : min + "";
                LogUtils.e("timePicker select time = ",hr+mi);
                utc = TimesUtils.localToUTC(hr+mi,"HHmm","HHmm");
                LogUtils.e("timePicker utc = ",utc);

                boolean haveSameTime = false;
                // Stored times are UTC, so the comparison uses utc. The edited row is included, so
                // picking its current time again is reported as already set.
                for (PetFeedPeriodModel setTimePoint:petfeedPeriodArray){
                    if (setTimePoint.getT().equals(utc)){
                        haveSameTime = true;
                        break;
                    }
                }

                if (haveSameTime){
                    MAlert.alert(getString(R.string.already_timeset));
                }else {
                    // The row changes before the request. Its result tag is SET_FEED_TIME, which
                    // stores only fp.
                    petfeedPeriodArray.get(groupPosition).setT(utc);
                    tempFeedTime = getGsonString();
                    LogUtils.e("timePicker params = ",tempFeedTime);
                    userPresenter.deviceSet_pet_feeder(did, null, null, -1, -1, -1, tempFeedTime, null,-1, -1, 0, SET_FEED_TIME);
                }
            }
        });
        timerPicker.show(getSupportFragmentManager(), "timePicker");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101 with result 102 is handled: it refreshes the list and stamps
        // requestTime, and the returned Intent's extras are not read.
        switch (requestCode){  //请求码
            case 101:
                switch (resultCode){  //返回码
                    case 102:
                        requestTime = System.currentTimeMillis();
                        adapter.notifyDataSetChanged();
                        break;
                }
                break;
        }
    }

    @Override
    public void onItemClick(String cardNumber) {
    }

    @Override
    public void onRightMenuClick(String name) {
        MAlert.alert(name);
    }

    @Override
    public void onLeftMenuClick(String name) {

    }

    /**
     * Serializes the whole period list with GsonUtil's getSkipIdAndGroupIdGson("nickname"); this
     * string is sent as fp.
     */
    private String getGsonString(){
        return GsonUtil.getSkipIdAndGroupIdGson("nickname").toJson(this.petfeedPeriodArray);
    }

    /**
     * Plain Gson serialization, used for the nickname list sent as period_name.
     */
    private String getGsonString(Object object){
        return new Gson().toJson(object);
    }

    /**
     * Handles the add dialog's text: builds a new period, picks a free whole hour for it, appends
     * it and sends both lists with ADD_PERRIOD.
     */
    @Override
    public void editInputFinished(String val) {
        isConnect();
        // An empty name falls back to feed_count numbered by the next position; with 3 periods, it
        // formats 4.
        if (TextUtils.isEmpty(val))
            val = String.format(getString(R.string.feed_count),petfeedPeriodArray.size()+1);
        int id=0;
        if (petfeedPeriodArray.size()>0){
            // The new id is the highest existing id plus one, or 1 when the list is empty. It is read
            // before the append and sort below.
            for (PetFeedPeriodModel period : petfeedPeriodArray){
                id = Math.max(id, period.getId());
            }
        }
        PetFeedPeriodModel setTimePoint = new PetFeedPeriodModel();
        // New periods start enabled, with a portion count of 2.
        setTimePoint.setEn(1);
        setTimePoint.setCnt(2);//默认喂食粮食2分
        int randomTime=0;

        // Draws random hours 0–23 until one differs from every stored period's local hour. The
        // inner loop breaks on a match and clears isAddSuccess only when it reaches the last
        // element without one. With an empty list the hour stays 0.
        if (petfeedPeriodArray.size()>0){
            boolean isAddSuccess = true;
            while (isAddSuccess){
                randomTime=new Random().nextInt(24);
                LogUtils.w("random","随机时间"+randomTime);
                for (int l=0;l<petfeedPeriodArray.size();l++){
                    // Stored times are UTC HHmm, converted back to a local hour so they compare
                    // with randomTime; a local 08 parses to 8.
                    int  t = Integer.parseInt(TimesUtils.utc2Local(petfeedPeriodArray.get(l).getT(),"HHmm","HH"));
                    if (t == randomTime){//时间段已存在
                        break;
                    }
                    if (l==petfeedPeriodArray.size()-1){
                        isAddSuccess = false;
                    }
                }
            }
        }
        LogUtils.w("random","随机时间结果"+randomTime);
        // Single-digit hours use pattern H and two-digit ones HH, so 7 reads as 07:00 local and is
        // stored as UTC HHmm.
        String a = TimesUtils.localToUTC(randomTime+"",randomTime<10 ? "H" : "HH","HHmm");
        LogUtils.w("random","随机时间结果 final"+randomTime);
        setTimePoint.setT(a);
        MAlert.alert(a);
        LogUtils.e("CYTAG",a);
        // The voice value is the number after the last slash in the first clip's url, or 1 with no
        // clips. For example, a url ending in /3 gives 3; a non-numeric tail throws
        // NumberFormatException.
        setTimePoint.setA(Integer.parseInt((videoArrBeanArrayList.size()<=0?"/1":videoArrBeanArrayList.get(0).getUrl()).substring((videoArrBeanArrayList.size()<=0?"/1":videoArrBeanArrayList.get(0).getUrl()).lastIndexOf("/")+1)));
        // id+1 is also the key of the nickname entry added below, which links the two lists.
        setTimePoint.setId(id+1);
        setTimePoint.setNickname(val);
        petfeedPeriodArray.add(setTimePoint);
        // Uses the model's natural ordering, so the new row may not end up last; positions change
        // but ids don't.
        Collections.sort(petfeedPeriodArray);
        nickNameArrayList.add(new PeriodNickName(id+1,val));
        tempPeriodName = getGsonString(nickNameArrayList);
        tempFp = getGsonString();
        userPresenter.deviceSet_pet_feeder(did, tempPeriodName, null, -1, -1, -1, tempFp, null, -1,-1, 0, ADD_PERRIOD);
        // xAlertDialog is the one opened in onClick(View) and closes only after the request is
        // sent.
        xAlertDialog.dismiss();
    }

    /**
     * Appends the periods from the model's fp JSON to the shared list and copies each period's
     * name from the nickname entry with the same id. Periods with no entry keep the nickname
     * parsed from fp. It appends without clearing, so a second call would duplicate rows.
     */
    public void setChaZuoData() {
        String fp = deviceDetailModel.getFp();
        ArrayList<PetFeedPeriodModel> list = new ArrayList<>();
        // An empty fp leaves the list empty and skips the refresh.
        if (!TextUtils.isEmpty(fp)) {
            list = (ArrayList<PetFeedPeriodModel>) new Gson().fromJson(fp, typeToken);
            // A JSON null parses to null, so nothing is added in that case.
            if (list != null) {
                petfeedPeriodArray.addAll(list);
                for (int i=0;i<petfeedPeriodArray.size();i++){
                    PetFeedPeriodModel model=    petfeedPeriodArray.get(i);
                    for (PeriodNickName periodNickName:nickNameArrayList){
                        if (model.getId()==periodNickName.getKey()){
                            petfeedPeriodArray.get(i).setNickname(periodNickName.getValue());
                            break;
                        }
                    }

                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // A null entity returns early; otherwise a nonzero code shows the message and leaves the
        // model as it was.
        ResultEntity entity = handlerError(arg);
        if (entity == null) {
            return;
        }
        if (entity.getCode() != 0) {
            MAlert.alert(entity.getMsg());
            return;
        }
        if(entity.getEventType()== UserPresenter.deviceSet_feeder_success){
            adapter.notifyDataSetChanged();
            requestTime = System.currentTimeMillis();
            MAlert.alert(entity.getData());
        }else if(entity.getEventType()== UserPresenter.deviceSet_fail){
            MAlert.alert(entity.getData());
        }else if(entity.getEventType()== this.MODE_SET){
            setMode();
            MAlert.alert(entity.getData());
        }else if(entity.getEventType()== this.RESET_SUCCESS){
            adapter.notifyDataSetChanged();
            MAlert.alert(entity.getData());
        }else if(entity.getEventType()==UserPresenter.getdeviceinfosuccess){
            // Replaces the model with fresh device info, but petfeedPeriodArray is not reloaded
            // from it.
            deviceDetailModel = (DeviceDetailModel) entity.getData();
        } else if (entity.getEventType() == UPDATE_PERRIOD_NAME) {
            deviceDetailModel.setPeriod_name(tempPeriodName);
            adapter.notifyDataSetChanged();
            requestTime = System.currentTimeMillis();
            MAlert.alert(entity.getData());
        } else if (entity.getEventType() == SET_FEED_TIME) {
            deviceDetailModel.setFp(tempFeedTime);
            adapter.notifyDataSetChanged();
            requestTime = System.currentTimeMillis();
            MAlert.alert(entity.getData());
        } else if (entity.getEventType() == ADD_PERRIOD) {
            deviceDetailModel.setPeriod_name(tempPeriodName);
            deviceDetailModel.setFp(tempFp);
            adapter.notifyDataSetChanged();
            requestTime = System.currentTimeMillis();
            MAlert.alert(entity.getData());
        }
    }

    private void setMode() {
    }

    /**显示提示框
     * @param title
     * @param view
     * @param type
     * @param et
     */
    public void showAlertDialog(String title, View view, final int type, final EditText et) {
        // Types 1–3 show view with et hinted by the title, 4 shows a delete message, and 5 and 6
        // show view alone. Only type 3 acts on OK.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        switch (type) {
            case 1:
                et.setHint(title);
                builder.setView(view);
                break;
            case 2:
                et.setHint(title);
                builder.setView(view);
                break;
            case 3:
                et.setHint(title);
                builder.setView(view);
                break;
            case 4:
                builder.setMessage(getString(R.string.make_sure_delete));
                break;
            case 5:
                builder.setView(view);
                break;
            case 6:
                builder.setView(view);
                break;
        }
        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
            switch (type) {
                case 3://修改时段名称
                    String name=     et.getText().toString();
                    // An empty name only alerts; the dialog still closes, as AlertDialog buttons
                    // dismiss it.
                    if (TextUtils.isEmpty(name)){
                        MAlert.alert(getString(R.string.device_name_empty));
                        return;
                    }
                    boolean  isReplace=false;
                    int  id=petfeedPeriodArray.get(groupPosition).getId();
                    // Renames every nickname entry with this period's id. If none exists, the
                    // branch below adds one so the name is kept in period_name.
                    for (int i=0;i<nickNameArrayList.size();i++){
                        if (nickNameArrayList.get(i).getKey()==id){
                            nickNameArrayList.get(i).setValue(name);
                            isReplace=true;
                            petfeedPeriodArray.get(groupPosition).setNickname(name);
                        }
                    }
                    if (!isReplace){
                        nickNameArrayList.add(new PeriodNickName(id,name));
                        petfeedPeriodArray.get(groupPosition).setNickname(name);
                    }
                    tempPeriodName = getGsonString(nickNameArrayList);
                    tempFp = getGsonString();
                    // Sends both lists with UPDATE_PERRIOD_NAME; on success, update stores only
                    // tempPeriodName.
                    userPresenter.deviceSet_pet_feeder(did, tempPeriodName, null, -1, -1, -1,getGsonString(), null, -1, -1, 0, UPDATE_PERRIOD_NAME);
                    break;
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.create();
        builder.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the App reference set in onCreate.
        myApplication.petfeedperiodSetting2UI = null;
    }

    @Override
    public void onClick(View view, int groupPosition, String time) {
        int viewId = view.getId();
        if (viewId== R.id.item_iv_voice_switch){
            this.groupPosition=groupPosition;
            // Any nonzero a becomes 0 and 0 becomes 1. The new value is also passed as its own
            // argument, with no event tag.
            int a =petfeedPeriodArray.get(this.groupPosition).getA()==0?1:0;
            petfeedPeriodArray.get(this.groupPosition).setA(a);
            userPresenter.deviceSet_pet_feeder(did, null, null, -1, -1, -1, getGsonString(), null, a, -1, 0, null);
        }else if (viewId==R.id.item_rl_pet_feed_set_voice){ //播报语音
            if (!isConnect()) return;
            // Ten labels, 1 to 10, for the voice picker, starting at index 0.
            String []       returnDay = new String[10];
            for(int i=0;i<returnDay.length;i++){
                returnDay[i] = String.valueOf(i+1);
            }
            this.groupPosition = groupPosition;
            showAlert(returnDay,1,0);
        }
    }

    @Override
    public void onClick(View view, int groupPosition) {
        String []  returnDay;
        int viewId = view.getId();
        switch (viewId){
            case R.id.item_iv_pet_feed_set_switch:
                if (!isConnect()) return;
                this.groupPosition=groupPosition;
                // Toggles en between 0 and 1 and sends only the fp list, with no tag and no
                // pending string set.
                int  en =petfeedPeriodArray.get(this.groupPosition).getEn()==0?1:0;
                petfeedPeriodArray.get(this.groupPosition).setEn(en);
                userPresenter.deviceSet_pet_feeder(did, null, null, -1, -1, -1, getGsonString(), null, -1, -1, 0, null);
                break;
            case R.id.item_rl_pet_feed_set_name://喂食时间
                if (!isConnect()) return;
                this.groupPosition =groupPosition;
                // A plain click on this row opens the time picker, while a long press on it
                // renames the period.
                showTimerPicker(true);
                break;
            case R.id.item_rl_pet_feed_set_piece:
                if (!isConnect()) return;
                // Fifteen portion labels, counts 1 to 15, formatted with the piece string.
                returnDay = new String[15];
                for(int i=0;i<returnDay.length;i++){
                    returnDay[i] = String.format(getString(R.string.piece),i+1);
                }
                this.groupPosition =groupPosition;
                showAlert(returnDay,0,0);
                break;

            case R.id.tv_usb_delete:
                // Closes the swipe menu before any alert or dialog appears.
                CommonSwipeView.closeMenu(view);
                this.groupPosition =groupPosition;
                // Rows 0–2 can't be deleted. The check is by position, so after sorting it
                // protects whichever three periods sort first.
                if (groupPosition <= 2) {
                    MAlert.alert(getString(R.string.cant_delete_first_3));
                    return;
                }
                showAlert(null,2,0); //删除时段
                break;
        }
    }

    @Override
    public boolean onLongClick(View view, int groupPosition) {
        switch (view.getId()){
            // Opens the rename dialog as type 3; other views return false, leaving the press
            // unconsumed.
            case R.id.item_rl_pet_feed_set_name://修改时段名称
                this.groupPosition =groupPosition;
                View view1 = LayoutInflater.from(this).inflate(R.layout.edit_view, null);
                EditText et = (EditText) view1.findViewById(R.id.editIntPart);
                showAlertDialog(getString(R.string.update_petfeed_nickname),view1, 3, et);
                return true;
        }
        return false;
    }
}
