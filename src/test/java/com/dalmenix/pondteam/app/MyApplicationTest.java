/*
 * Checks under Robolectric that MyApplication.getInstance and App.getInstance both return the
 * application object Robolectric created. It also checks that exit finishes every activity
 * registered through addActivity.
 */
package com.dalmenix.pondteam.app;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dalnovex.xiaoli.jiarebang.app.App;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void theHostsInstanceIsTheSharedOne() {
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getInstance());
        assertSame(RuntimeEnvironment.getApplication(), App.getInstance());
    }

    @Test
    public void exitFinishesEveryLiveActivity() {
        // setup() drives each activity through create, start and resume, so both are live before
        // they are registered.
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        MyApplication.getInstance().addActivity(first);
        MyApplication.getInstance().addActivity(second);
        // One call to exit has to finish both registered activities.
        MyApplication.getInstance().exit();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }
}
