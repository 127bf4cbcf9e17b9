/*
 * Robolectric tests for the pet feeder's voice screen, opened from its period-settings screen,
 * check each action against the device record held by a StubServer. setUp signs in and points
 * Const.OSS_AUDIO_URL at the server's /audio path. It also seeds the device with selected voice
 * "a" = 1 and a one-entry video_arr, grants the recording and storage permissions, and swaps the
 * microphone for a generated tone; silence removes that source after each test. Requests finish
 * off the test thread, so each test polls the server record or the views with await rather than
 * asserting at once.
 */
package dalnovex.xiaoli.jiarebang.device.petfeeder;

import static dalnovex.xiaoli.jiarebang.device.FeederScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.dalmenix.pondteam.utils.Const;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.device.FeederScreens;
import dalnovex.xiaoli.jiarebang.utils.audiorecord.AudioRecorder;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VoiceEntryActivityTest {

    /**
     * Reuses the device id of PetFeedPeriodSettingActivityTest, whose open() and row() helpers
     * start every test here, so the record seeded below is the one those screens show.
     */
    private static final String DID = PetFeedPeriodSettingActivityTest.DID;
    /** The feeder's default voice 开饭啦 (1) and a second one, 喝水啦 (2). */
    private static final String TWO_VOICES = "[{\"name\":\"开饭啦\",\"url\":\"http://127.0.0.1/audio/" + DID + "/1\"},"
            + "{\"name\":\"喝水啦\",\"url\":\"http://127.0.0.1/audio/" + DID + "/2\"}]";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = FeederScreens.signedIn();
        Const.OSS_AUDIO_URL = "127.0.0.1:" + server.port() + "/audio";
        // "a" is the feeder's selected voice; 1 is the first entry of video_arr, and selecting the
        // second entry should turn it into 2.
        device().addProperty("a", 1);
        // Only one voice to start with, so a new recording becomes entry two, with a URL ending in
        // "/2".
        device().addProperty("video_arr", "[{\"name\":\"开饭啦\",\"url\":\"http://127.0.0.1/audio/" + DID + "/1\"}]");
        // Granted up front so recording starts on the first tap, with no permission request in
        // between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The microphone hears a 440 Hz tone, at the real rate of 8000 16-bit samples a second.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            // The sample counter lives across reads, so the sine wave continues where the previous
            // buffer ended instead of restarting at zero.
            private int n;

            @Override
            public int readInByteArray(byte[] buf, int off, int size, boolean blocking) {
                // Fills whole 16-bit samples only; an odd trailing byte is left untouched.
                // Amplitude 8000 of 32767, e.g. n = 2 gives 8000 * sin(2π·440·2/8000) ≈ 5098.
                for (int i = 0; i + 1 < size; i += 2, n++) {
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * n / 8000));
                    // Low byte first, then high byte: little-endian PCM.
                    buf[off + i] = (byte) s;
                    buf[off + i + 1] = (byte) (s >> 8);
                }
                try {
                    // At 8000 samples of 2 bytes a second, 16 bytes pass per millisecond, so a
                    // 3200-byte read sleeps 200 ms, about as long as a real microphone would take
                    // to fill it.
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the recording thread can still see that it
                    // was asked to stop.
                    Thread.currentThread().interrupt();
                }
                // Reports every requested byte as read.
                return size;
            }
        });
    }

    @After
    public void silence() {
        // Without this the tone source would stay installed for later tests.
        ShadowAudioRecord.clearSource();
    }

    private JsonObject device() {
        // The server's live record for DID; setUp and the tests edit it in place with addProperty,
        // and assertions read it back the same way.
        return server.data().find("devices", "did", DID);
    }

    /**
     * Downloads a whole response body. read returns -1 at the end of the stream, which ends the
     * loop, and the 4 KB chunks are appended in order.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return out.toByteArray();
        }
    }

    /**
     * A recording is encoded to G.726 (2 bits a sample) and kept as WAV in the voice storage,
     * joins the feeder's voice list under its name, and can be made the feeder's voice.
     */
    @Test
    public void aRecordedVoiceIsUploadedNamedAndSelected() throws Exception {
        // The voice screen is reached the way a user would: from the periods screen's voice-entry
        // row.
        PetFeedPeriodSettingActivity periods = PetFeedPeriodSettingActivityTest.open();
        PetFeedPeriodSettingActivityTest.row(periods, -1, R.id.re_voice_entry).performClick();
        VoiceEntryActivity voice = FeederScreens.next(periods, VoiceEntryActivity.class);

        // Starts recording. The sleep lets the tone source deliver roughly 600 ms of audio, about
        // 9600 bytes, because the source itself sleeps in real time.
        voice.findViewById(R.id.iv_voice_start_pause).performClick();
        Thread.sleep(600);
        voice.findViewById(R.id.iv_voice_stop).performClick();
        // Stopping opens a dialog asking for the new voice's name.
        AlertDialog name = (AlertDialog) FeederScreens.latestDialog();
        FeederScreens.find(name.getWindow().getDecorView(), EditText.class).setText("喝水啦");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The upload and the device update finish asynchronously, so the test waits until the list
        // on the server has two entries.
        await(() -> FeederScreens.jsonArray(device(), "video_arr").size() == 2);

        JsonObject added = FeederScreens.jsonArray(device(), "video_arr").get(1).getAsJsonObject();
        assertEquals("喝水啦", added.get("name").getAsString());
        String base = "http://" + Const.OSS_AUDIO_URL + "/" + DID + "/";
        // The new voice gets number 2, the next after the single seeded voice.
        assertEquals(base + "2", added.get("url").getAsString());
        // Number 2 holds the G.726 data and number 102 the WAV copy.
        byte[] g726 = fetch(base + "2");
        byte[] wav = fetch(base + "102");
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        // The WAV data after its 44-byte header is 16-bit PCM. At 2 bits a sample, G.726 is an
        // eighth of that size, e.g. 9600 PCM bytes = 4800 samples = 9600 bits = 1200 bytes.
        assertEquals((wav.length - 44) / 8, g726.length);

        // The list loads its entries asynchronously too, so the test waits for both rows before
        // building row 1.
        ListView list = voice.findViewById(R.id.mListView);
        await(() -> list.getAdapter().getCount() == 2);
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_tv_voice_entry_select).performClick();
        // Selecting row 1 must change the device's selected voice from 1 to 2.
        await(() -> device().get("a").getAsInt() == 2);
    }

    /** Deleting a voice moves the periods that play it to the default voice; the default voice itself stays. */
    @Test
    public void deletingAVoiceMovesItsPeriodsToTheDefaultVoice() throws Exception {
        // The deletions below start from two voices and two feeding periods.
        device().addProperty("video_arr", TWO_VOICES);
        // Period 2 plays voice 2, the voice this test deletes.
        device().addProperty("fp", "[{\"id\":1,\"en\":1,\"t\":\"0000\",\"cnt\":2,\"a\":1},"
                + "{\"id\":2,\"en\":1,\"t\":\"0400\",\"cnt\":2,\"a\":2}]");
        PetFeedPeriodSettingActivity periods = PetFeedPeriodSettingActivityTest.open();
        PetFeedPeriodSettingActivityTest.row(periods, -1, R.id.re_voice_entry).performClick();
        VoiceEntryActivity voice = FeederScreens.next(periods, VoiceEntryActivity.class);
        ListView list = voice.findViewById(R.id.mListView);
        // Row 0 is the default voice, whose deletion should be refused, and row 1 the second
        // voice. Idling the main looper runs the posted work of each confirmation before the next
        // row is tried.
        for (int row : new int[]{0, 1}) {
            FeederScreens.click(list.getAdapter().getView(row, null, list), voice.getString(R.string.delete));
            ((AlertDialog) FeederScreens.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        // Only the second voice is gone, so one entry remains.
        await(() -> FeederScreens.jsonArray(device(), "video_arr").size() == 1);
        assertEquals("开饭啦", FeederScreens.jsonArray(device(), "video_arr").get(0).getAsJsonObject().get("name").getAsString());
        JsonArray fp = FeederScreens.jsonArray(device(), "fp");
        // Deleting a voice removes no period.
        assertEquals(2, fp.size());
        // Period 2, which played voice 2, now plays voice 1.
        assertEquals(1, fp.get(1).getAsJsonObject().get("a").getAsInt());
    }

    /** A voice just made the default cannot be deleted before the device detail is read again. */
    @Test
    public void aVoiceJustMadeTheDefaultIsNotDeleted() throws Exception {
        device().addProperty("video_arr", TWO_VOICES);
        PetFeedPeriodSettingActivity periods = PetFeedPeriodSettingActivityTest.open();
        PetFeedPeriodSettingActivityTest.row(periods, -1, R.id.re_voice_entry).performClick();
        VoiceEntryActivity voice = FeederScreens.next(periods, VoiceEntryActivity.class);
        ListView list = voice.findViewById(R.id.mListView);
        // Makes voice 2 the selected voice.
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_tv_voice_entry_select).performClick();
        // Each getView builds a fresh row from the adapter's current data, so its background shows
        // the selected drawable only once the selection has been applied.
        await(() -> shadowOf(list.getAdapter().getView(1, null, list).findViewById(R.id.item_tv_voice_entry_select)
                .getBackground()).getCreatedFromResId() == R.drawable.shoudong_select);
        // The screen must refuse this delete even though its copy of the device detail has not
        // been read again since the selection.
        FeederScreens.click(list.getAdapter().getView(1, null, list), voice.getString(R.string.delete));
        ((AlertDialog) FeederScreens.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(voice.getString(R.string.dault_voice_cannt_be_delete), ShadowToast.getTextOfLatestToast());
    }

    /** Leaving the voice screen in the middle of a recording stops recording from the microphone. */
    @Test
    public void leavingWhileRecordingStopsTheRecording() throws Exception {
        PetFeedPeriodSettingActivity periods = PetFeedPeriodSettingActivityTest.open();
        PetFeedPeriodSettingActivityTest.row(periods, -1, R.id.re_voice_entry).performClick();
        // Built through a controller so the test can drive the lifecycle itself, not just reach
        // the started activity.
        ActivityController<VoiceEntryActivity> voice = Robolectric.buildActivity(VoiceEntryActivity.class,
                shadowOf(periods).getNextStartedActivity()).setup();
        voice.get().findViewById(R.id.iv_voice_start_pause).performClick();
        // AudioRecorder is a single shared instance, so its status shows whether the screen's
        // recording is running.
        assertEquals(AudioRecorder.Status.STATUS_START, AudioRecorder.getInstance().getStatus());
        // Runs the lifecycle steps of leaving the screen, in the order Android calls them.
        voice.pause().stop().destroy();
        assertNotEquals(AudioRecorder.Status.STATUS_START, AudioRecorder.getInstance().getStatus());
    }

    /** Back on the periods screen, its voice list is the one the voice screen left. */
    @Test
    public void thePeriodsScreenReloadsItsVoicesOnReturn() throws Exception {
        device().addProperty("video_arr", TWO_VOICES);
        PetFeedPeriodSettingActivity periods = PetFeedPeriodSettingActivityTest.open();
        PetFeedPeriodSettingActivityTest.row(periods, -1, R.id.re_voice_entry).performClick();
        // Kept so the voice screen's result can be handed back to the periods screen later.
        ShadowActivity.IntentForResult asked = shadowOf(periods).getNextStartedActivityForResult();
        // Built from the intent the periods screen sent, with the extras it passed.
        VoiceEntryActivity voice = Robolectric.buildActivity(VoiceEntryActivity.class, asked.intent).setup().get();
        ListView list = voice.findViewById(R.id.mListView);
        // Deletes the second voice, leaving only the first.
        FeederScreens.click(list.getAdapter().getView(1, null, list), voice.getString(R.string.delete));
        ((AlertDialog) FeederScreens.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The voice screen hands the device detail it reads again to the periods screen.
        await(() -> !periods.deviceDetailModel.getVideo_arr().contains("喝水啦"));
        // Pressing back sets the voice screen's result and finishes it.
        voice.findViewById(R.id.img_back).performClick();
        // Robolectric does not pass the result between these two separately built activities, so
        // the test delivers it by hand.
        shadowOf(periods).receiveResult(asked.intent, shadowOf(voice).getResultCode(), shadowOf(voice).getResultIntent());
        // The periods screen's own list has dropped the deleted voice.
        assertEquals(1, periods.videoArrBeanArrayList.size());
    }
}
