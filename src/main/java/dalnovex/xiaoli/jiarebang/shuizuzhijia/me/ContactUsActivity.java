/*
 * Shows the contact-us screen with a green title. While the activity lives, a KeyboardPatch is
 * attached to the root layout: it is enabled once in onCreate and disabled in onDestroy. The back
 * image closes the screen.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseActivity;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.utils.KeyboardPatch;

public class ContactUsActivity extends BaseActivity{
    private KeyboardPatch patch;
    ImageView img_back;
    TextView txt_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        patch = new KeyboardPatch(this, findViewById(R.id.rl_root));
        patch.enable();//only call 'enable' once
        txt_title.setText(getStringValue(R.string.contact_us));
        txt_title.setTextColor(this.getResources().getColor(R.color.main_green));
    }

    @Override
    public void onClick(View v) {
        // The back icon id comes from the pondteam library's R, not this app's R.
        if (v.getId() == com.dalmenix.pondteam.R.id.img_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        patch.disable();
    }
}
