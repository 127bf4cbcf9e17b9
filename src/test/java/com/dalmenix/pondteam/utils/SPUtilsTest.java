package com.dalmenix.pondteam.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The session SPUtils stores in the default preferences is what EmptyUtil.getSp reads back. */
@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {

    @Test
    public void defaultFileIsTheSessionAndValuesKeepTheirType() {
        Context app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, null, "id", "41007");
        SPUtils.put(app, null, "is_logined", true);
        SPUtils.put(app, "other", "nickname", "fish");

        assertEquals("41007", EmptyUtil.getSp("id"));
        assertEquals(Boolean.TRUE, SPUtils.get(app, null, "is_logined", false));
        assertEquals("true", EmptyUtil.getSp("is_logined"));
        // a named file is separate from the session, and an absent key is "" (never null)
        assertEquals("", EmptyUtil.getSp("nickname"));
        assertEquals("fish", SPUtils.get(app, "other", "nickname", ""));
        assertEquals("x", SPUtils.get(app, null, "location_lat", "x"));
    }
}
