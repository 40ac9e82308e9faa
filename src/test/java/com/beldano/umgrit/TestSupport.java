package com.beldano.umgrit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.beldano.umgrit.activitys.MainActivity;
import com.beldano.umgrit.utils.PrefUtils;
import com.beldano.umgrit.web.WebInterfaceHelper;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the app as a user would and plays the page's side of the JavaScript bridge. */
public final class TestSupport {

    /** The backend stand-in from stubs/, on 127.0.0.1:443 (idempotent). */
    public static void backend() {
        BackendServer.start();
    }

    /** MainActivity from its own start, privacy agreed, permissions answered, home page loaded. */
    public static MainActivity startMain() {
        forgetFileProviderRoots();
        PrefUtils.setBoolean("privacy_agreement", true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.onRequestPermissionsResult(17, new String[0], new int[0]);
        waitFor(() -> js() != null);
        return activity;
    }

    /** FileProvider caches its roots per JVM, while each test gets a new external storage folder. */
    public static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The page calls WebInter.event(json). */
    public static void page(String json) {
        new WebInterfaceHelper.WebInter().event(json);
        idle();
    }

    /** The last URL (or javascript: call) the app handed to the page's WebView. */
    public static String js() {
        return shadowOf(WebInterfaceHelper.mWebView).getLastLoadedUrl();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in 10 s");
    }
}
