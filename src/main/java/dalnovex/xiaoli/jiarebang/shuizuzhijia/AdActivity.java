/*
 * Shows a splash advert and then moves on to the app's main screen, either when a countdown ends
 * or when the user taps. initData reads the banner, title and link extras, loads either a bundled
 * drawable or the banner URL into the image, and then starts the timer. Each tick rewrites the
 * skip label, and the finish callback calls toMainAc. The value of SpContants.APP_TYPE decides the
 * countdown length, the label format and which screen comes next. Every exit path cancels the
 * timer before finishing.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.pondteam.base.LingShouBaseActivity;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.device.DeviceActivity;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.web.WebActivity;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.utils.GlidHelper;
import dalnovex.xiaoli.jiarebang.utils.SpContants;
import dalnovex.xiaoli.jiarebang.utils.DalnovexHomeUtil;

public class AdActivity extends LingShouBaseActivity {

    TextView skip;
    ImageView image;
    String bannerUrl="";
    String jumpUrl="";
    String title="";
    CountDownTimer mTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ad;
    }

    @Override
    protected void initData() {
        bannerUrl=getIntent().getStringExtra("bannerUrl");
        title=getIntent().getStringExtra("title");
        jumpUrl=getIntent().getStringExtra("jumpUrl");
        if(SpContants.APP_TYPE.equals("小鲤智能")){
            GlidHelper.glidLoad(image, R.drawable.ic_xiaoli_ad);
        }else {
            GlidHelper.glidLoad(image,bannerUrl);
        }

        initTimer();
    }


    private void initTimer() {
        // The countdown runs for 10000 ms in the "小鲤智能" build and 5000 ms otherwise, ticking every
        // 1000 ms.
        mTimer = new CountDownTimer(SpContants.APP_TYPE.equals("小鲤智能") ? 10000 : 5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (SpContants.APP_TYPE.equals("小鲤智能")) {
                    // Whole seconds come from long division before the cast, so 4999 ms shows
                    // "(4s)".
                    skip.setText(String.format("(%1$ds)", (int) (millisUntilFinished / 1000 + 0.1)));
                } else {
                    skip.setText(String.format("跳过(%1$ds)", (int) (millisUntilFinished / 1000 + 0.1)));
                }
            }

            @Override
            public void onFinish() {
                toMainAc();
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // For "小鲤智能" any click leaves the ad for the DalnovexHome screen instead of the screen
        // toMainAc opens.
        if (SpContants.APP_TYPE.equals("小鲤智能")) {
            destroyAc();
            DalnovexHomeUtil.toDalnovexHome(this);
        } else {
            // A tap on the image does nothing unless a jump link was passed in.
            if (v == image) {
                //直接跳
                if (!jumpUrl.isEmpty()){
                    // The main screen is started and this activity finished first, so the web page
                    // opens above the main screen.
                    toMainAc();
                    startActivity(new Intent(AdActivity.this, WebActivity.class)
                            .putExtra("title",title)
                            .putExtra("url",jumpUrl));
                }
            } else if (v == skip) {
                toMainAc();
            }
        }
    }

    private void toMainAc() {
        if (SpContants.APP_TYPE.equals("小鲤智能")) {
            startActivity(new Intent(getApplicationContext(), DeviceActivity.class));
        } else {
            startActivity(new Intent(getApplicationContext(), AquariumHomeMainActivity.class));
        }
        destroyAc();
    }

    private void destroyAc() {
        // Cancelling here stops onFinish from calling toMainAc a second time after a tap has
        // already left the screen.
        mTimer.cancel();
        finish();
    }

    @Override
    protected void onDestroy() {
        // mTimer is only set in initTimer, so it can still be null here.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

}
