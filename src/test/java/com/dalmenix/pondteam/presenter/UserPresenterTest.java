/*
 * Signs in through UserPresenter against the shared server and checks what reaches the observer. A
 * correct password is published under login_success with code 0. A wrong one is published exactly
 * once under login_fail, carrying the server's code and message.
 */
package com.dalmenix.pondteam.presenter;

import com.dalmenix.pondteam.volley.ResultEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.ServerTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserPresenterTest {

    private final List<ResultEntity> results = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Only starts the shared server; the returned instance is not needed here.
        ServerTests.server();
    }

    @Test
    public void signInReachesTheObserverUnderTheSuccessConstant() throws Exception {
        new UserPresenter((o, arg) -> results.add((ResultEntity) arg)).login("86", "xiaoli", "123456");
        ServerTests.await(() -> !results.isEmpty());
        ResultEntity r = results.get(0);
        assertSame(UserPresenter.login_success, r.getEventType());
        assertEquals(0, r.getCode());
        // The data is checked as text: it must contain an "s_id" key.
        assertTrue(String.valueOf(r.getData()).contains("\"s_id\""));
    }

    @Test
    public void aRefusalIsPublishedOnceWithTheServersCodeAndMessage() throws Exception {
        new UserPresenter((o, arg) -> results.add((ResultEntity) arg)).login("86", "xiaoli", "wrong");
        ServerTests.await(() -> !results.isEmpty());
        // The 200 ms pause followed by a second await leaves time for any duplicate result, so a
        // size of 1 shows the refusal was published only once.
        Thread.sleep(200);
        ServerTests.await(() -> true);
        assertEquals(1, results.size());
        assertSame(UserPresenter.login_fail, results.get(0).getEventType());
        assertEquals(1, results.get(0).getCode());
        assertEquals("密码错误", results.get(0).getMsg());
    }
}
