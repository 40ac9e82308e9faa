/*
 * Robolectric tests of face flows started from page messages: identity certification, face login,
 * behaviour with the backend down, unbinding, the face test screen's buttons, and liveness
 * completion. Each test starts the backend and main activity through TestSupport and sends JSON
 * with page. It fakes detection by calling onDetectCompletion with a random base64 image, then
 * checks the started intents and the JavaScript that js() reports.
 */
package com.beldano.umgrit;

import static com.beldano.umgrit.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.*;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.beldano.umgrit.activitys.*;
import com.beldano.umgrit.activitys.face.*;
import com.beldano.umgrit.baiduface.*;
import com.beldano.umgrit.zxingscan.CustomCaptureActivity;

import org.bradarex.apprtc.ConnectActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FaceTest {

    @Before
    public void setUp() {
        backend();
        startMain();
    }

    @Test
    public void certification() {
        page("{\"type\":\"certification\",\"avatar\":\"a.png\"}");
        // Pressing next with empty name and number must raise a toast.
        var one = open(IdentityStepOneActivity.class, started(IdentityStepOneActivity.class));
        one.findViewById(R.id.btn_identity_next).performClick();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        ((EditText) one.findViewById(R.id.et_identity_name)).setText("Zhang");
        ((EditText) one.findViewById(R.id.et_identity_number)).setText("id-15");
        one.findViewById(R.id.btn_identity_next).performClick();
        Intent detect = started(FaceDetectExpActivity.class);
        assertTrue(detect.getBooleanExtra("isRegistration", false));

        // The image is registered under id-15 first, so detecting with it matches the entered
        // number and leads to the success screen carrying that number.
        String image = addFace("id-15");
        detect(detect, image);
        assertEquals("id-15", started(IdentitySuccessActivity.class).getStringExtra("number"));

        // With id other-id the registered face no longer matches. Pressing back on that screen
        // must restart step one and then a registration detection carrying the new id.
        detect.putExtra("id", "other-id");
        detect(detect, image).backButtonClicked();
        started(IdentityStepOneActivity.class);
        Intent retry = started(FaceDetectExpActivity.class);
        assertEquals("other-id", retry.getStringExtra("id"));
        assertTrue(retry.getBooleanExtra("isRegistration", false));
    }

    @Test
    public void faceLogin() {
        page("{\"type\":\"faceLogin\"}");
        Intent login = started(FaceDetectExpActivity.class);
        assertFalse(login.getBooleanExtra("isRegistration", true));
        String image = addFace("login-id");
        detect(login, image);
        waitFor(() -> js().startsWith("javascript:getFaceData"));
        assertEquals("javascript:getFaceData({\"type\":\"success\",\"idCard\":\"login-id\"})", js());

        // A fresh random image was never registered, so this second login must report fail.
        detect(login, image());
        waitFor(() -> js().contains("\"fail\""));
    }

    @Test
    public void faceCloudDownFails() {
        // With the backend stopped, login must report fail. A registration detection must restart
        // detection with the face_compare_info toast. finally restarts the backend for later
        // tests.
        BackendServer.stop();
        try {
            page("{\"type\":\"faceLogin\"}");
            detect(started(FaceDetectExpActivity.class), image());
            waitFor(() -> "javascript:getFaceData({\"type\":\"fail\"})".equals(js()));
            detect(new Intent().putExtra("id", "down-id").putExtra("isRegistration", true), image());
            assertTrue(started(FaceDetectExpActivity.class).getBooleanExtra("isRegistration", false));
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.face_compare_info), ShadowToast.getTextOfLatestToast());
        } finally {
            BackendServer.start();
        }
    }

    @Test
    public void unbindIDcard() {
        String image = addFace("unbind-id");
        // Checks that the face is found before unbinding, so the later wait proves it was removed.
        assertTrue(BaiduAIUtil.faceSearch(image).contains("unbind-id"));
        page("{\"type\":\"unbindIDcard\",\"idCard\":\"unbind-id\"}");
        waitFor(() -> !BaiduAIUtil.faceSearch(image).contains("unbind-id"));
    }

    @Test
    public void faceTestButtons() throws Exception {
        var test = open(FaceTestActivity.class, null);
        ((EditText) test.findViewById(R.id.et_id)).setText("42");
        click(test, 1);
        // Button 1 opens an image chooser. The test answers it with a file holding the random
        // image bytes, which must register the face under the typed id 42.
        Intent chooser = shadowOf(test).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String image = image();
        File file = new File(test.getCacheDir(), "face.jpg");
        Files.write(file.toPath(), Base64.decode(image, Base64.NO_WRAP));
        shadowOf(test).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(() -> BaiduAIUtil.faceSearch(image).contains("\"42\""));
        page("{\"type\":\"faceLogin\"}");
        detect(started(FaceDetectExpActivity.class), image);
        waitFor(() -> "javascript:getFaceData({\"type\":\"success\",\"idCard\":\"42\"})".equals(js()));
        click(test, 2);
        started(CustomCaptureActivity.class);
        click(test, 4);
        // Button 4 must start the call connector with room 1001.
        assertEquals("1001", started(ConnectActivity.class).getStringExtra("org.bradarex.apprtc.ROOMID"));
        click(test, 5);
        waitFor(() -> js().startsWith("javascript:getAliPayData"));
        click(test, 0);
        assertEquals("42", started(FaceDetectExpActivity.class).getStringExtra("id"));
    }

    @Test
    public void liveness() {
        var live = open(FaceLivenessExpActivity.class, null);
        live.onLivenessCompletion(FaceStatusEnum.OK, "", null);
        live.onLivenessCompletion(FaceStatusEnum.Error_LivenessTimeout, "", null);
        assertFalse(live.isFinishing());
    }

    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        // setup drives the activity through its start-up lifecycle before it is returned.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static FaceDetectExpActivity detect(Intent intent, String image) {
        var activity = open(FaceDetectExpActivity.class, intent);
        // Passes the image as bestImage0 in a mutable map copy.
        activity.onDetectCompletion(FaceStatusEnum.OK, "", new HashMap<>(Map.of("bestImage0", image)));
        return activity;
    }

    private static Intent started(Class<?> c) {
        // One-element array, so the lambda can store the intent it finds.
        Intent[] i = {null};
        ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), c);
        waitFor(() -> {
            // Intents for other components are skipped and consumed. waitFor repeats this until an
            // intent for c appears.
            do {
                i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            } while (i[0] != null && !name.equals(i[0].getComponent()));
            return i[0] != null;
        });
        return i[0];
    }

    // activity_face_test: two fields, then the buttons
    private static void click(FaceTestActivity activity, int n) {
        ((ViewGroup) activity.findViewById(R.id.et_name).getParent()).getChildAt(2 + n).performClick();
        // Runs the main-thread work posted by the click before the caller checks results. n is
        // offset past the two fields, so n=4 clicks child 6.
        idle();
    }

    private static String image() {
        // 2048 random bytes give a new image on each call, so each added face is distinct.
        byte[] bytes = new byte[2048];
        new Random().nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static String addFace(String userId) {
        String image = image();
        BaiduAIUtil.addBaiduFaceUser(userId, image);
        return image;
    }
}
