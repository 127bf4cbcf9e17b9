package dalnovex.xiaoli.jiarebang;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * Starts the program as Android would: the manifest's launcher activity, then prints the screen's
 * view tree with its texts. Run it with {@code mvn -q test -Dtest=Launch}. The stand-in backend server
 * (stubs/stubserver) runs in this JVM at the port of the setting's server.url.
 * <ul>
 * <li>{@code -Dlaunch.activity=full.ClassName} opens that activity instead of the launcher;</li>
 * <li>{@code -Dlaunch.extras=key=value,key=value} hands it string extras;</li>
 * <li>{@code -Dlaunch.press=idName,idName} clicks those views in turn (on the screen or its dialog),
 * following any activity they start; a timed screen (the ad) runs its time out and moves on;</li>
 * <li>{@code -Dlaunch.user=id} signs in the stand-in server's user of that id for the run.</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        StubServer.startOnce();
        String user = System.getProperty("launch.user", "");
        if (!user.isEmpty()) {
            android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                    .edit().putString("id", user).commit();
        }
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent;
        String named = System.getProperty("launch.activity", "");
        if (named.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
            if (intent == null) {
                System.out.println("The launcher activity is not in the build yet.");
                return;
            }
        } else {
            intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(named));
        }
        for (String pair : System.getProperty("launch.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            System.out.println("The launcher " + intent.getComponent().getClassName() + " is not in the build yet.");
            return;
        }
        Activity activity = follow(Robolectric.buildActivity(cls, intent).setup().get());
        for (String idName : System.getProperty("launch.press", "").split(",")) {
            if (idName.isEmpty()) continue;
            int id = activity.getResources().getIdentifier(idName, "id", pkg);
            View view = id == 0 ? null : activity.getWindow().getDecorView().findViewById(id);
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (view == null && id != 0 && dialog != null && dialog.isShowing()) view = dialog.findViewById(id);
            if (view == null) {
                System.out.println("No view #" + idName + " on " + activity.getClass().getName());
                return;
            }
            System.out.println("Pressing #" + idName);
            view.performClick();
            activity = follow(activity);
        }
    }

    /**
     * Settles the screen and prints it; when it has started another screen (at once, or when its
     * countdown runs out, within 15 s of clock time) opens that one and goes on from there.
     */
    @SuppressWarnings("unchecked")
    private static Activity follow(Activity activity) throws Exception {
        for (int hops = 0; hops < 10; hops++) {
            settle();
            print(activity);
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView(), "");
            }
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            for (int s = 0; next == null && activity.isFinishing() == false && s < 15 && !hasDialog(); s++) {
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                next = Shadows.shadowOf(activity).getNextStartedActivity();
            }
            if (next == null || next.getComponent() == null) return activity;
            Class<? extends Activity> nextCls;
            try {
                nextCls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                System.out.println(next.getComponent().getClassName() + " is not in the build yet.");
                return activity;
            }
            activity = Robolectric.buildActivity(nextCls, next).setup().get();
        }
        return activity;
    }

    private static boolean hasDialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    private static void settle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private static void print(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        System.out.println("== " + activity.getClass().getName());
        print(decor, "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignored) {
                // a generated id has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
