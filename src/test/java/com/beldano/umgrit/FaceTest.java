package com.beldano.umgrit;

import static com.beldano.umgrit.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.*;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.beldano.umgrit.activitys.*;
import com.beldano.umgrit.activitys.face.*;
import com.beldano.umgrit.baiduface.*;
import com.beldano.umgrit.zxingscan.CustomCaptureActivity;

import org.bradarex.apprtc.ConnectActivity;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

import okhttp3.*;

@RunWith(RobolectricTestRunner.class)
public class FaceTest {

    @Before
    public void setUp() {
        backend();
        startMain();
    }

    @Test
    public void certification() throws Exception {
        page("{\"type\":\"certification\",\"avatar\":\"a.png\"}");
        var one = open(IdentityStepOneActivity.class, started(IdentityStepOneActivity.class));
        one.findViewById(R.id.btn_identity_next).performClick();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        ((EditText) one.findViewById(R.id.et_identity_name)).setText("Zhang");
        ((EditText) one.findViewById(R.id.et_identity_number)).setText("id-15");
        one.findViewById(R.id.btn_identity_next).performClick();
        Intent detect = started(FaceDetectExpActivity.class);
        assertTrue(detect.getBooleanExtra("isRegistration", false));

        String image = addFace("id-15");
        detect(detect, image);
        assertEquals("id-15", started(IdentitySuccessActivity.class).getStringExtra("number"));

        detect.putExtra("id", "other-id");
        detect(detect, image).backButtonClicked();
        started(IdentityStepOneActivity.class);
        Intent retry = started(FaceDetectExpActivity.class);
        assertEquals("other-id", retry.getStringExtra("id"));
        assertTrue(retry.getBooleanExtra("isRegistration", false));
    }

    @Test
    public void faceLogin() throws Exception {
        page("{\"type\":\"faceLogin\"}");
        Intent login = started(FaceDetectExpActivity.class);
        assertFalse(login.getBooleanExtra("isRegistration", true));
        String image = addFace("login-id");
        detect(login, image);
        waitFor(() -> js().startsWith("javascript:getFaceData"));
        assertEquals("javascript:getFaceData({\"type\":\"success\",\"idCard\":\"login-id\"})", js());

        detect(login, image());
        waitFor(() -> js().contains("\"fail\""));
    }

    @Test
    public void unbindIDcard() throws Exception {
        String image = addFace("unbind-id");
        assertTrue(BaiduAIUtil.faceSearch(image).contains("unbind-id"));
        page("{\"type\":\"unbindIDcard\",\"idCard\":\"unbind-id\"}");
        waitFor(() -> !BaiduAIUtil.faceSearch(image).contains("unbind-id"));
    }

    @Test
    public void faceTestButtons() {
        var test = open(FaceTestActivity.class, null);
        click(test, 1);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(test).getNextStartedActivityForResult().intent.getAction());
        click(test, 2);
        started(CustomCaptureActivity.class);
        click(test, 4);
        assertEquals("1001", started(ConnectActivity.class).getStringExtra("org.bradarex.apprtc.ROOMID"));
        click(test, 5);
        waitFor(() -> js().startsWith("javascript:getAliPayData"));
        ((EditText) test.findViewById(R.id.et_id)).setText("42");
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
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static FaceDetectExpActivity detect(Intent intent, String image) {
        var activity = open(FaceDetectExpActivity.class, intent);
        activity.onDetectCompletion(FaceStatusEnum.OK, "", new HashMap<>(Map.of("bestImage0", image)));
        return activity;
    }

    private static Intent started(Class<?> c) {
        Intent[] i = {null};
        ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), c);
        waitFor(() -> {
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
        idle();
    }

    private static String image() {
        byte[] bytes = new byte[2048];
        new Random().nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static String addFace(String userId) throws Exception {
        String image = image(), token = new JSONObject(post("/oauth/2.0/token?grant_type=client_credentials&client_id=t&client_secret=t", ""))
                .getString("access_token");
        post("/rest/2.0/face/v3/faceset/user/add?access_token=" + token, new JSONObject().put("image", image)
                .put("image_type", "BASE64").put("group_id", Config.groupId).put("user_id", userId).toString());
        return image;
    }

    private static String post(String path, String body) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url("https://aip.baidubce.com" + path)
                .post(RequestBody.create(null, body)).build()).execute().body().string();
    }
}
