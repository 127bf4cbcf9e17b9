package dalnovex.xiaoli.jiarebang.device.camera;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseActivity;

import dalnovex.xiaoli.jiarebang.R;

/**
 * How to reset the camera before it is configured, and what to check when it is not found.
 */
public class ResetTipActivity extends BaseActivity {
    ImageView img_back;
    TextView txt_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_tip);
        txt_title.setText(getString(R.string.camera_reset_title));
    }

    @Override
    public void onClick(View v) {
        if (v == img_back) {
            finish();
        }
    }
}
