/*
 * Lets the user record, play, pick and delete short voice clips for a pet feeder device, whose
 * details arrive as a serialized model in the launching intent. Clips live in arrayListInner,
 * parsed from the model's JSON clip list, and are shown in a swipe list: a tap streams a clip and
 * the swipe menu deletes one. Recording runs through the shared AudioRecorder, with a
 * once-a-second timer that ends it at ten seconds. On save the PCM is encoded to G726, uploaded to
 * OSS along with a WAV copy, and the new list is sent through UserPresenter. Presenter replies
 * arrive in update, which dispatches by event type and reloads device details after adds and
 * deletes.
 */
package dalnovex.xiaoli.jiarebang.device.petfeeder;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.bean.DeviceDetailModel;
import com.dalmenix.pondteam.custom.swipemenulistview.SwipeMenuCreator;
import com.dalmenix.pondteam.custom.swipemenulistview.SwipeMenuItem;
import com.dalmenix.pondteam.custom.swipemenulistview.SwipeMenuListView;
import com.dalmenix.pondteam.presenter.UserPresenter;
import com.dalmenix.pondteam.utils.Const;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.LogUtils;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;
import com.dalmenix.pondteam.volley.TimesUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.adapter.VoiceEntryAdapter;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.beans.PeriodNickName;
import dalnovex.xiaoli.jiarebang.beans.PetFeedPeriodModel;
import dalnovex.xiaoli.jiarebang.beans.VideoArrBean;
import dalnovex.xiaoli.jiarebang.utils.AudioTrackHelper;
import dalnovex.xiaoli.jiarebang.utils.OSSClientUtils;
import dalnovex.xiaoli.jiarebang.utils.OnOSSUploadListener;
import dalnovex.xiaoli.jiarebang.utils.audiorecord.AudioRecorder;
import dalnovex.xiaoli.jiarebang.utils.audiorecord.AudioRecorderListener;
import dalnovex.xiaoli.jiarebang.utils.audiorecord.FileUtils;
import dalnovex.xiaoli.jiarebang.utils.audiorecord.PcmToWav;

import voiceapi.G726;

public class VoiceEntryActivity extends BaseActivity implements Observer {


