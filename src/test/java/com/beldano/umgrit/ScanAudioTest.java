/*
 * Robolectric tests of QR scanning, scan login, voice recording upload and audio playback, all
 * driven by page messages to the main activity. setUp installs a media info provider that records
 * every data source and reports 1500 ms, and a create listener that keeps every MediaPlayer. Tests
 * can then check what was played and each player's state. scan() answers MainActivity's capture
 * request with the given content, the way the capture screen would.
 */
package com.beldano.umgrit;

import static com.beldano.umgrit.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.beldano.umgrit.activitys.MainActivity;
import com.beldano.umgrit.activitys.ScanDisplayActivity;
import com.beldano.umgrit.activitys.ScanLoginActivity;
import com.beldano.umgrit.zxingscan.CustomCaptureActivity;
import com.google.zxing.client.android.Intents;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ScanAudioTest {

    /**
     * Filled by the setUp hooks and checked by assertions within one test.
     */
    private final List<DataSource> sources = new ArrayList<>();
    private final List<MediaPlayer> players = new ArrayList<>();
    private MainActivity main;

    @Before
    public void setUp() {
        backend();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            sources.add(ds);
            // Every source lasts 1500 ms with no preparation delay, so a 2-second idle of the main
            // looper plays it to the end.
            return new ShadowMediaPlayer.MediaInfo(1500, 0);
        });
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        main = startMain();
    }

    /** What MainActivity starts once the capture screen hands back the content. */
    private Intent scan(String content) {
        type("scan");
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CustomCaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
        // The capture screen must be started for result with request code 1002.
        assertEquals(1002, capture.requestCode);
        // The scanned content is returned under the ZXing result extra.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, content));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void scanResultOpensLoginOrDisplay() {
        // A login URL with type=8 opens scan login with its id. A type=2 URL shows in a web view,
        // and plain text shows in a text view.
        Intent login = scan("https://api.example/m/login?type=8&id=L1");
        assertEquals(ScanLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("L1", login.getStringExtra("id"));

        WebView web = Robolectric.buildActivity(ScanDisplayActivity.class, scan("https://api.example/m/news?type=2")).setup().get()
                .findViewById(R.id.webView_display);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("https://api.example/m/news?type=2", shadowOf(web).getLastLoadedUrl());

        TextView text = Robolectric.buildActivity(ScanDisplayActivity.class, scan("hello 42")).setup().get()
                .findViewById(R.id.tv_scan_content);
        assertEquals("hello 42", text.getText().toString());
    }

    private Activity loginScreen() {
        return Robolectric.buildActivity(ScanLoginActivity.class, scan("https://api.example/m/login?type=8&id=L2")).setup().get();
    }

    @Test
    public void scanLoginConfirmsOrCancels() {
        // Hands a umid and token to the app before the login is confirmed.
        page("{\"type\":\"passTokenUmId\",\"umid\":\"u7\",\"token\":\"t7\"}");
        Activity login = loginScreen();
        login.findViewById(R.id.btn_confirm).performClick();
        // Confirming finishes the screen only after the backend answers, so the test waits instead
        // of asserting at once.
        waitFor(login::isFinishing);

        login = loginScreen();
        login.findViewById(R.id.btn_cancel).performClick();
        assertTrue(login.isFinishing());
    }

    private static void type(String type) {
        page("{\"type\":\"" + type + "\"}");
    }

    private static void record(String end) {
        page("{\"type\":\"startRecording\",\"token\":\"t1\"}");
        type(end);
    }

    private static JSONObject point(String js) throws Exception {
        // Takes the text between the first and last single quote, so reservePoint('{"type":3}')
        // gives {"type":3}.
        return new JSONObject(js.substring(js.indexOf('\'') + 1, js.lastIndexOf('\'')));
    }

    @Test
    public void voiceMessageUploadsAndHandsPoint() throws Exception {
        // The one-second sleep lets the recording end before a new one starts.
        audio("a.amr"); // still playing when the upload ends
        record("overRecording");
        SystemClock.sleep(1000);
        page("{\"type\":\"startRecording\",\"token\":\"t2\"}"); // before the upload's answer
        waitFor(() -> js().startsWith("javascript:reservePoint("));
        JSONObject point = point(js());
        assertEquals(3, point.getInt("type"));
        assertTrue(point.getString("url").startsWith("https://files.example/files/"));
        assertEquals(1500, point.getInt("duration"));
        // The segment after the first underscore in the url names the recorded file in sounds. Its
        // source must have been probed, which is why the reported duration is the provider's 1500.
        String file = Environment.getExternalStorageDirectory() + "/sounds/" + point.getString("url").split("_")[1];
        assertTrue(sources.contains(DataSource.toDataSource(file)));
        // Idling 2 seconds passes a.amr's 1500 ms, so it completes and endAudio reaches the page.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("javascript:endAudio()", js()); // a.amr played on

        record("overGroupRecording");
        // Group recordings report through reserveGroupPoint, also with type 3.
        waitFor(() -> js().startsWith("javascript:reserveGroupPoint('{\"type\":3,"));
    }

    @Test
    public void backendDownKeepsLoginAndHandsEmptyPoint() {
        // With the backend stopped, a failed confirm only shows a toast and keeps the screen open,
        // and a recording yields the exact empty point string.
        BackendServer.stop();
        try {
            Activity login = loginScreen();
            login.findViewById(R.id.btn_confirm).performClick();
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertFalse(login.isFinishing());

            record("overRecording");
            waitFor(() -> js().equals("javascript:reservePoint('{type:0,url:'',duration:''}')"));
        } finally {
            BackendServer.start();
        }
    }

    @Test
    public void cancelRecordingDiscards() throws Exception {
        // After cancelRecording, overRecording must hand back no point, even after a second of
        // waiting and idling.
        record("cancelRecording");
        type("overRecording");
        Thread.sleep(1000);
        idle();
        assertFalse(js().startsWith("javascript:reservePoint"));
    }

    private static void audio(String url) {
        page("{\"type\":\"startAudio\",\"url\":\"" + url + "\"}");
    }

    @Test
    public void audioPlaysEndsAndStops() {
        audio("a.amr");
        // A relative url is resolved against the default server. Starting another audio while one
        // plays sends startAnother.
        assertTrue(sources.contains(DataSource.toDataSource("https://api.example/a.amr")));
        audio("https://files.example/b.amr");
        assertEquals("javascript:startAnother()", js());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("javascript:endAudio()", js());

        audio("c.amr");
        type("stopAudio");
        audio("d.amr");
        assertEquals("javascript:endAudio()", js()); // c stopped: no startAnother
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /**
     * Each sound message creates a player. The newest one must use the given raw resource, be
     * started, and loop as given.
     */
    private MediaPlayer sound(String type, int raw, boolean loop) {
        type(type);
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(raw, shadowOf(player).getSourceResId());
        assertEquals(State.STARTED, shadowOf(player).getState());
        assertEquals(loop, player.isLooping());
        return player;
    }

    @Test
    public void soundsPlayRawAndStop() {
        MediaPlayer message = sound("msg_voice", R.raw.message, false);
        MediaPlayer ring = sound("get_video_audio", R.raw.ring, true);
        // Starting the ring ends the message player even though no stop message was sent for it.
        assertEquals(State.END, shadowOf(message).getState());
        type("stop_video_audio");
        assertEquals(State.END, shadowOf(ring).getState());
        MediaPlayer call = sound("start_self_audio", R.raw.call, true);
        type("stop_self_audio");
        assertEquals(State.END, shadowOf(call).getState());
    }
}
