/*
 * Drives UserPresenter's controller setters against a StubServer started for each test on a free
 * port. Each test checks two things: the device record the server stores afterwards, and the
 * ResultEntity the presenter publishes to its observer. Before each test the three device ids the
 * tests write to are reseeded, so writes do not carry over between tests. The calls pass -1 for
 * numbers and null for strings where a setting should stay as it is, and the tests read unchanged
 * fields back to confirm this. answer() pairs each request with the next published result, in
 * order.
 */
package com.dalmenix.pondteam.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.dalmenix.pondteam.bean.DevicePenLinModel;
import com.dalmenix.pondteam.volley.ResultEntity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.ServerTests;
import stubserver.StubServer;

/** The AQ610, plant wall and rainforest settings: kept by the stand-in server and read back. */
@RunWith(RobolectricTestRunner.class)
public class ControllerSettingsTest {

    /**
     * Filled by the observer lambda in arrival order; answer() indexes into it.
     */
    private final List<ResultEntity> results = new ArrayList<>();
    private StubServer server;
    private UserPresenter presenter;

    @Before
    public void startServer() throws Exception {
        server = StubServer.startOnFreePort();
        for (String did : new String[]{"S15A00002", "S16G00001", "S19A00001"}) {
            ServerTests.reseed(server, "devices", "did", did);
        }
        presenter = new UserPresenter((o, arg) -> results.add((ResultEntity) arg));
    }

    /**
     * n is the 1-based position of the next result. With one result already in, n is 2: it waits
     * until size is at least 2 and returns index 1. Call it once per request to keep the pairing.
     */
    private ResultEntity answer() throws Exception {
        int n = results.size() + 1;
        ServerTests.await(() -> results.size() >= n);
        return results.get(n - 1);
    }

    private JsonObject device(String did) {
        // Reads the record as the server holds it now, so call it only after the matching answer
        // has arrived.
        return server.data().find("devices", "did", did);
    }

    @Test
    public void aq610KeepsWhatIsSetAndLeavesTheRest() throws Exception {
        // deepCopy keeps a snapshot from before the call, so later comparisons see the earlier
        // values.
        JsonObject before = device("S15A00002").deepCopy();
        presenter.deviceSet_aq610("S15A00002", 1, -1, "[{\"h0\":7}]", 2, -1, -1, -1, 45, -1, -1, -1, -1, 800, -1, "mine");
        // assertSame shows that the tag passed as the last argument is published unchanged as the
        // event type.
        assertSame("mine", answer().getEventType());
        JsonObject d = device("S15A00002");
        assertEquals(1, d.get("dev_lock").getAsInt());
        assertEquals(2, d.get("m").getAsInt());
        assertEquals(45, d.get("sw_cyc").getAsInt());
        assertEquals("[{\"h0\":7}]", d.get("per").getAsString());
        assertEquals(before.get("sw"), d.get("sw"));
        assertEquals(before.get("sw_cyc2"), d.get("sw_cyc2"));
        // without a tag the instance's own success type is published
        presenter.deviceSet_aq610("S15A00002", -1, 0, null, -1, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, null);
        // With a null tag, the presenter publishes its own deviceSet_aq610_success field instead.
        assertSame(presenter.deviceSet_aq610_success, answer().getEventType());
        assertEquals(0, device("S15A00002").get("wh").getAsInt());
    }

    @Test
    public void anOfflineDeviceRefusesTheSetting() throws Exception {
        // S15A00001 is not among the reseeded ids; the server refuses it with code 1 and the
        // presenter publishes its fail type.
        presenter.deviceSet_aq610("S15A00001", -1, 1, null, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, "x");
        ResultEntity r = answer();
        assertSame(presenter.deviceSet_aq610_fail, r.getEventType());
        assertEquals(1, r.getCode());
    }

    @Test
    public void plantWallManualWaterAndMistSchedule() throws Exception {
        presenter.deviceSet_plantWall("S16G00001", -1, -1, null, -1, 1, 8, -1, null, -1, -1, -1, -1, -1, -1,
                "[{\"h\":6,\"m\":0,\"en\":1}]", null);
        assertSame(presenter.deviceSet_plantWall_success, answer().getEventType());
        JsonObject d = device("S16G00001");
        assertEquals(1, d.get("ws").getAsInt());
        assertEquals(8, d.get("ww").getAsInt());
        assertEquals("[{\"h\":6,\"m\":0,\"en\":1}]", d.get("n_per").getAsString());
    }

    @Test
    public void temperatureAlarmsGoIntoTheExtra() throws Exception {
        presenter.devicePlantWallExtra("31", 320, -1, 1);
        assertSame(presenter.devicePlantWallExtra_success, answer().getEventType());
        // The extra field is a JSON document stored as a string, so it is parsed before its keys
        // are read.
        JsonObject extra = JsonParser.parseString(device("S16G00001").get("extra").getAsString()).getAsJsonObject();
        assertEquals(320, extra.get("temp_h").getAsInt());
        // The -1 passed for the low alarm left the stored value, which reads back as 100.
        assertEquals(100, extra.get("temp_l").getAsInt());
        assertEquals(1, extra.get("temp_switch").getAsInt());
        // The double variant for the other device: 180.0 is stored and read back as the int 180,
        // while the -1.0 leaves its field alone.
        presenter.By_DalnovexUserDevice_updateFgy08Extra("32", 180.0, -1.0, 1);
        assertSame(UserPresenter.By_DalnovexUserDevice_updateFgy08ExtraSuccess, answer().getEventType());
        extra = JsonParser.parseString(device("S19A00001").get("extra").getAsString()).getAsJsonObject();
        assertEquals(180, extra.get("temp_l").getAsInt());
        assertEquals(1, extra.get("temp_on").getAsInt());
    }

    @Test
    public void rainforestSocketsAndConfigsAreReadBack() throws Exception {
        presenter.deviceSet_rainForest("S19A00001", -1, -1, -1, -1, -1, -1, -1, 1, 2, -1, -1, -1, -1,
                "", "", "", "", "{\"type\":6,\"cd\":15}", "", "MODESET");
        assertSame("MODESET", answer().getEventType());
        // A separate read request; its result data is a DevicePenLinModel holding the socket
        // states and configs just written.
        presenter.By_DalnovexFgy08_partialInfo("S19A00001", 6);
        DevicePenLinModel m = (DevicePenLinModel) answer().getData();
        assertEquals(1, m.getSk_sta0());
        assertEquals(0, m.getSk_sta1());
        assertEquals("{\"type\":6,\"cd\":15}", m.getSk_ctrl4());
        assertEquals("", m.getSk_ctrl5());
    }
}
