/*
 * Calls UserPresenter's feeder setters against the shared server from ServerTests.server(), which
 * is started once for the class and not reseeded between tests. Each test therefore works on its
 * own device id. After each call the test waits for the published result before it reads the
 * server's device record or its history rows. feeds() selects the pet-feed rows of the history for
 * one device.
 */
package com.dalmenix.pondteam.presenter;

import com.dalmenix.pondteam.volley.ResultEntity;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.ServerTests;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class UserPresenterFeederTest {

    private static StubServer server;
    private final List<ResultEntity> results = new ArrayList<>();
    /**
     * Created per test instance, so results starts empty in every test.
     */
    private final UserPresenter presenter = new UserPresenter((o, arg) -> results.add((ResultEntity) arg));

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerTests.server();
    }

    private JsonObject device(String did) {
        return server.data().find("devices", "did", did);
    }

    /** Only the given settings change; without a tag the pond feeder's own success constant comes back. */
    @Test
    public void aSettingIsKeptAndUnsetOnesStay() throws Exception {
        presenter.deviceSet_pondFeeder("S11A00001", -1, 5, -1, -1, -1, 3, null, -1, null);
        // Waiting between calls keeps the second write after the first, so the first write's
        // values are already stored when v is changed.
        ServerTests.await(() -> results.size() == 1);
        presenter.deviceSet_pondFeeder("S11A00001", -1, -1, -1, -1, -1, -1, null, 40, null);
        ServerTests.await(() -> results.size() == 2);
        assertSame(UserPresenter.deviceSet_pond_feeder_success, results.get(1).getEventType());
        // push_cfg 5 and fc 3 come from the first call and survive the second, which set only v to
        // 40.
        assertEquals(5, device("S11A00001").get("push_cfg").getAsInt());
        assertEquals(3, device("S11A00001").get("fc").getAsInt());
        assertEquals(40, device("S11A00001").get("v").getAsInt());
    }

    /** A manual feed is recorded in the feed history under its tag, and clr=1 empties that history. */
    @Test
    public void aManualFeedIsRecordedAndClearEmptiesTheHistory() throws Exception {
        presenter.deviceSet_pet_feeder("S10-1A00001", null, null, -1, -1, 1, null, null, -1, -1, 0, "feed", 2);
        ServerTests.await(() -> results.size() == 1);
        assertEquals("feed", results.get(0).getEventType());
        assertEquals(1, device("S10-1A00001").get("ws").getAsInt());
        assertFalse(feeds().isEmpty());
        // This overload omits the trailing argument; clr=1 empties the device's feed history while
        // -1 leaves ws alone.
        presenter.deviceSet_pet_feeder("S10-1A00001", null, null, -1, -1, -1, null, null, -1, -1, 1, "clear");
        ServerTests.await(() -> results.size() == 2);
        assertEquals(0, feeds().size());
    }

    /**
     * Only rows of type STATISTICAL_DATA_TYPE_PET_FEED for S10-1A00001 count as feeds.
     */
    private List<JsonObject> feeds() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : server.data().where("history", "did", "S10-1A00001")) {
            if (p.get("type").getAsString().equals("STATISTICAL_DATA_TYPE_PET_FEED")) out.add(p);
        }
        return out;
    }
}
