/*
 * Robolectric tests of RequestCenter against the local backend, which is started before each test.
 * Every request is given one listener that appends success and failure objects alike to a shared
 * list, and result() runs the main looper until an entry arrives, then takes the oldest. The
 * handle's optional class decides the result's shape: a JSONObject when none is given, a String,
 * or a filled Token. Failures arrive as OkHttpException codes that tell an unreachable server from
 * an answer that is not JSON.
 */
package com.elvaza.im.http.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.beldano.umgrit.TestSupport;
import com.elvaza.im.okhttp.exception.OkHttpException;
import com.elvaza.im.okhttp.listener.DisposeDataHandle;
import com.elvaza.im.okhttp.listener.DisposeHandleCookieListener;
import com.elvaza.im.okhttp.request.RequestParams;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RequestCenterTest {

    /**
     * The field names match the keys of the refreshToken answer, so the JSON fills them directly
     * when Token.class is asked for.
     */
    static class Token {
        int code;
        String umid;
        String token;
    }

    /**
     * Successes and failures both land here in arrival order. result() takes them out one by one,
     * so each test reads them back in the order it sent its requests.
     */
    private final List<Object> results = new ArrayList<>();
    private ArrayList<String> cookies;
    private boolean onMainLooper;

    private final DisposeHandleCookieListener listener = new DisposeHandleCookieListener() {
        @Override
        public void onSuccess(Object responseObj) {
            // Records whether the success callback ran on the main looper, that is, whether the
            // response was posted back from the network thread.
            onMainLooper = Looper.myLooper() == Looper.getMainLooper();
            results.add(responseObj);
        }

        @Override
        public void onFailure(Object reasonObj) {
            results.add(reasonObj);
        }

        @Override
        public void onCookie(ArrayList<String> cookieStrLists) {
            cookies = cookieStrLists;
        }
    };

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    private static RequestParams user() {
        RequestParams params = new RequestParams();
        params.put("umid", "u1");
        params.put("token", "t1");
        return params;
    }

    private Object result() {
        // Waits up to ten seconds, running the main looper in between, so posted callbacks can
        // deliver.
        TestSupport.waitFor(() -> !results.isEmpty());
        return results.remove(0);
    }

    @Test
    public void visitRouteWithKeyGivesTheJsonOnTheMainLooper() throws Exception {
        RequestCenter.visitRoute("refreshToken", user(), new DisposeDataHandle(listener));
        JSONObject json = (JSONObject) result();
        assertTrue(onMainLooper);
        assertEquals(0, json.getInt("code"));
        assertEquals("u1", json.getString("umid"));
        // The backend answers with a new token hashed from umid and token, so it never equals the
        // one sent.
        assertNotEquals("t1", json.getString("token"));
    }

    @Test
    public void askedClassShapesTheResult() {
        RequestCenter.postJson("user/info.lua", "{\"a\":1}", new DisposeDataHandle(listener, String.class));
        // The backend echoes the path and the form field key parsed as JSON, which shows that
        // postJson sends its body in that field.
        assertEquals("{\"path\":\"\\/user\\/info.lua\",\"json\":{\"a\":1}}", result());

        RequestParams params = user();
        params.put("key", "refreshToken");
        // This overload takes the route key from the params instead of a separate argument.
        RequestCenter.visitRoute(params, new DisposeDataHandle(listener, Token.class));
        Token token = (Token) result();
        assertEquals(0, token.code);
        assertEquals("u1", token.umid);
        // 32 characters, because the backend cuts its hex SHA-256 to that length.
        assertEquals(32, token.token.length());
    }

    @Test
    public void cookieListenerGetsTheSetCookieValues() throws Exception {
        RequestCenter.visitRoute("refreshToken", user(), new DisposeDataHandle(listener));
        JSONObject json = (JSONObject) result();
        // The listener receives the raw Set-Cookie header values, and the first one carries the
        // refreshed token.
        assertEquals("session=" + json.getString("token") + "; Path=/", cookies.get(0));
    }

    @Test
    public void serverDownOrNoJsonGivesAnOkHttpException() {
        RequestCenter.postJson("files.lua", "", new DisposeDataHandle(listener));
        // files.lua without a multipart body gets a plain-text 400, and an answer that is not JSON
        // gives code -2.
        assertEquals(-2, ((OkHttpException) result()).getEcode());
        BackendServer.stop();
        try {
            RequestCenter.visitRoute("refreshToken", user(), new DisposeDataHandle(listener));
            // With no server listening, the connection fails and the code is -1.
            assertEquals(-1, ((OkHttpException) result()).getEcode());
        } finally {
            // start is a no-op while running and the server is static, so it must be restarted
            // here for the tests that follow.
            BackendServer.start();
        }
    }
}
