/*
 * Shows a centred privacy consent dialog over a FragmentActivity that cannot be dismissed by the
 * back key or outside taps. Two clickable spans in the formatted text each open an in-app
 * WebActivity page through goToLicense. Declining finishes the host activity. Accepting stores the
 * first-open flag as false, runs App.instance.initApp(), dismisses the dialog and, for a
 * SplashActivity host, calls enterMain.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.xiaoli;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalmenix.pondteam.utils.SPUtils;
import com.txby.zxing.utils.DisplayUtil;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.SplashActivity;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.web.WebActivity;
import dalnovex.xiaoli.jiarebang.utils.SpContants;

public class PrivacyDialog extends Dialog {
    private Button btnCancel;
    /**
     * Host activity, used for string lookup, dp conversion, starting the web page and finish() on
     * decline.
     */
    FragmentActivity activity;

    public PrivacyDialog(FragmentActivity context) {
        super(context);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);

        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawableResource(R.drawable.bg_privacy_dialog);

            WindowManager.LayoutParams attributes = window.getAttributes();
            // Sizes are given in dp and converted to pixels for the current display, so the dialog
            // is 300 by 400 dp on any density.
            attributes.width = DisplayUtil.dip2px(activity, 300);
            attributes.height = DisplayUtil.dip2px(activity, 400);
        }

        String app_name = activity.getString(R.string.app_name);
        // The span offsets below are fixed positions in this formatted text, so a different app
        // name length or resource text shifts the characters they cover.
        String contentStr = String.format(activity.getString(R.string.privacy_content),app_name);
        SpannableString spannableString = new SpannableString(contentStr);
        // Characters 189 up to, but not including, 195 become the privacy policy link.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                goToLicense("隐私权政策","http://api.vendor.example/privacy.html");

            }
        },189,195, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                goToLicense("用户协议","http://api.vendor.example/agreement.html");

            }
        }, 196, 202, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Bolds characters 0 to 92 of the formatted text.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 93, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        TextView tvContent = (TextView) findViewById(R.id.tvContent);
        tvContent.setText(spannableString);
        // Without this movement method the ClickableSpans would still render but would ignore
        // taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        //cancel
        btnCancel = (Button) findViewById(R.id.btnQuit);
        // Only for this APP_TYPE is the button relabelled; for every app type it closes the
        // host activity without recording consent.
        if (SpContants.APP_TYPE.equals("小鲤智能")) {
            btnCancel.setText("拒绝");
        }
        btnCancel.setOnClickListener(v -> {
            // Under that app type the dialog is also dismissed before the activity is finished.
            if (SpContants.APP_TYPE.equals("小鲤智能")) {
                dismiss();
                activity.finish();
            } else {
                activity.finish();
            }
        });

        //goon
        findViewById(R.id.btnGoOn).setOnClickListener(v -> {
            // The flag is written first, then the app is initialised, and only then is the main
            // screen entered, so initialisation runs only after acceptance.
            SPUtils.put(activity, null, "isFirstOpen", false);
            App.instance.initApp();

            dismiss();
            // Hosts other than SplashActivity only see the dialog close.
            if (activity instanceof SplashActivity) {
                ((SplashActivity) activity).enterMain();
            }
        });
    }

    /**
     * Passes the page title and address to WebActivity as the "title" and "url" extras.
     */
    private void goToLicense(String title, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        activity.startActivity(intent);
    }
}
