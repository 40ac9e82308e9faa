/*
 * Robolectric tests that run MainActivity as a user would and act as the page on the JavaScript
 * bridge: page(json) feeds WebInter.event, and results are read back from the status-bar colour,
 * stored preferences, started intents and the last URL the shared WebInterfaceHelper.mWebView
 * loaded. Most tests start through TestSupport.startMain, which records the privacy agreement and
 * answers permission request 17 before the home page loads. Tests that make server calls first
 * start the local backend. Preferences persist across activities within one test, which
 * privacyConsent relies on. One test adds a shadow for the file chooser's result parsing through
 * @Config.
 */
package com.beldano.umgrit.activitys;

import static com.beldano.umgrit.TestSupport.js;
import static com.beldano.umgrit.TestSupport.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.beldano.umgrit.R;
import com.beldano.umgrit.TestSupport;
import com.beldano.umgrit.config.HostConfig;
import com.beldano.umgrit.utils.PrefUtils;
import com.beldano.umgrit.utils.StringUtils;
import com.beldano.umgrit.utils.UserConfig;
import com.beldano.umgrit.web.WebInterfaceHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.reflect.Field;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /** The README's start command: the first start as a user sees it. */
    @Test
    public void start() {
        // The backend must be up before startup, because the activity makes its server calls while
        // it starts.
        TestSupport.backend();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The activity asks for its permissions during setup with request code 17, the same code
        // that startMain answers.
        assertEquals(17, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(UserConfig.defaultColor, activity.getWindow().getStatusBarColor());
        // Nothing in this test stored privacy_agreement, so the privacy dialog is showing. Its
        // title is read now and checked only at the end.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String title = ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString();
        // The request is answered with empty arrays, as startMain does. Then the looper runs until
        // the WebView has loaded something.
        activity.onRequestPermissionsResult(17, new String[0], new int[0]);
        TestSupport.waitFor(() -> js() != null);
        System.out.println("screen: privacy dialog \"" + title + "\" over the page " + js());
        // The first thing the WebView loads is the host address itself.
        assertEquals(HostConfig.getHost(), js());
        assertEquals("服务协议和隐私政策", title);
    }

    @Test
    public void startRefreshesTheSignedInUsersToken() throws Exception {
        TestSupport.backend();
        // A stored umid and token mark a user who is already signed in, so startup asks the
        // backend to refresh the token.
        PrefUtils.setString("umid", "u7");
        PrefUtils.setString("token", "old");
        TestSupport.startMain();
        // The refresh runs off the main thread and posts back, so this waits until the token
        // differs from "old". The backend derives the new token by hashing umid and token.
        TestSupport.waitFor(() -> !UserConfig.getToken().equals("old"));
        assertEquals("u7", UserConfig.getUmid());
        // The push alias has no getter, so it is read by reflection from the static field named
        // alias. It must match the stored umid.
        Field alias = JPushInterface.class.getDeclaredField("alias");
        alias.setAccessible(true);
        assertEquals("u7", alias.get(null));
    }

    @Test
    public void privacyConsent() {
        Robolectric.setupActivity(MainActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Agreeing stores the flag and dismisses the dialog.
        dialog.findViewById(R.id.tv_agree).performClick();
        assertFalse(dialog.isShowing());
        // A second start in the same test sees the stored agreement and shows no new dialog, so
        // the latest dialog is still the first one.
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(dialog, ShadowDialog.getLatestDialog());

        // The page can ask for the privacy dialog again at any time.
        page("{\"type\":\"privacy_agreement\"}");
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotEquals(dialog, again);
        again.findViewById(R.id.tv_cancle).performClick();
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The default here is true, so false proves that cancelling stored false rather than only
        // removing the flag.
        assertFalse(PrefUtils.getBoolean("privacy_agreement", true));
    }

    @Test
    public void themeColour() {
        MainActivity activity = TestSupport.startMain();
        // changeColor parses the "#RRGGBB" string, so "#FF0000" becomes Color.RED on the status
        // bar.
        page("{\"type\":\"changeColor\",\"color\":\"#FF0000\"}");
        assertEquals(Color.RED, activity.getWindow().getStatusBarColor());
        // backColor restores UserConfig.defaultColor. It does not change any saved choice.
        page("{\"type\":\"backColor\"}");
        assertEquals(UserConfig.defaultColor, activity.getWindow().getStatusBarColor());
        page("{\"type\":\"changeColor\",\"color\":\"#0000FF\"}");
        // saveColor carries no colour of its own, so it stores the one set last, which is blue.
        page("{\"type\":\"saveColor\"}");
        assertEquals(Color.BLUE, UserConfig.getUserSelectedColor());
    }

    @Test
    public void session() {
        // This test does not use startMain, so privacy was never agreed. The bridge works all the
        // same.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().onRequestPermissionsResult(17, new String[0], new int[0]);
        page("{\"type\":\"passTokenUmId\",\"umid\":\"u1\",\"token\":\"t1\"}");
        assertEquals("t1", UserConfig.getToken());
        page("{\"type\":\"doRestartLogin\"}");
        // The stored umid is passed to the page as a quoted argument of restartAppLogin.
        assertEquals("javascript:restartAppLogin(\"u1\")", js());
        page("{\"type\":\"removeTokenUmId\"}");
        // Removing the session leaves an empty umid, not null, so later calls pass "".
        assertEquals("", UserConfig.getUmid());
        // A restart through the activity lifecycle calls restartAppLogin again, now with the empty
        // umid.
        controller.pause().stop().restart();
        assertEquals("javascript:restartAppLogin(\"\")", js());

        WebInterfaceHelper.mWebView.loadUrl("x");
        // After a result for request code 7 the next restart leaves the page alone, so the last
        // URL stays the "x" loaded just before.
        controller.get().onActivityResult(7, Activity.RESULT_OK, null);
        controller.pause().stop().restart();
        assertEquals("x", js());
    }

    @Test
    public void pageControl() {
        MainActivity activity = TestSupport.startMain();
        WebView webView = WebInterfaceHelper.mWebView;
        page("{\"type\":\"refreshApp\"}");
        // refreshApp reloads the current page exactly once instead of loading a new URL.
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        activity.onBackPressed();
        // Back first asks the page for its state through evaluateJavascript. The answer arrives
        // JSON-quoted, so "\"chat\"" stands for chat and makes the page go back inside itself.
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"chat\"");
        assertEquals("javascript:goBack()", js());
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        activity.onBackPressed();
        // When the page answers index, back moves the whole task to the background instead.
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"index\"");
        assertTrue(shadowOf(activity).isTaskMovedToBack());

        View decor = activity.getWindow().getDecorView();
        int height = ShadowDisplay.getDefaultDisplay().getHeight();
        // The display height is lowered by 600 px, and the layout listener reports exactly that
        // difference as the keyboard height.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(height - 600);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals("javascript:getKeyBoardHei(600)", js());
        // Once the height is back to full, the listener reports the keyboard as hidden.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(height);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals("javascript:hideKeyBoard()", js());

        SmartRefreshLayout refresh = activity.findViewById(R.id.refresh_layout);
        // Pull-to-refresh is enabled only while the WebView is scrolled to the top: 300 px down
        // turns it off, and 0 turns it back on.
        webView.scrollTo(0, 300);
        assertFalse(refresh.isEnableRefresh());
        webView.scrollTo(0, 0);
        assertTrue(refresh.isEnableRefresh());
    }

    /** The WebView engine's part of the file chooser, which Robolectric does not have. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowFileChooserParams {
        /**
         * Gives a single-element array holding the intent's data Uri for RESULT_OK with data,
         * otherwise null. In the camera test the data is null, so the Uri the page gets there
         * cannot come from this method.
         */
        @Implementation
        public static Uri[] parseResult(int resultCode, Intent data) {
            return resultCode == Activity.RESULT_OK && data != null ? new Uri[]{data.getData()} : null;
        }
    }

    @Test
    @Config(shadows = ShadowFileChooserParams.class)
    public void pageUploadsTheCameraPicture() throws Exception {
        MainActivity activity = TestSupport.startMain();
        // A one-slot array lets the lambda store the result while the reference stays effectively
        // final.
        Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> received[0] = uris;
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return true; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        shadowOf(WebInterfaceHelper.mWebView).getWebChromeClient().onShowFileChooser(WebInterfaceHelper.mWebView, callback, params);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The test writes the picture in place of the camera, at the app's temporary picture path
        // under this test's external storage. startMain cleared the FileProvider roots so they
        // point at this folder.
        File picture = new File(Environment.getExternalStorageDirectory() + activity.getString(R.string.pic_temp_path), "p.jpg");
        assertTrue(picture.createNewFile());

        // Request code 100 with no data is the camera returning. The app then hands the page the
        // Uri of the file it had set aside.
        activity.onActivityResult(100, Activity.RESULT_OK, null);
        assertTrue(received[0][0].toString().endsWith("p.jpg"));
    }

    @Test
    public void links() {
        MainActivity activity = TestSupport.startMain();
        WebView webView = WebInterfaceHelper.mWebView;
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086");
        // The dial intent is started from the application, not from the activity, so it is read
        // from the application's shadow.
        Intent dial = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // False leaves a PDF link for the WebView to handle.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://api.example/file/a.pdf"));
        // True means the app loads the page itself, with the host as its Referer header.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://api.example/chat.html"));
        assertEquals("https://api.example/chat.html", js());
        assertEquals(HostConfig.getHost(), shadowOf(webView).getLastAdditionalHttpHeaders().get("Referer"));

        // Starting a download creates the umFiles folder under external storage.
        shadowOf(webView).getDownloadListener().onDownloadStart("https://api.example/f.zip", "", "", "", 1);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "umFiles").isDirectory());

        WebChromeClient client = shadowOf(webView).getWebChromeClient();
        // Camera access is granted for the backend's origin and denied for any other.
        assertEquals("grant deny", ask(client, "https://api.example/") + " " + ask(client, "https://other.example/"));
    }

    /**
     * Records which of grant or deny the app calls while it handles the request. The result is
     * empty if it calls neither before returning.
     */
    private static String ask(WebChromeClient client, String origin) {
        StringBuilder answer = new StringBuilder();
        client.onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(origin); }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { answer.append("grant"); }
            public void deny() { answer.append("deny"); }
        });
        return answer.toString();
    }

    @Test
    public void stringUtils() {
        // The expected value is that wall-clock time as epoch milliseconds in UTC, minus the
        // default zone's offset, because the parser reads the text as local time.
        assertEquals(1577881800000L - java.util.TimeZone.getDefault().getOffset(1577881800000L),
                StringUtils.string2Date2("2020-01-01 12:30").getTime());
        // Slashes do not match the pattern, so the parse gives null instead of throwing.
        assertNull(StringUtils.string2Date2("2020/01/01"));
        // Surrounding spaces are ignored, and the word null counts as empty.
        assertTrue(StringUtils.isEmpty(" NULL "));
        assertFalse(StringUtils.isEmpty("a"));
        // Every character but the first is kept, so three characters give the last two. Null gives
        // "".
        assertEquals("三丰", StringUtils.getLastWord("张三丰"));
        assertEquals("", StringUtils.getLastWord(null));
        assertTrue(StringUtils.checkMobilePhoneNum("13800000000"));
        // A number starting 13 is accepted; one starting 12 is rejected.
        assertFalse(StringUtils.checkMobilePhoneNum("12800000000"));
        // Element 1 holds the parts joined by commas, and a run of spaces counts as one separator.
        // "123" is kept even though it is no phone number, and blank input gives "".
        assertEquals("13800000000,13900000000", StringUtils.generateInvestPhone("13800000000  13900000000")[1]);
        assertEquals("123", StringUtils.generateInvestPhone("13800000000 123")[1]);
        assertEquals("", StringUtils.generateInvestPhone(" ")[1]);
        assertTrue(StringUtils.isHttpUrl("https://www.example.com/a"));
        assertFalse(StringUtils.isHttpUrl("plain text"));
    }
}
