package dalnovex.xiaoli.jiarebang.logincontroller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Signed out: instead of the action, the login screen opens.
 */
public class UnLoginState implements UserState {

    /** The login screen, device.jinligang.LoginActivity. */
    static final String LOGIN_ACTIVITY = "dalnovex.xiaoli.jiarebang.device.jinligang.LoginActivity";

    @Override
    public void doAction(Context context, Runnable action) {
        Intent intent = new Intent().setClassName(context, LOGIN_ACTIVITY);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
