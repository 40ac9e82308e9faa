/*
 * Robolectric tests of page messages handled by the main activity: SMS invites to contacts,
 * sharing, map picks, the 'wxlogin' and 'bindWx' replies, payment replies, file download, and the
 * manifest entries for the push receiver and the entry activity. setUp starts the backend and main
 * activity and clears the intents started so far, so started() sees only what each test launches.
 * Most tests send JSON through page and check the next started intent or the string js() returns.
 */
package com.beldano.umgrit;

import static com.beldano.umgrit.TestSupport.js;
import static com.beldano.umgrit.TestSupport.page;
import static com.beldano.umgrit.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListView;

import com.beldano.umgrit.activitys.ContactActivity;
import com.beldano.umgrit.activitys.MainActivity;
import com.beldano.umgrit.activitys.WebMapActivity;
import com.beldano.umgrit.wxapi.WXEntryActivity;
import com.beldano.umgrit.xgpush.CustomPushReceiver;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.backend();
        main = TestSupport.startMain();
        shadowOf(main).clearNextStartedActivities();
    }

    private Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void contactsInviteBySms() {
        // Two contacts: one valid number written with spaces, and one short number, 12345.
        MatrixCursor phones = new MatrixCursor(new String[]{"_id", "display_name", "data1"});
        phones.addRow(new Object[]{1, "Li", "138 1234 5678"});
        phones.addRow(new Object[]{2, "Han", "12345"});
        // A fake provider under the contacts authority answers every query with the matrix cursor.
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new ContentProvider() {
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return phones; }
            public boolean onCreate() { return true; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        page("{type:'getContacts'}");
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class, started()).setup().get();
        ListView list = contacts.findViewById(R.id.lv_contacts);
        assertEquals(2, list.getCount());

        // Tapping the first row texts the number with its spaces removed: "138 1234 5678" becomes
        // smsto:13812345678.
        list.performItemClick(null, 0, 1);
        Intent sms = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13812345678", sms.getDataString());

        // The short number starts nothing and shows the wrong-number toast instead.
        list.performItemClick(null, 1, 2);
        assertNull(shadowOf(contacts).getNextStartedActivity());
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOpensChooser() {
        // Both share types must give a chooser titled with the page title, wrapping a send intent
        // whose text contains the URL.
        for (String type : new String[]{"umShare", "cardShare"}) {
            page("{type:'" + type + "',url:'https://x.example/a',title:'News',content:'c',desc:'d',sharelogo:'l'}");
            Intent chooser = started();
            assertEquals("News", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://x.example/a"));
        }
    }

    @Test
    public void mapPicksPlace() {
        assertEquals("javascript:reservePlace('116.4,39.9')", pick("getMap"));
        assertEquals("javascript:reserveGroupPlace('116.4,39.9')", pick("getGroupMap"));

        // With platform ios, the given 116.397428,39.90923 must reach the map screen shifted to
        // start with 116.40380 and 39.91557.
        page("{type:'getThisMap',platform:'ios',content:'116.397428,39.90923'}");
        assertTrue(started().getStringExtra("location").matches("116\\.40380\\d*,39\\.91557\\d*"));
    }

    private String pick(String type) {
        page("{type:'" + type + "'}");
        Intent open = started();
        WebMapActivity map = Robolectric.buildActivity(WebMapActivity.class, open).setup().get();
        WebView web = map.findViewById(R.id.web_map);
        // The map page must load from the default server.
        assertEquals("https://api.example/map.html", shadowOf(web).getLastLoadedUrl());
        ((WebMapActivity.MapInter) shadowOf(web).getJavascriptInterface("android")).choosePlace("116.4,39.9");
        // After the test calls the page's android bridge directly, Robolectric does not deliver
        // the map's result, so it is fed back to main by hand before js() is read.
        shadowOf(main).receiveResult(open, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        return js();
    }

    @Test
    public void wxLoginGivesUser() {
        // A null sign-in result must leave the page's last JavaScript unchanged.
        UMShareAPI.signIn(null);
        String before = js();
        page("{type:'wxlogin'}");
        assertEquals(before, js());

        // The one-entry sign-in map reaches the page as JSON inside single quotes, for both login
        // and bind.
        UMShareAPI.signIn(Collections.singletonMap("openid", "o1"));
        page("{type:'wxlogin'}");
        assertEquals("javascript:getWxData('{\"openid\":\"o1\"}')", js());
        page("{type:'bindWx'}");
        assertEquals("javascript:getBindWxData('{\"openid\":\"o1\"}')", js());
    }

    @Test
    public void payAnswersUnpaid() {
        // The payments must answer the page with -2 and 6001 respectively.
        page("{type:'wxPay',num_data:'0.01',umid:'u1'}");
        waitFor(() -> "javascript:getWxPayData(-2)".equals(js()));
        page("{type:'aliPay',num_data:'0.01',umid:'u1'}");
        waitFor(() -> "javascript:getAliPayData(6001)".equals(js()));
    }

    @Test
    public void downFileOpensFile() throws Exception {
        // Uploads note.txt first to obtain a real fullpath to download.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("filename0", "note.txt", RequestBody.create(null, "hello")).build();
        Response r = new OkHttpClient().newCall(new Request.Builder().url("https://files.example/files.lua").post(body).build()).execute();
        String url = new JSONArray(r.body().string()).getJSONObject(0).getString("fullpath");
        page("{type:'downFile',path:'" + url + "'}");
        // The download finishes on another thread, so the test waits for the viewer intent.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, started().getAction());
        // The file is saved under umFiles on external storage, named after the URL's last path
        // segment.
        File file = new File(Environment.getExternalStorageDirectory(), "umFiles/" + Uri.parse(url).getLastPathSegment());
        assertEquals("hello", new String(Files.readAllBytes(file.toPath())));

        // A missing file must show the download failure toast.
        page("{type:'downFile',path:'files/missing.txt'}");
        waitFor(() -> "文件下载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pushAndWxEntryRegistered() {
        PackageManager pm = main.getPackageManager();
        Intent push = new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(main.getPackageName());
        // The first receiver for the push action must be CustomPushReceiver, which shows the
        // manifest declares it.
        assertEquals(CustomPushReceiver.class.getName(), pm.queryBroadcastReceivers(push, 0).get(0).activityInfo.name);
        assertNotNull(pm.resolveActivity(new Intent().setClassName(main, WXEntryActivity.class.getName()), 0));
    }
}
