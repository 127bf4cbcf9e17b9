package dalnovex.xiaoli.jiarebang.logincontroller;

import android.content.Context;

/**
 * Whether the user is signed in, as the state LoginController acts through.
 */
public interface UserState {
    /** Runs an action that needs a signed-in user, or leads the user to sign in first. */
    void doAction(Context context, Runnable action);
}