    /**
     * Voice number sent by the select action; it becomes defaultA only when the VoiceSelectSuccess
     * reply arrives.
     */
    int currentVoiceNo;
    /**
     * Number of the device's default voice, read from the model and refreshed by replies. That
     * clip cannot be deleted, and feeding periods that used a deleted clip are moved to it.
     */
    int defaultA;
    DeviceDetailModel deviceDetailModel;
    ImageView img_back;
    SwipeMenuListView mListView;
    TextView txt_title;
    ImageView iv_voice_start_pause;
    ImageView iv_voice_stop;
    TextView tv_time;
    LinearLayout volume_container;
    private String did;
    private VoiceEntryAdapter adapter;
    /**
     * Clips shown in the list. The adapter holds this same list, so it is cleared and refilled in
     * place rather than replaced.
     */
    private ArrayList<VideoArrBean> arrayListInner = new ArrayList<>();
    /**
     * Row index shared by the select action and the delete confirmation dialog, set just before
     * each one uses it.
     */
    private int position;
    /**
     * Built with this activity, whose update method receives the presenter's results.
     */
    UserPresenter userPresenter = new UserPresenter(this);
    /**
     * Event-type tags passed with each presenter request, so update can tell which reply it is
     * handling.
     */
    private String AddVoiceSuccess = "_AddVoiceSuccess";
    private String VoiceSelectSuccess = "_VoiceSelectSuccess";
    private String deleteVoiceSuccess = "deleteVoiceSuccess";
    AudioRecorder audioRecorder;
    Timer timerBtnProgress;
    String TAG = "VoiceEntry_TAG";
    boolean isPause = false;
    /**
     * Nickname typed for the new clip, kept in a field because the upload callbacks that finally
     * save it run later.
     */
    String name = "";
    /**
     * Gson types for the feeding-period list and the period nickname list that are edited when a
     * clip is deleted.
     */
    Type typeToken = new TypeToken<ArrayList<PetFeedPeriodModel>>() {
    }.getType();
    Type typeTokenPeriodName = new TypeToken<ArrayList<PeriodNickName>>() {
    }.getType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_entry);
        initViewDate();

    }

    /**
     * Expects the intent extra "model"; without it getDid fails. The adapter's default-voice mark
     * and defaultA are both set from the model's value before the list is filled.
     */
    private void initViewDate() {
        txt_title.setText(getString(R.string.voice_entry));
        deviceDetailModel = (DeviceDetailModel) getIntent().getSerializableExtra("model");
        did = deviceDetailModel.getDid();
        adapter = new VoiceEntryAdapter(arrayListInner, this);
        adapter.setA(deviceDetailModel.getA());
        defaultA = deviceDetailModel.getA();
        mListView.setAdapter(adapter);
        initVideoArr();
        initSwipListView();
        initVoiceVolumn();
    }

    /**
     * Rebuilds the list from the model's video_arr JSON. clear runs before parsing, so on any
     * exception the list stays empty and the error is only printed.
     */
    private void initVideoArr() {
        String video_arr = deviceDetailModel.getVideo_arr();
        Type type = new TypeToken<ArrayList<VideoArrBean>>() {
        }.getType();
        try {
            arrayListInner.clear();
            arrayListInner.addAll((ArrayList<VideoArrBean>) new Gson().fromJson(video_arr, type));
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hooks the shared recorder to this screen and builds a 12-row level meter, each row holding
     * two images. The decibel callback posts its drawing with runOnUiThread.
     */
    private void initVoiceVolumn() {
        audioRecorder = AudioRecorder.getInstance();
        audioRecorder.setActivity(this);
        audioRecorder.setDecibelLisenter(decibel -> {
            runOnUiThread(() -> {
                // Each 3 dB lights one more row. With decibel 30, i1 is 10, so rows 0 to 2 stay
                // gray and rows 3 to 11 turn yellow. At 0 every row is gray, and from 39 up every
                // row is yellow.
                int i1 = (int) (decibel / 3.0);
                for (int i = 0; i < volume_container.getChildCount(); i++) {
                    LinearLayout linearLayout = (LinearLayout) volume_container.getChildAt(i);
                    ImageView imageView1 = (ImageView) linearLayout.getChildAt(0);
                    ImageView imageView2 = (ImageView) linearLayout.getChildAt(1);
                    if (i <= 12 - i1) {
                        imageView1.setImageResource(R.drawable.voice_gray);
                        imageView2.setImageResource(R.drawable.voice_gray);
                    } else {
                        imageView1.setImageResource(R.drawable.voice_yellow);
                        imageView2.setImageResource(R.drawable.voice_yellow);
                    }
                }
            });
            return 0;
        });

        // removeAllViews runs first so calling this again does not stack a second meter.
        volume_container.removeAllViews();

        for (int i = 0; i < 12; i++) {
            LinearLayout linearLayout = new LinearLayout(this);
            ImageView imageView1 = new ImageView(this);
            ImageView imageView2 = new ImageView(this);
            LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageViewParams.setMargins(6, 6, 6, 6);
            imageView1.setImageResource(R.drawable.voice_gray);
            imageView2.setImageResource(R.drawable.voice_gray);
            linearLayout.addView(imageView1, imageViewParams);
            linearLayout.addView(imageView2, imageViewParams);
            volume_container.addView(linearLayout);
        }
    }

    /**
     * Each row gets one red Delete swipe item, so menu index 0 is the only case. Delete stores the
     * row and opens the dialog with which 2; the actual removal happens on OK.
     */
    private void initSwipListView() {
        SwipeMenuCreator creator = menu -> {
            SwipeMenuItem openItem = new SwipeMenuItem(VoiceEntryActivity.this);
            openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
            openItem.setTitle(getString(R.string.delete));
            openItem.setTitleColor(Color.WHITE);
            openItem.setWidth(dp2px(90));
            openItem.setTitleSize(18);
            menu.addMenuItem(openItem);
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener((position, menu, index) -> {
            switch (index) {
                case 0:
                    this.position = position;
                    showAlertDialog(getString(R.string.make_sure_delete_voice), null, 2, null);
            }
        });
        // A tap on the playing row stops it. A tap on any other row clears every play mark, so
        // only one row shows as playing, and starts streaming that clip.
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            if (adapter.playStatus.containsKey("" + position)) {
                AudioTrackHelper.getInstance().stopPlay();
                adapter.playStatus.remove("" + position);
            } else {
                Iterator<String> it = adapter.playStatus.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    it.remove();
                }
                String audiourl = arrayListInner.get(position).getUrl();
                LogUtils.w("AudioRecord", ">>Audiourl" + audiourl);
                // The completion callback clears the mark of the row that finished and refreshes,
                // so the icon resets when playback ends on its own.
                AudioTrackHelper.getInstance().playInModeStream(audiourl, position, position1 -> {
                    adapter.playStatus.remove("" + position1);
                    adapter.notifyDataSetChanged();
                    LogUtils.w("AudioRecord", "停止了啊");
                });
                // The mark is added after starting, so the refresh below shows this row as
                // playing.
                adapter.playStatus.put("" + position, true);
            }
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Converts dp to pixels with the display density; for example, 90 dp at density 2.0 gives 180
     * px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Handles back, the per-row select button (its row index is in the view tag), the record/pause
     * toggle and stop.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.item_tv_voice_entry_select:
                position = (int) view.getTag();
                String url = arrayListInner.get(position).getUrl();
                // The voice number is the URL text after its last slash; for example, a URL ending
                // "/3" gives 3. A non-numeric tail throws NumberFormatException here.
                currentVoiceNo = Integer.parseInt(url.substring(url.lastIndexOf("/") + 1));//可能遇到bug
                // Sends the chosen number as the device's voice. The screen changes only when
                // update receives VoiceSelectSuccess.
                userPresenter.deviceSet_pet_feeder(did, null, null, -1, -1, -1, null, null, currentVoiceNo, -1, 0, VoiceSelectSuccess);
                break;
            case R.id.iv_voice_start_pause:
                if (arrayListInner != null) {
                    // At most ten clips: recording will not start once the list holds ten.
                    if (arrayListInner.size() >= 10) {
                        MAlert.alert(getString(R.string.most_10_voice));
                        return;
                    }
                } else {
                    MAlert.alert(getString(R.string.get_voice_arr_error));
                }
                // Toggles by recorder state: not ready starts a new file named by the current
                // time, paused resumes, and any other state pauses. The timer starts on each start
                // or resume and is cancelled on pause, but time is kept, so the ten-second limit
                // counts total recorded time across pauses.
                if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
                    iv_voice_start_pause.setBackgroundResource(R.drawable.voice_pause_red);
                    String recordName = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
                    audioRecorder.createDefaultAudio(recordName);
                    audioRecorder.startRecord(null);
                    isPause = false;
                    startTimerTask();
                } else if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_PAUSE) {
                    audioRecorder.startRecord(null);
                    isPause = false;
                    iv_voice_start_pause.setBackgroundResource(R.drawable.voice_pause_red);
                    startTimerTask();
                } else {
                    isPause = true;
                    pauseRecord();
                    releaseTimer();
                    iv_voice_start_pause.setBackgroundResource(R.drawable.voice_start);
                }

                break;
            case R.id.iv_voice_stop:
                // Stop acts only while recording or paused, so a tap with no recording does not
                // open the nickname dialog.
                if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_START || audioRecorder.getStatus() == AudioRecorder.Status.STATUS_PAUSE) {
                    stopVoice();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resets the counter and display, stops the timer and pauses the recorder, then asks for a
     * nickname. The recording is finished only when that dialog is confirmed.
     */
    private void stopVoice() {
        time = 0;
        isPause = false;
        setTimeValue(time);
        iv_voice_start_pause.setBackgroundResource(R.drawable.voice_start);
        releaseTimer();
        pauseRecord();
        showSaveAudioTimeNickName();
    }

    private void showSaveAudioTimeNickName() {
        View view = LayoutInflater.from(VoiceEntryActivity.this).inflate(R.layout.edit_view, null);
        EditText ed = (EditText) view.findViewById(R.id.editIntPart);//获得输入框对象
        showAlertDialog(getString(R.string.voice_nickname), view, 1, ed);
    }

    /**
     * Builds the object key "did/no", which is also the tail of the clip URL; for example, did
     * "abc" and no 5 give "abc/5".
     */
    private String getFormatVoiceName(int no) {
        return String.format("%s/%d", did, no);
    }

    /**
     * One non-cancelable dialog serves two flows, picked by which: 1 saves the recording under the
     * name in ed, and 2 deletes the clip at position. ed is read only for 1, so it can be null for
     * 2. Cancel does nothing.
     */
    public void showAlertDialog(String title, View view, int which, EditText ed) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        if (view != null) {
            builder.setView(view);
        }
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), (dialog, which1) -> {
            switch (which) {
                case 1:
                  name= ed.getText().toString();
                    // A blank name falls back to the numbered voice_count string built from
                    // getNameCount.
                    if (name.equals("")) {
                        name = String.format(getString(R.string.voice_count), getNameCount());
                    }
                    // The progress dialog stays up until a failure path or update closes it.
                    showProgressDialog("正在上传", true);
                    audioRecorder.stopRecord(name, new AudioRecorderListener() {
                        @Override
                        public void success(String msg, String pcmFilePath, String saveFileName) {
                            runOnUiThread(() -> {
                                MAlert.alert(msg);
                                try {
                                    // Reads the whole PCM file and G726-encodes it into a buffer
                                    // as long as the input. Only the encodesize bytes actually
                                    // produced are then copied into an exact-size array before
                                    // writing.
                                    byte[] bytes2 = FileUtils.readFile(new File(pcmFilePath));
                                    byte encode[] = new byte[bytes2.length];
                                    int encodesize = G726.Encode(encode, bytes2, bytes2.length);
                                    byte encode2[] = new byte[encodesize];
                                    for (int i = 0; i < encodesize; i++) {
                                        encode2[i] = encode[i];
                                    }
                                    String g726FileFinalPath = FileUtils.getG726EncodePath(saveFileName);
                                    String pcmFileFinalPath = FileUtils.getPcmFileAbsolutePathForFinal(saveFileName);
                                    String wavFile = FileUtils.getWavFileAbsolutePath(saveFileName, false);
                                    // addFile writes the encoded bytes to the G726 path and
                                    // reports whether it succeeded.
                                    boolean b = PcmToWav.addFile(encode2, g726FileFinalPath);
                                    if (b) {
                                        Log.e("AudioRecorder", "726创建成功--" + g726FileFinalPath + "  encode length=" + encodesize + "  byte1" + bytes2.length);
                                        // The new clip number is one above the highest in the
                                        // list; with clips 1, 4 and 2 it is 5.
                                        int no = getMaxNoInVideoArr();
                                        // Uploads run in sequence: first the G726 file under
                                        // did/(no+1), then, on success, the WAV under
                                        // did/(no+101), for example 5 and 105. The clip is added
                                        // to the server list only after both succeed.
                                        OSSClientUtils.uploadFiles(g726FileFinalPath, getFormatVoiceName(no + 1), new OnOSSUploadListener() {
                                            @Override
                                            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                                OSSClientUtils.uploadFiles(wavFile, getFormatVoiceName(no + 101), new OnOSSUploadListener() {
                                                    @Override
                                                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                                        addRecordToServer(name, no + 1);
                                                    }

                                                    @Override
                                                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                                                        // On failure both exceptions are shown, either of
                                                        // which may be null, and the progress dialog closes;
                                                        // nothing is added to the list.
                                                        MAlert.alert(String.valueOf(serviceException) + "&" + String.valueOf(clientExcepion));
                                                        closeDialog();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                                                MAlert.alert(String.valueOf(serviceException) + "&" + String.valueOf(clientExcepion));
                                                closeDialog();
                                            }
                                        });
                                    } else {
                                        closeDialog();
                                        MAlert.alert("文件压缩失败，请稍后重试");
                                        Log.e("AudioRecorder", "726创建失败--" + g726FileFinalPath + "  encode length=" + encodesize + "  byte1" + bytes2.length);
                                    }

                                } catch (Exception e) {
                                    // Any exception in encoding, file handling or clip numbering,
                                    // including a URL tail that is not a number, ends with an
                                    // alert and a closed dialog.
                                    MAlert.alert(e.toString());
                                    closeDialog();
                                }

                            });
                        }

                        @Override
                        public void fail(String msg) {
                            runOnUiThread(() -> {
                                closeDialog();
                                MAlert.alert(msg);
                                LogUtils.w("", "合并文件错误" + msg);
                            });
                        }
                    });
                    break;
                case 2:
                    // The clip's number is parsed from its URL tail, and the default voice is
                    // refused.
                    VideoArrBean videoArrBean = arrayListInner.get(position);
                    int no = Integer.parseInt(videoArrBean.getUrl().substring(videoArrBean.getUrl().lastIndexOf("/")+1));
                    int a=defaultA;
                    if (no == a){
                        MAlert.alert(getStringValue(R.string.dault_voice_cannt_be_delete));
                        return;
                    }
                    // Feeding periods (fp) and their nicknames (period_name) are JSON strings on
                    // the model. Periods that use the deleted clip are fixed up before the new
                    // lists are sent.
                    String fp = deviceDetailModel.getFp();
                    ArrayList<PetFeedPeriodModel> fp_arrayList= new ArrayList<>();
                    ArrayList<PeriodNickName> period_key_name = new ArrayList<>();
                    String period_name = deviceDetailModel.getPeriod_name();
                    LogUtils.w(TAG, "要解析的时段名称数组端A----:" + period_name);
                    //remove 时间段的名称
                    if (!isEmpty(period_name)) {
                        period_key_name = new Gson().fromJson(period_name, typeTokenPeriodName);
                        LogUtils.w("要解析的时段名称数组端B----:" + period_key_name.size() + ">>>>>>" + period_key_name.toString());
                    }
                    if (!TextUtils.isEmpty(fp)) {
                        LogUtils.w(TAG, "进入FP----:" + period_key_name.size() + ">>>>>>" + period_key_name.toString());
                        fp_arrayList = (ArrayList<PetFeedPeriodModel>)new Gson().fromJson(fp, typeToken);
                        for(int i = 0;i<fp_arrayList.size();i++){
                            int item_id = fp_arrayList.get(i).getA();
                            int period_id = fp_arrayList.get(i).getId();
                            // A period using the deleted clip is removed, along with its nickname,
                            // when there is no default voice (a is 0 or isEmpty reports it empty).
                            // Otherwise it is switched to the default voice a.
                            if (no == item_id){//需要被删除的数据
                                if(isEmpty(a)||a==0){
                                    for (int z = 0; z < period_key_name.size(); z++){
                                        int key = period_key_name.get(z).getKey();
                                        if (key == period_id){
                                            period_key_name.remove(z);
                                        }
                                    }
                                    fp_arrayList.remove(i);
                                    // i-- revisits the same index, because the removal shifted the
                                    // next period into it.
                                    i--;
                                }else{
                                    fp_arrayList.get(i).setA(a);
                                }
                            }
                        }
                    }

                    // If the list is empty after removal, voice 0 is sent, leaving the device with
                    // no default.
                    arrayListInner.remove(position);
                    if(arrayListInner.size()<=0){
                        a = 0;
                    }
                    // Sends period nicknames, clip list, periods and voice number in one request;
                    // update then reloads device details.
                    userPresenter.deviceSet_pet_feeder(did, new Gson().toJson(period_key_name), new Gson().toJson(arrayListInner), -1, -1, -1, new Gson().toJson(fp_arrayList), null, a, -1, 0, deleteVoiceSuccess);
                    break;
            }

        });
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which12) -> {

        });

        AlertDialog alertDialog = builder.show();
        alertDialog.setOnDismissListener(dialog -> {

        });
    }

    /**
     * Gives the three-digit number for the next clip: a list of 4 gives "005" and a list of 9
     * gives "010".
     */
    private String getNameCount() {
        String time = "";
        if (arrayListInner.size() < 9) {
            time = "00" + (arrayListInner.size() + 1);
        } else {
            time = "0" + (arrayListInner.size() + 1);
        }
        return time;
    }

    /**
     * Returns the highest clip number found in the URL tails. An empty list returns 1, so the
     * first saved clip gets number 2. A non-numeric tail throws NumberFormatException.
     */
    private int getMaxNoInVideoArr() {
        int[] array = new int[arrayListInner.size()];
        for (int i = 0; i < arrayListInner.size(); i++) {
            VideoArrBean videoArrBean = arrayListInner.get(i);
            array[i] = Integer.parseInt(videoArrBean.getUrl().substring(videoArrBean.getUrl().lastIndexOf("/") + 1));
        }
        Arrays.sort(array);//升序
        return array.length > 0 ? array[array.length - 1] : 1;
    }

    private void addRecordToServer(String name, int recordNo) {
        VideoArrBean videoArrBean = new VideoArrBean();
        videoArrBean.setName(name);
        videoArrBean.setUrl("http://" + Const.OSS_AUDIO_URL + "/" + getFormatVoiceName(recordNo));
        arrayListInner.add(videoArrBean);
        userPresenter.deviceSet_pet_feeder(did, null, new Gson().toJson(arrayListInner), -1, -1, -1, null, null, -1, -1, 0, AddVoiceSuccess);
    }



    /**
     * Any exception from closing the progress dialog is swallowed, so every exit path can call
     * this.
     */
    private void closeDialog() {
        try {
            closeProgressDialog();
        } catch (Exception e) {

        }
    }

    /**
     * Uses a daemon timer: the first tick comes after 100 ms, then one every second. Ticks run on
     * the timer thread, so they only bump time and post an empty message; the handler does the UI
     * work.
     */
    private void startTimerTask() {
        timerBtnProgress = new Timer(true);
        timerTaskBtnPro = new TimerTask() {
            public void run() {
                time++;
                Message message = new Message();
                timerHandler.sendMessage(message);
            }
        };
        timerBtnProgress.schedule(timerTaskBtnPro, 100, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recorder is a singleton that outlives this screen, so a recording in progress is
        // paused, which frees the microphone, and the activity and decibel listener are detached.
        audioRecorder.pauseRecord();
        audioRecorder.setActivity(null);
        audioRecorder.setDecibelLisenter(null);
        releaseTimer();
        AudioTrackHelper.getInstance().stopPlay();
    }

    /**
     * Seconds recorded so far, written by the timer thread and read by the handler; only stopVoice
     * resets it.
     */
    int time = 0;
    /**
     * Created with the activity on the main thread, so messages are handled there. At ten seconds
     * it pauses and ends the recording through stopVoice, which opens the nickname dialog.
     */
    Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (time >= 10) {
                isPause = true;
                audioRecorder.pauseRecord();
                stopVoice();
            } else {
                setTimeValue(time);
            }
        }
    };

    private void setTimeValue(int second) {
        // Shows the seconds in the format produced by TimesUtils.secToTime.
        tv_time.setText(TimesUtils.secToTime(second));
    }
    private TimerTask timerTaskBtnPro;

    /**
     * Cancels and clears both the timer and its task; a second call finds them null and does
     * nothing.
     */
    private void releaseTimer() {
        if (timerBtnProgress != null) {
            timerBtnProgress.cancel();
            timerBtnProgress = null;
        }
        if (timerTaskBtnPro != null) {
            timerTaskBtnPro.cancel();
            timerTaskBtnPro = null;
        }

    }

    private void pauseRecord() {
        audioRecorder.pauseRecord();
    }

    @Override
    public void update(Observable o, Object arg) {
        // The progress dialog is closed first, whatever the outcome. A nonzero code shows the
        // server message; otherwise the event type picks the follow-up.
        closeDialog();
        ResultEntity error = handlerError(arg);
        if (error != null) {
            if (error.getCode() != 0) {
                MAlert.alert(error.getMsg());
            } else {
                if (error.getEventType() == (AddVoiceSuccess)) {
                    MAlert.alert(getStringValue(R.string.upload_success));
                    // Reloads device details so clip numbering and the default come from the
                    // server.
                    userPresenter.getDeviceDetailInfo(did, EmptyUtil.getSp("id"));//刷新
                } else if (error.getEventType() == (UserPresenter.deviceSet_feeder_fail)) {
                    MAlert.alert(error.getMsg());
                } else if (error.getEventType() == UserPresenter.getdeviceinfosuccess) {
                    // The fresh model replaces the local one and the default voice. It is also
                    // handed to the period settings screen held by App, and any failure to reach
                    // that screen is ignored.
                    deviceDetailModel = (DeviceDetailModel) error.getData();
                    defaultA = deviceDetailModel.getA();
                    try {
                        App.getInstance().petfeedperiodSettingUI.deviceDetailModel = deviceDetailModel;
                    }catch (Exception e){

                    }
                    // Tells the period settings screen to reload its voices when this one closes.
                    setResult(102);
                    // Reloads the list from the fresh model's JSON.
                    initVideoArr();
                } else if (error.getEventType() == (VoiceSelectSuccess)) {
                    // The adapter's highlighted default and defaultA change here; deviceDetailModel
                    // still holds the old value until the next refresh.
                    adapter.setA(currentVoiceNo);
                    defaultA = currentVoiceNo;
                }else if (error.getEventType() == (deleteVoiceSuccess)) {
                    // After a delete, runs the same refresh as after an add.
                    userPresenter.getDeviceDetailInfo(did, EmptyUtil.getSp("id"));//刷新
                }
            }

        }
    }
}
