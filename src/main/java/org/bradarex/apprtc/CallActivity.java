/*
 * Call screen that joins the intent's room on a signaling server over HTTP, shows the outcome, and
 * leaves the room on hang-up. Network work runs in order on a single-thread executor, so the
 * queued leave reads the clientId field only after join has stored it. join and leave are static
 * and also used by UmVideoCall. Both go through post, which sends an empty-body POST and parses
 * the reply as JSON. The static setters change settings shared across all instances.
 */
package org.bradarex.apprtc;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.beldano.umgrit.R;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The call screen: joins the extras' room on the room server, leaves it on hang-up. */
public class CallActivity extends Activity {
    public static final String EXTRA_ROOMID = "org.bradarex.apprtc.ROOMID";
    public static final String EXTRA_VIDEO_CALL = "org.bradarex.apprtc.VIDEO_CALL";
    static final String DEFAULT_SERVER = "https://api.example";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Shared static settings. Each setter ignores null, so a value can be replaced but never
     * cleared.
     */
    private static String role = "people", iceServerJson, signalServer = DEFAULT_SERVER;

    private final ExecutorService net = Executors.newSingleThreadExecutor();
    private String clientId;

    public static void setRole(String role) {
        if (role != null) CallActivity.role = role;
    }

    public static void setIceServerJson(String json) {
        if (json != null) iceServerJson = json;
    }

    public static void setSignalServer(String server) {
        if (server != null) signalServer = server;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        // The server is read once here, so join and leave for this screen hit the same address
        // even if setSignalServer runs later.
        String roomId = getIntent().getStringExtra(EXTRA_ROOMID), server = signalServer;
        boolean video = getIntent().getBooleanExtra(EXTRA_VIDEO_CALL, true);
        ((TextView) findViewById(R.id.tv_call_room)).setText((video ? "视频通话 " : "语音通话 ") + roomId);
        TextView tvState = findViewById(R.id.tv_call_state);
        tvState.setText("连接中…");
        net.execute(() -> {
            String state;
            try {
                JSONObject params = join(server, roomId);
                clientId = params.getString("client_id");
                // is_initiator is compared as a string. For example, "true" with client_id "7"
                // shows "等待对方 7", and any other value shows "通话中 7".
                state = ("true".equals(params.getString("is_initiator")) ? "等待对方 " : "通话中 ") + clientId;
            } catch (Exception e) {
                state = "连接失败 " + e.getMessage();
            }
            String text = state;
            runOnUiThread(() -> tvState.setText(text));
        });
        findViewById(R.id.btn_call_hangup).setOnClickListener(v -> {
            // Leave is queued before shutdown, which still runs already-submitted tasks, so the
            // leave request is sent after the join and after finish.
            net.execute(() -> leave(server, roomId, clientId));
            net.shutdown();
            finish();
        });
    }

    /** The room's params; another result (FULL) is thrown. */
    static JSONObject join(String server, String roomId) throws Exception {
        JSONObject answer = post(server + "/join/" + roomId);
        // A reply whose result is anything other than SUCCESS throws, using that result as the
        // exception message.
        if (!"SUCCESS".equals(answer.optString("result"))) throw new Exception(answer.optString("result"));
        return answer.getJSONObject("params");
    }

    static void leave(String server, String roomId, String clientId) {
        try {
            // With no client id, because join failed, nothing is sent. Any network or parse
            // failure is swallowed.
            if (clientId != null) post(server + "/leave/" + roomId + "/" + clientId);
        } catch (Exception ignored) {
        }
    }

    private static JSONObject post(String url) throws Exception {
        // The body is parsed as JSON whatever the HTTP status. try-with-resources closes the
        // response afterwards.
        Request request = new Request.Builder().url(url).post(RequestBody.create(null, new byte[0])).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }
}
