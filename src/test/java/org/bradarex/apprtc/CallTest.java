/*
 * Robolectric tests of calling. Page events open a call popup in its own window, and pressing its
 * buttons or letting its timeout pass closes it and tells the page through a javascript: call.
 * Answering starts ConnectActivity, which starts CallActivity, and that joins a room on the local
 * backend. The second test uses UmVideo in an ordinary activity: it makes and checks room ids, is
 * refused by a room that is already full, and turns NV21 frames fed by the caller into I420 frames
 * on the local renderer. Pausing stops that feed and resuming restarts it.
 */
package org.bradarex.apprtc;

import static com.beldano.umgrit.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import com.beldano.umgrit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.webrtc.*;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class CallTest {

    @Test
    public void pageCallsShowPopupsAndJoinTheRoom() {
        backend();
        Activity main = startMain();
        // video_call is an outgoing call. The popup shows the kind of call and a calling status.
        call("video_call", "c1", "video");
        assertEquals("视频通话 呼叫中…", ((TextView) popup(R.id.tv_call_type)).getText().toString());
        popup(R.id.btn_call_hang).performClick();
        // Hanging up before an answer reports the call's kind to the page and removes the popup.
        assertEquals("javascript:hungupType('video') false", js() + " " + shown());

        call("video_call", "c2", "voice");
        // After 60 s of looper time without an answer, the call ends the same way as a hang-up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("javascript:hungupType('voice') false", js() + " " + shown());

        // get_that_video is an incoming call. Refusing it calls refuseVideo.
        call("get_that_video", "c3", "video");
        popup(R.id.btn_call_refuse).performClick();
        assertEquals("javascript:refuseVideo() false", js() + " " + shown());

        call("get_that_video", "c4", "video");
        popup(R.id.btn_call_answer).performClick();
        assertEquals("javascript:answerType('video')", js());
        // Robolectric does not launch started activities, so each one is built by hand from the
        // intent that the previous one started.
        Activity connect = Robolectric.buildActivity(ConnectActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Activity screen = Robolectric.buildActivity(CallActivity.class, shadowOf(connect).getNextStartedActivity()).setup().get();
        TextView state = screen.findViewById(R.id.tv_call_state);
        // Waits on the main looper until the state line shows the waiting prefix.
        waitFor(() -> state.getText().toString().startsWith("等待对方 "));
        screen.findViewById(R.id.btn_call_hangup).performClick();
        assertTrue(screen.isFinishing());

        call("video_call", "c5", "video");
        // rev_video means the other side accepted: the popup closes and CallActivity starts for
        // room c5.
        page("{\"type\":\"rev_video\"}");
        assertFalse(shown());
        assertEquals("c5", shadowOf(main).getNextStartedActivity().getStringExtra(CallActivity.EXTRA_ROOMID));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        call("get_that_video", "c6", "voice");
        // c5 began 70 s before the check, more than the 60 s timeout, and c6 only 40 s before. The
        // popup staying open shows that no earlier timer closed it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertTrue(shown()); // the no-answer timeouts of c3 to c5 ended with their answers
        // other_close from the page closes the popup of the waiting call.
        page("{\"type\":\"other_close\"}");
        assertFalse(shown());
    }

    @Test
    public void umVideoRunsEmbeddedWithCustomFrames() throws Exception {
        backend();
        Activity host = Robolectric.setupActivity(Activity.class);
        UmVideo video = new UmVideo(host);
        SurfaceViewRenderer local = new SurfaceViewRenderer(host);
        video.getConfig().setLocalView(local);
        video.getConfig().setRemoteView(new SurfaceViewRenderer(host));
        // With custom frames, pictures come from putFrameNv21 and not from a camera.
        video.getConfig().setCustomFrame(true);
        String room = video.genRoomId("13800138000", UmVideo.version);
        assertTrue(video.verifyRoomid(room));
        // Changing the first character of the id makes verification fail.
        assertFalse(video.verifyRoomid("x" + room.substring(1)));
        CallActivity.join(CallActivity.DEFAULT_SERVER, room);
        // The backend takes two members per room, so these two joins fill it and UmVideo's own
        // join fails with FULL.
        CallActivity.join(CallActivity.DEFAULT_SERVER, room);
        List<String> log = new ArrayList<>();
        video.joinRoom(room, new UmVideo.UmVideoListener() {
            public void onError(String reason) { log.add("error " + reason); }
            public void onStop(int duration) { log.add("stop " + duration); }
        });
        waitFor(() -> !log.isEmpty());

        // A 4x2 NV21 image: 8 Y bytes, then interleaved V,U pairs (50,60) and (51,61).
        byte[] nv21 = {1, 2, 3, 4, 5, 6, 7, 8, 50, 60, 51, 61};
        video.putFrameNv21(nv21, 4, 2);
        VideoFrame.I420Buffer i420 = (VideoFrame.I420Buffer) local.getFrame().getBuffer();
        assertEquals("4x2", i420.getWidth() + "x" + i420.getHeight());
        // I420 keeps separate planes, so after the 8 Y bytes come U = 60,61 and then V = 50,51.
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 60, 61, 50, 51}, bytes(i420.getDataY(), i420.getDataU(), i420.getDataV()));

        VideoFrame frame = local.getFrame();
        video.pause();
        // While paused, frames are dropped and the renderer keeps its last frame.
        video.putFrameNv21(nv21, 4, 2);
        assertSame(frame, local.getFrame());
        video.resume();
        video.putFrameNv21(nv21, 4, 2);
        assertNotSame(frame, local.getFrame());
        video.hungup();
        assertEquals(UmVideo.Status.Stop, video.getStatus());
        // stop reports 0 because the call never connected.
        assertEquals("[error FULL, stop 0]", log.toString());

        int[] released = {0};
        FrameVideoCapture capture = new FrameVideoCapture();
        capture.initialize(null, host, f -> {});
        capture.startCapture(4, 2, 30);
        // The release callback runs once for the frame that was put in.
        capture.putFrameNv21(nv21, 4, 2, () -> released[0]++);
        assertEquals(1, released[0]);

        // With an application context and no listener, joinRoom starts CallActivity for the room
        // instead of running embedded.
        new UmVideo(host.getApplication()).joinRoom("r1", null);
        assertEquals("r1", shadowOf(host.getApplication()).getNextStartedActivity().getStringExtra(CallActivity.EXTRA_ROOMID));
    }

    private static void call(String type, String room, String kind) {
        page("{\"type\":\"" + type + "\",\"roomid\":\"" + room + "\",\"call_type\":\"" + kind + "\"}");
    }

    private static byte[] bytes(ByteBuffer... planes) {
        // 12 bytes holds the 8 Y bytes, 2 U bytes and 2 V bytes of the 4x2 frame, copied in that
        // order.
        ByteBuffer out = ByteBuffer.allocate(12);
        for (ByteBuffer plane : planes) out.put(plane);
        return out.array();
    }

    private static boolean shown() {
        return popup(R.id.tv_call_type) != null;
    }

    /**
     * The popup lives in its own window, so every window root is searched, not only the activity's
     * views. The first match is returned, or null when no window has the id.
     */
    private static View popup(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View view = windows.getRootView(name).findViewById(id);
            if (view != null) return view;
        }
        return null;
    }
}
