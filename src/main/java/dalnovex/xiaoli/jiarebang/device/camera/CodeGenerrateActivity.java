/*
 * Turns the entered Wi-Fi name and password into a QR code, shows it sized to its container, and
 * saves a copy to storage so a tap can open it full screen. Both image setups wait for the first
 * layout pass, because view sizes are zero before it. Each listener removes itself, so it runs
 * only once. The next button moves on to BindResultActivity with the device type and aq_did.
 */
package dalnovex.xiaoli.jiarebang.device.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.custom.LoweImageView;
import com.dalmenix.pondteam.utils.LogUtils;
import com.pobing.uilibs.extend.component.dialog.ImageViewerDialog;
import com.txby.zxing.utils.CodeUtils;

import java.text.SimpleDateFormat;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.utils.DeviceType;
import dalnovex.xiaoli.jiarebang.utils.ScreenUtil;
import dalnovex.xiaoli.jiarebang.utils.audiorecord.FileUtils;

public class CodeGenerrateActivity extends BaseActivity implements View.OnClickListener {
    Button btn_next;
    ImageView img_back;
    App app;
    private String wifi_name, wifi_pass;
    private DeviceType deviceType;
    private String aq_did;
    private RelativeLayout iv_rl;
    private ImageView iv_code;
    TextView txt_title;
    private LoweImageView loweImg;
    private String path;
    private String codeContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_generate);
        app = (App) getApplication();
        // Registered so that BindResultActivity can close this screen after a successful add.
        app.codeGenerrateActivity = this;
        txt_title.setText(getString(R.string.face_code));
        wifi_name = getIntent().getStringExtra("wifi_name");
        wifi_pass = getIntent().getStringExtra("wifi_pass");
        deviceType = (DeviceType) getIntent().getSerializableExtra("device");
        aq_did = getIntent().getStringExtra("aq_did");
        // The code holds a command with the name and password in double quotes. For name Home and
        // password 12345678 it reads sta.sh set "Home" "12345678".
        codeContent = String.format("sta.sh set \"%s\" \"%s\"", wifi_name, wifi_pass);

        generateCodeImage();
        initLoweImg();
        LogUtils.w("scan_code", "code content prepared");
    }

    private void initLoweImg() {
        ViewTreeObserver vto = loweImg.getViewTreeObserver();
        vto.addOnGlobalLayoutListener((new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = loweImg.getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);
                // Width is 2.12 times the laid-out height, so a 200-pixel-high image becomes 424
                // pixels wide, centred horizontally.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (loweImg.getHeight() * 2.12), loweImg.getHeight());
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                loweImg.setLayoutParams(layoutParams);
            }
        }));
    }

    private void generateCodeImage() {
        int iv_wh = ScreenUtil.getPhoneDistry(this)[0];
        ViewTreeObserver vto = iv_rl.getViewTreeObserver();
        vto.addOnGlobalLayoutListener((new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = iv_rl.getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);
                // The code is square with a side equal to the container's height, so a
                // 600-pixel-high container gives a 600 by 600 bitmap.
                Bitmap QRImage = CodeUtils.createImage(codeContent, iv_rl.getHeight(), iv_rl.getHeight(), null);
                iv_code.setImageBitmap(QRImage);
                //保存到本地
                String fileNmae = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(System.currentTimeMillis());
                path = FileUtils.saveBitmapToSD(QRImage, fileNmae);
            }
        }));
    }


    public void toResetAc(View v) {
        Intent intent = new Intent(this, ResetTipActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Only device and aq_did go to the result screen; the Wi-Fi name and password are
                // not passed on.
                Intent intent = new Intent(CodeGenerrateActivity.this, BindResultActivity.class);
                intent.putExtra("device", deviceType);
                intent.putExtra("aq_did", aq_did);
                startActivity(intent);
                break;
            case com.dalmenix.pondteam.R.id.img_back:
                finish();
                break;
            case R.id.iv_code:

                ImageViewerDialog dialog = new ImageViewerDialog(CodeGenerrateActivity.this);
                String uri = "file://" + path;
                System.out.println("path" + uri);
                String[] url = {uri};
                try {
                    dialog.setImageUrls(url);
                } catch (Exception e) {
                }
                dialog.show(0);
                break;
        }

    }
}
