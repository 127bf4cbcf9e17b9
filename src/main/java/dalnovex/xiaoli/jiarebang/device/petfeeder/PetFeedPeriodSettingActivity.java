/*
 * Lets the user view and edit the feeding periods of a pet feeder passed in as a
 * DeviceDetailModel. onCreate parses the device's fp JSON into PetFeedPeriodModel rows and the
 * period_name JSON into id-keyed nicknames, merges the two, and shows them in a RecyclerView whose
 * footer holds the add button and the volume controls. Each edit changes petfeedPeriodArray or
 * nickNameArrayList in place, serialises them, keeps the JSON in a temp field and sends it through
 * UserPresenter.deviceSet_pet_feeder with a tag. update() receives the Observer result and, for a
 * matching tag, copies the temp JSON back into deviceDetailModel and refreshes the list. The
 * activity registers itself on App.petfeedperiodSettingUI while alive.
 */
package dalnovex.xiaoli.jiarebang.device.petfeeder;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.bean.DeviceDetailModel;
import com.dalmenix.pondteam.custom.XAlertDialog;
import com.dalmenix.pondteam.interfaces.IRecyclerviewclicklistener;
import com.dalmenix.pondteam.interfaces.PermissionListener;
import com.dalmenix.pondteam.popwindow.CustomTimePickerDialog;
import com.dalmenix.pondteam.presenter.UserPresenter;
import com.dalmenix.pondteam.utils.LogUtils;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;
import com.dalmenix.pondteam.volley.TimesUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.adapter.PetFeedPeriodSettingAdapter;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.beans.PeriodNickName;
import dalnovex.xiaoli.jiarebang.beans.PetFeedPeriodModel;
import dalnovex.xiaoli.jiarebang.beans.VideoArrBean;
import dalnovex.xiaoli.jiarebang.custom.CommonSwipeView;
import dalnovex.xiaoli.jiarebang.utils.DeviceType;
import dalnovex.xiaoli.jiarebang.utils.GsonUtil;

/**
 * Acts as click listener for the footer and the rows, as the nickname input callback for
 * XAlertDialog, and as the Observer for presenter results.
 */
public class PetFeedPeriodSettingActivity extends BaseActivity implements IRecyclerviewclicklistener, XAlertDialog.OnEditInputFinishedListener, Observer, PetFeedPeriodSettingAdapter.OnItemClickListener {
    /**
     * 添加/修改时段
     */
    private static final String ADD_PERRIOD = "add_period";
    /**
     * 设置投喂时间
     */
    private static final String SET_FEED_TIME = "update_feed_time";
    /**
     * 更新时段名称
     */
    private static final String UPDATE_PERRIOD_NAME = "update_period_name_success";
    ImageView img_back;
    TextView txt_title;
    TextView txt_right;
    private RecyclerView mListView;
    RelativeLayout re_mode_selection;
    //传入的设备详情
    DeviceDetailModel deviceDetailModel;
    //适配器
    PetFeedPeriodSettingAdapter adapter;
    boolean isUpdateUI = true;
    private TextView adjut_volume;
    //属性变量
    private ArrayList<PetFeedPeriodModel> petfeedPeriodArray;
    App myApplication;
    String did = "";
    private View footerView;
    RelativeLayout re_voice_entry;
    private UserPresenter userPresenter;
    //输入名称弹窗
    private XAlertDialog xAlertDialog;
    /**
     * Row index of the last click or long-click; the dialogs opened afterwards read it when
     * confirmed, so every handler sets it before opening one.
     */
    private int groupPosition;
    private String utc;
    /**
     * Gson type for the fp JSON array; reused by initVideoArr and setChaZuoData.
     */
    Type typeToken = new TypeToken<ArrayList<PetFeedPeriodModel>>() {
    }.getType();
    RelativeLayout rl_vol;
    SeekBar seek_vol;
    private TextView txt_vol;
    TextView chazuo_A_total_power;
    TextView chazuo_B_total_power;
    ImageView img_add_weishi;
    ImageView chazuoB_weishi;
    TextView chazuoA_mode;
    private NumberPicker numberPicker;
    private String MODE_SET = "mode_set_success";
    private String RESET_SUCCESS = "reset_success";
    ArrayList<VideoArrBean> videoArrBeanArrayList = new ArrayList<>();
    Type videoArrTypeToken = new TypeToken<ArrayList<VideoArrBean>>() {
    }.getType();
    //periodname适配gson
    Type nicknameTypeToken = new TypeToken<ArrayList<PeriodNickName>>() {
    }.getType();
    ArrayList<PeriodNickName> nickNameArrayList = new ArrayList<>();
    /**
     * Hold the JSON last sent for period_name, fp and feed time, so update() can store exactly
     * what the device accepted once the matching tag comes back.
     */
    private String tempPeriodName = "";
    private String tempFeedTime = "";
    private String tempFp = "";
    /**
     * 2 when the did starts with the DW2 prefix, otherwise 1. Type 2 hides every sound control and
     * may add periods without a recorded voice.
     */
    private int deviceType;
    /**
     * Set to the current time after each successful change or recording; it is public so that
     * other code can read it.
     */
    public long requestTime;
    String[] permission = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private List<String> list;
    /**
     * Output of isConnect(); callers must call isConnect() first and then read this field.
     */
    private boolean connected = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any view is used, and initVideoArr must run before
        // setChaZuoData, because setChaZuoData matches nicknames from nickNameArrayList.
        setContentView(R.layout.activity_petfeedperiod_setting);
        myApplication = (App) getApplication();
        myApplication.petfeedperiodSettingUI = this;
        petfeedPeriodArray = new ArrayList<>();
        Intent intent = getIntent();
        deviceDetailModel = (DeviceDetailModel) intent.getSerializableExtra("model");
        initVideoArr();

