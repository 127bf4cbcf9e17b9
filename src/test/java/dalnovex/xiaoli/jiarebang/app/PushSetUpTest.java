package dalnovex.xiaoli.jiarebang.app;

import static org.junit.Assert.assertEquals;

import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Push set-up at start: initApp hands the manifest's push keys to the push SDK. */
@RunWith(RobolectricTestRunner.class)
public class PushSetUpTest {

    @Test
    public void initAppPreInitsPushWithTheManifestKeys() {
        UMConfigure.appKey = null;
        App.instance.initApp();
        assertEquals("UMENG_APPKEY_PLACEHOLDER", UMConfigure.appKey);
        assertEquals("default", UMConfigure.channel);
    }
}
