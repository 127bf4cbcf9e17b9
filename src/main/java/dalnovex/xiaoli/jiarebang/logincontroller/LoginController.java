package dalnovex.xiaoli.jiarebang.logincontroller;

import android.content.Context;

/**
 * Holds whether the user is signed in (a UserState). Sign-in sets a LoginState and sign-out an
 * UnLoginState; doAction then runs an action for a signed-in user and opens the login screen
 * for anyone else.
 */
public class LoginController {

    private static UserState mState = new UnLoginState();

    public static void setLoginState(UserState state) {
        mState = state;
    }

    public static void doAction(Context context, Runnable action) {
        mState.doAction(context, action);
    }
}