        //投喂器
        did = deviceDetailModel.getDid();
        // For example, a did starting with the DW2 prefix gives 2 and any other did gives 1. The
        // adapter receives the same value.
        deviceType = did.startsWith(DeviceType.DEVICE_PET_FEEDER_DW2.getDidStart()) ? 2 : 1;
        adapter = new PetFeedPeriodSettingAdapter(petfeedPeriodArray, deviceType);
        adapter.setOnItemClickListener(this);
        adapter.setVideoArrBeanArrayList(videoArrBeanArrayList);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mListView.setAdapter(adapter);
        // The presenter is created with this activity; its results come back through update().
        userPresenter = new UserPresenter(PetFeedPeriodSettingActivity.this);
        //footerview
        footerView = View.inflate(this, R.layout.item_weishi_father, null);
        ImageView addWeishiView = (ImageView) footerView.findViewById(R.id.img_add_weishi);
        //footerview音量
        rl_vol = (RelativeLayout) footerView.findViewById(R.id.rl_vol);
        re_voice_entry = (RelativeLayout) footerView.findViewById(R.id.re_voice_entry);
        re_voice_entry.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_eae9e8));
        seek_vol = (SeekBar) footerView.findViewById(R.id.seek_vol);
        txt_vol = (TextView) footerView.findViewById(R.id.txt_vol);
        adjut_volume = (TextView) footerView.findViewById(R.id.adjut_volume);

        adjut_volume.setVisibility(View.VISIBLE);

        rl_vol.setVisibility(View.VISIBLE);
        re_voice_entry.setVisibility(View.VISIBLE);
        re_voice_entry.setOnClickListener(this);
        addWeishiView.setVisibility(View.VISIBLE);
        addWeishiView.setOnClickListener(this);
        //vol
        setVol();

        ((TextView) footerView.findViewById(R.id.txt_weishi_name)).setVisibility(View.GONE);
        TextView txt_weishi = ((TextView) footerView.findViewById(R.id.txt_weishi));
        txt_weishi.setText(getString(R.string.addnew_weishi));
        adapter.addFooterView(footerView);
        txt_title.setText(getString(R.string.shezhi_myself));


        setChaZuoData();
        // DW2 feeders hide the voice entry, the volume row and its label, overriding the VISIBLE
        // settings made above.
        if (deviceType == 2) {
            //隐藏声音
            re_voice_entry.setVisibility(View.GONE);
            rl_vol.setVisibility(View.GONE);
            adjut_volume.setVisibility(View.GONE);
        }

    }

    /**
     * The label updates live while dragging, but the presenter is called only in
     * onStopTrackingTouch, so one drag sends one volume value.
     */
    private void setVol() {
        seek_vol.setProgress(deviceDetailModel.getVol());
        txt_vol.setText(getStringValue(R.string.txt_vol) + "(" + seek_vol.getProgress() + ")");
        seek_vol.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                txt_vol.setText(getStringValue(R.string.txt_vol) + "(" + progress + ")");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the volume argument carries a value here; the other arguments are passed as
                // null or -1.
                userPresenter.deviceSet_pet_feeder(deviceDetailModel.getDid(), null, null, -1, -1, -1, null, null, -1, seekBar.getProgress(), 0, null);
            }
        });
    }

    /**
     * 解析视频数据
     */
    private void initVideoArr() {
        // Rebuilds both the nickname list and the voice list from deviceDetailModel, so calling it
        // again (as onActivityResult does) replaces any unsaved nickname edits.
        String video_arr = deviceDetailModel.getVideo_arr();
        String period_name = deviceDetailModel.getPeriod_name();
        nickNameArrayList = new Gson().fromJson(period_name, nicknameTypeToken);
        // Gson returns null for a null or empty period_name. In that case a default name is
        // generated for each stored period, keyed by its id: with stored ids 3 and 5, the names
        // are the 1st and 2nd feeding under keys 3 and 5.
        if (nickNameArrayList == null) {
            nickNameArrayList = new ArrayList<>();
            ArrayList<PetFeedPeriodModel> storedPeriods = new Gson().fromJson(deviceDetailModel.getFp(), typeToken);
            if (storedPeriods != null) {
                for (int i = 0; i < storedPeriods.size(); i++) {
                    nickNameArrayList.add(new PeriodNickName(storedPeriods.get(i).getId(), String.format("第%d次喂食", i + 1)));
                }
            }
        }
        // A null parse result makes addAll throw, which the catch absorbs and leaves the voice
        // list empty after the clear.
        try {
            videoArrBeanArrayList.clear();
            videoArrBeanArrayList.addAll((Collection<? extends VideoArrBean>) new Gson().fromJson(video_arr, videoArrTypeToken));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                super.onBackPressed();
                break;
            case R.id.img_add_weishi:
                // Adding is refused at 10 periods; the connection check follows, and only then is
                // the name dialog opened.
                if (petfeedPeriodArray.size() >= 10) {
                    MAlert.alert("最多只能有10个喂食时段");
                    return;
                }
                isConnect();
                if (!connected) {
                    return;
                }
                xAlertDialog = new XAlertDialog(this, this);
                // Type 0 opens the dialog as a name input whose result comes back through
                // editInputFinished.
                xAlertDialog.setType(0);
                xAlertDialog.show();
                break;
            case R.id.re_voice_entry:
                checkAudioPermission();
                break;

        }
    }

    /**
     * On API 23 and above the recording and storage permissions are requested first; a denial
     * sends the user to the app settings with an explanation. Request code 101 is matched in
     * onActivityResult.
     */
    private void checkAudioPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestRuntimePermissions(permission, new PermissionListener() {
                @Override
                public void granted() {
                    startActivityForResult(new Intent(PetFeedPeriodSettingActivity.this, VoiceEntryActivity.class).putExtra("model", deviceDetailModel), 101);

                }

                @Override
                public void denied(List<String> deniedPermission) {
                    openAppDetails(getString(R.string.denied_audio_permission));

                }
            });
        } else {
            startActivityForResult(new Intent(this, VoiceEntryActivity.class).putExtra("model", deviceDetailModel), 101);
        }
    }

    @Override
    public void onClick(View view, int position) {
        switch (view.getId()) {
            case R.id.item_iv_pet_feed_set_switch:
                isConnect();
                if (!connected) {
                    return;
                }
                groupPosition = position;
                //设置
                boolean en = petfeedPeriodArray.get(groupPosition).getEn() == 0;
                petfeedPeriodArray.get(this.groupPosition).setEn(en ? 1 : 0);
                userPresenter.deviceSet_pet_feeder(did, null, null, -1, -1, -1, getGsonString(), null, -1, -1, 0, null);
                break;
            case R.id.item_rl_pet_feed_set_name:
                //时间
                isConnect();
                if (!connected) {
                    return;
                }
                groupPosition = position;
                showTimerPicker(true);
                break;
            case R.id.item_rl_pet_feed_set_piece:
                isConnect();
                if (!connected) {
                    return;
                }
                //份数
                String[] pieceSet = new String[20];
                for (int i = 0; i < pieceSet.length; i++) {
                    pieceSet[i] = String.format(getString(R.string.piece), i + 1);
                }
                groupPosition = position;
                showAlert(pieceSet, 0, 0);
                break;
            case R.id.item_rl_pet_feed_set_voice:
                //声音
                String[] items = new String[videoArrBeanArrayList.size()];
                for (int i = 0; i < videoArrBeanArrayList.size(); i++) {
                    items[i] = videoArrBeanArrayList.get(i).getName();
                }
                if (items.length > 0) {
                    groupPosition = position;
                    showAlert(items, 1, 0);

                } else {
                    MAlert.alert(getString(R.string.add_voice_first));
                }
                break;
            case R.id.item_sw_pet_feed_enable:
                //开关
                boolean isChecked = ((SwitchCompat) view).isChecked();
                groupPosition = position;
                petfeedPeriodArray.get(groupPosition).setA(isChecked ? 1 : 0);
                tempFp = getGsonString();
                tempPeriodName = getGsonString(nickNameArrayList);
                userPresenter.deviceSet_pet_feeder(did, tempPeriodName, null, -1, -1, -1, tempFp, null, -1, -1, 0, ADD_PERRIOD);
                break;
            case R.id.tv_usb_delete:
                CommonSwipeView.closeMenu(view);
                groupPosition = position;
                // Positions 0, 1 and 2 cannot be deleted; from position 3 on, deletion needs
                // confirmation in showAlert type 2.
                if (position <= 2) {
                    MAlert.alert(getString(R.string.cant_delete_first_3));
                    return;
                }
                showAlert(null, 2, 0);
                break;
        }
    }

    @Override
    public boolean onLongClick(View view, int position) {
        switch (view.getId()) {
            //修改喂食时间段名称
            case R.id.item_rl_pet_feed_set_name:
                groupPosition = position;
                //展示一个弹窗
                View view1 = LayoutInflater.from(this).inflate(R.layout.edit_view, null);
                EditText edit = (EditText) view1.findViewById(R.id.editIntPart);
                showAlertDialog(getString(R.string.update_petfeed_nickname), view1, 3, edit);
                return true;
        }
        return false;
    }

    /**
     * A disconnect is only detected when one of the two pond detail screens is registered on App;
     * the first non-null one is checked. If neither is registered, connected stays true.
     */
    private void isConnect() {
        connected = true;
        if (myApplication.pondDeviceDetailUI != null) {
            if (!myApplication.pondDeviceDetailUI.isConnect) {
                MAlert.alert(getString(R.string.disconnect));
                connected = false;
                return;
            }
        } else if (myApplication.pondDeviceDetailForXiaoLiUI != null) {
            if (!myApplication.pondDeviceDetailForXiaoLiUI.isConnect) {
                MAlert.alert(getString(R.string.disconnect));
                connected = false;
                return;
            }
        }
    }

    /**
     * @param content
     * @param type    0 份数  1 声音  2 删除
     */
    private void showAlert(String[] content, int type, int def) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        numberPicker = new NumberPicker(this);
        if (type != 2) {
            numberPicker.setDisplayedValues(content);
            if (def != -1) {
                numberPicker.setValue(def);
            }
            numberPicker.setMinValue(0);
            // For example, 20 piece labels give a range of 0 to 19, matching the label indices.
            numberPicker.setMaxValue(content.length - 1);
            numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            builder.setView(numberPicker);
        } else {
            builder.setMessage(getString(R.string.make_sure_delete_pet_feed_period));
        }
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            try {
                switch (type) {
                    case 2:
                        // On delete, the nickname entry with the same id is removed along with the
                        // row, so period_name does not keep a name for a missing id.
                        int removeKey = petfeedPeriodArray.get(groupPosition).getId();
                        //看key是否在nickname中有，如果有先移除
                        if (!nickNameArrayList.isEmpty()) {
                            for (int i = 0; i < nickNameArrayList.size(); i++) {
                                int i1 = nickNameArrayList.get(i).getKey();
                                if (i1 == removeKey) {
                                    nickNameArrayList.remove(i);
                                }
                            }
                        }
                        petfeedPeriodArray.remove(groupPosition);
                        break;
                    case 0:
                        int cnt = numberPicker.getValue() + 1 ;
                        petfeedPeriodArray.get(groupPosition).setCnt(cnt);
                        break;
                    case 1:
                        int vid = numberPicker.getValue();
                        String url = videoArrBeanArrayList.get(vid).getUrl();
                        // The voice id is the number after the last slash of the URL: a URL ending
                        // in "/7" stores 7 in a. A non-numeric tail throws and is caught below.
                        int vidd = Integer.parseInt(url.substring(url.lastIndexOf("/") + 1));
                        petfeedPeriodArray.get(groupPosition).setA(vidd);
                        break;
                }
                tempFp = getGsonString();
                //保存nickname信息
                tempPeriodName = getGsonString(nickNameArrayList);
                userPresenter.deviceSet_pet_feeder(did, tempPeriodName, null, -1, -1, -1, tempFp, null, -1, -1, 0, ADD_PERRIOD);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.show();
    }

    /**
     * Formats the chosen time as zero-padded HHmm, for example 8:05 becomes "0805", and converts
     * it to UTC before comparing it with the stored t values. That way the duplicate check and the
     * stored value use the same form.
     */
    private void showTimerPicker(boolean isUpdate) {
        new CustomTimePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, (timePicker, hourOfDay, minute) -> {
            String hour = hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "";
            String min = minute < 10 ? "0" + minute : minute + "";
            String lUtc = hour + "" + min;
            //时间转换成UTC
            utc = TimesUtils.localToUTC(lUtc, "HHmm", "HHmm");
            boolean isdiffrent = false;
            for (PetFeedPeriodModel model : petfeedPeriodArray) {
                // If any period, including the one being edited, already has this UTC time, the
                // change is refused and nothing is sent.
                if (model.getT().equals(utc)) {
                    isdiffrent = true;
                    break;
                }
            }
            if (isdiffrent) {
                MAlert.alert(getString(R.string.already_timeset));
            } else {
                petfeedPeriodArray.get(groupPosition).setT(utc);
                tempFeedTime = getGsonString();
                // Tagged SET_FEED_TIME, so on success update() stores tempFeedTime as the device's
                // fp.
                userPresenter.deviceSet_pet_feeder(did, null, null, -1, -1, -1, tempFeedTime, null, -1, -1, 0, SET_FEED_TIME);
            }
        }, 0, 0, true, "", 10).show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 is the result code for a finished recording from VoiceEntryActivity. The voice list
        // is re-parsed from deviceDetailModel, which update() replaces when device info is
        // received.
        if (requestCode == 101 && resultCode == 102) {
            //录音回调成功
            requestTime = System.currentTimeMillis();
            initVideoArr();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRightMenuClick(String result) {
        MAlert.alert(result);
    }

    @Override
    public void onItemClick(String result) {

    }

    @Override
    public void onLeftMenuClick(String result) {
    }

    private String getGsonString() {
        //把自定义的字段排除掉
        return GsonUtil.getSkipIdAndGroupIdGson("nickname").toJson(petfeedPeriodArray);
    }

    private String getGsonString(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    @Override
    public void editInputFinished(String nickname) {
        isConnect();
        if (!connected) {
            return;
        }
        if (TextUtils.isEmpty(nickname)) {
            // An empty name becomes the feed-count label numbered size + 1, so the 4th period
            // added to 3 existing ones is named with 4.
            nickname = String.format(getString(R.string.feed_count), petfeedPeriodArray.size() + 1);
        }
        // Non-DW2 feeders must have at least one recorded voice before adding, because the new
        // period takes its voice id from the first voice.
        if (videoArrBeanArrayList.size() <= 0 && deviceType != 2) {
            MAlert.alert(getString(R.string.please_voice_again));
            return;
        }
        //设置最大的id+1
        int lastID = 0;
        // For example, ids 1, 2 and 5 give lastID 5, so the new period gets id 6, even if ids 3
        // and 4 are unused.
        for (PetFeedPeriodModel period : petfeedPeriodArray) {
            lastID = Math.max(lastID, period.getId());
        }
        PetFeedPeriodModel newModel = new PetFeedPeriodModel();
        newModel.setEn(1);
        newModel.setCnt(2);
        int random = 0;
        // Draws an hour from 0 to 23 and compares it with each period's local hour. A match breaks
        // out and draws again; reaching the last index without a match ends the loop. With an
        // empty list no draw happens and the hour stays 0.
        if (petfeedPeriodArray.size() > 0) {
            boolean isContail = true;
            while (isContail) {
                //先随机时间，然后去赛选比较
                random = new Random().nextInt(24);
                LogUtils.w("random", "随机时间" + random);
                for (int i = 0; i < petfeedPeriodArray.size(); i++) {
                    int H = Integer.parseInt(TimesUtils.utc2Local(petfeedPeriodArray.get(i).getT(), "HHmm", "HH"));
                    if (H == random) {
                        break;
                    }
                    if (i == petfeedPeriodArray.size() - 1) {
                        isContail = false;
                    }
                }
            }
        }
        LogUtils.w("random", "随机时间结果" + random);
        // A single-digit hour needs the pattern "H" and a two-digit hour "HH", so that, for
        // example, "7" and "17" both parse before conversion to UTC HHmm.
        String rtc = TimesUtils.localToUTC(random + "", random < 10 ? "H" : "HH", "HHmm");
        LogUtils.w("random", "随机时间结果 final" + random);
        newModel.setT(rtc);
        MAlert.alert(rtc);
        LogUtils.e("CYTAG", rtc);
        // The fallback "/1" applies only when no voice exists, which the check above allows only
        // for DW2, and gives voice id 1.
        String url = "/1";
        if (videoArrBeanArrayList.size() > 0) {
            url = videoArrBeanArrayList.get(0).getUrl();
        }
        int vidd = Integer.parseInt(url.substring(url.lastIndexOf("/") + 1));
        newModel.setA(vidd);
        int newId = lastID + 1;
        newModel.setId(newId);
        newModel.setNickname(nickname);
        petfeedPeriodArray.add(newModel);
        //然后排序
        Collections.sort(petfeedPeriodArray);
        // The nickname entry is keyed by the new id, so it stays with its period after sorting or
        // deletion.
        nickNameArrayList.add(new PeriodNickName(newId, nickname));
        tempPeriodName = getGsonString(nickNameArrayList);
        tempFp = getGsonString();
        userPresenter.deviceSet_pet_feeder(did, tempPeriodName, null, -1, -1, -1, tempFp, null, -1, -1, 0, ADD_PERRIOD);
        xAlertDialog.dismiss();
    }

    /**
     * 解析喂食时段并匹配时段名称
     */
    public void setChaZuoData() {
        String lfp = deviceDetailModel.getFp();
        if (!TextUtils.isEmpty(lfp)) {
            ArrayList<PetFeedPeriodModel> petFeedPeriodModels = new Gson().fromJson(lfp, typeToken);
            if (petFeedPeriodModels != null) {
                petfeedPeriodArray.addAll(petFeedPeriodModels);
                for (int i = 0; i < petfeedPeriodArray.size(); i++) {
                    PetFeedPeriodModel model = petfeedPeriodArray.get(i);
                    for (PeriodNickName nickname : nickNameArrayList) {
                        int key = nickname.getKey();
                        if (model.getId() == key) {
                            String keyname = nickname.getValue();
                            petfeedPeriodArray.get(i).setNickname(keyname);
                            break;
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void update(Observable observable, Object arg) {


        ResultEntity resultEntity = handlerError(arg);
        if (resultEntity == null) {
            return;
        }
        if (resultEntity.getCode() != 0) {
            MAlert.alert(resultEntity.getMsg());
            return;
        }
        if (resultEntity.getEventType() == (UserPresenter.deviceSet_feeder_success)) {
            adapter.notifyDataSetChanged();
            requestTime = System.currentTimeMillis();
            MAlert.alert(resultEntity.getData());
        } else if (resultEntity.getEventType() == (UserPresenter.deviceSet_fail)) {
            MAlert.alert(resultEntity.getData());
        } else if (resultEntity.getEventType() == (MODE_SET)) {
            setMode();
            MAlert.alert(resultEntity.getData());
        } else if (resultEntity.getEventType() == RESET_SUCCESS) {
            adapter.notifyDataSetChanged();
            MAlert.alert(resultEntity.getData());
        } else if (resultEntity.getEventType() == UserPresenter.getdeviceinfosuccess) {
            // Replaces the model with fresh device info without redrawing; the list is rebuilt
            // from it only when initVideoArr runs again.
            deviceDetailModel = (DeviceDetailModel) resultEntity.getData();
        } else if (resultEntity.getEventType() == UPDATE_PERRIOD_NAME) {
            deviceDetailModel.setPeriod_name(tempPeriodName);
            adapter.notifyDataSetChanged();
            requestTime = System.currentTimeMillis();
            MAlert.alert(resultEntity.getData());
        } else if (resultEntity.getEventType() == SET_FEED_TIME) {
            deviceDetailModel.setFp(tempFeedTime);
            adapter.notifyDataSetChanged();
            requestTime = System.currentTimeMillis();
            MAlert.alert(resultEntity.getData());
        } else if (resultEntity.getEventType() == ADD_PERRIOD) {
            // On ADD_PERRIOD success both temp strings become the device's current period_name and
            // fp, keeping deviceDetailModel in step with what was sent.
            deviceDetailModel.setPeriod_name(tempPeriodName);
            deviceDetailModel.setFp(tempFp);
            adapter.notifyDataSetChanged();
            requestTime = System.currentTimeMillis();
            MAlert.alert(resultEntity.getData());
        }
    }

    private void setMode() {
    }


    /**
     * Only type 3 has a confirm action: it renames the period at groupPosition. The other types
     * only set the title, hint, view or message.
     */
    public void showAlertDialog(String title, View view, int type, EditText edit) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        switch (type) {
            case 1:
            case 2:
            case 3:
                edit.setHint(title);
                builder.setView(view);
                break;
            case 4:
                builder.setMessage(getString(R.string.make_sure_delete));
                break;
            case 5:
            case 6:
                builder.setView(view);
                break;
        }
        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
            if (type == 3) {
                //修改时间段名称
                String s = edit.getText().toString();
                // An empty name is rejected with a message and nothing is sent.
                if (TextUtils.isEmpty(s)) {
                    MAlert.alert(getString(R.string.device_name_empty));
                    return;
                }
                int key = petfeedPeriodArray.get(groupPosition).getId();
                boolean has = false;
                // Every nickname entry with the period's id is updated. If there is none, a new
                // entry is appended, so a period with no stored name gets one.
                for (int i = 0; i < nickNameArrayList.size(); i++) {
                    int i1 = nickNameArrayList.get(i).getKey();
                    if (i1 == key) {
                        nickNameArrayList.get(i).setValue(s);
                        has = true;
                        petfeedPeriodArray.get(groupPosition).setNickname(s);
                    }
                }
                if (!has) {
                    nickNameArrayList.add(new PeriodNickName(key, s));
                    petfeedPeriodArray.get(groupPosition).setNickname(s);
                }
                //保存nickname信息
                tempPeriodName = getGsonString(nickNameArrayList);
                tempFp = getGsonString();
                // The call is tagged UPDATE_PERRIOD_NAME, so on success update() stores only
                // period_name and leaves fp unchanged.
                userPresenter.deviceSet_pet_feeder(did, tempPeriodName, null, -1, -1, -1, getGsonString(), null, -1, -1, 0, UPDATE_PERRIOD_NAME);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.create();
        builder.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the App reference so that no other code reaches this activity after it is
        // destroyed.
        myApplication.petfeedperiodSettingUI = null;
    }
}
