/*
 * Drops the requested action and opens the login screen instead; nothing here runs the action
 * later.
 */
package dalnovex.xiaoli.jiarebang.logincontroller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import dalnovex.xiaoli.jiarebang.device.jinligang.LoginActivity;

/**
 * Signed out: instead of the action, the login screen opens.
 */
public class UnLoginState implements UserState {

    @Override
    public void doAction(Context context, Runnable action) {
        Intent intent = new Intent(context, LoginActivity.class);
        // A non-Activity context has no task to start the screen in, so a new one is asked for.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
