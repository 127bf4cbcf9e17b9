package dalnovex.xiaoli.jiarebang.logincontroller;

import android.content.Context;

/**
 * Signed in: actions run at once.
 */
public class LoginState implements UserState {
    @Override
    public void doAction(Context context, Runnable action) {
        action.run();
    }
}
