/*
 * Checks under Robolectric what MyApplication does when the process starts, reading the log lines
 * written by the SDK stubs. Game-center init runs with the placeholder app id and key, while the
 * ad SDK stays silent until the user has agreed. A second test clears WebViewFactory's suffix by
 * reflection and shows that only a process whose name differs from the package gets a WebView
 * data-directory suffix. lastLog is also used by PermissionActivityTest.
 */
package com.obvelix.railchampion.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.webkit.WebViewFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    /**
     * ShadowLog keeps messages in order, so the last item is the newest; null means nothing was
     * logged under the tag.
     */
    static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void startInitialisesGameCenterButNoAdsBeforeAgreement() {
        assertEquals(MyApplication.class, RuntimeEnvironment.getApplication().getClass());
        assertEquals("Init appId=YOUR_MI_APP_ID appKey=YOUR_MI_APP_KEY", lastLog("MiCommplatform"));
        assertEquals("Init success", lastLog("Demo"));
        assertNull(lastLog("MiMoNewSdk"));
    }

    @Test
    public void onlyOtherProcessesGetWebViewDataDirectorySuffix() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric has already run onCreate once, so the suffix is cleared to make the first
        // check depend only on the explicit call below.
        ReflectionHelpers.setStaticField(WebViewFactory.class, "sDataDirectorySuffix", null);
        app.onCreate();
        assertNull(ReflectionHelpers.callStaticMethod(WebViewFactory.class, "getDataDirectorySuffix"));

        ShadowApplication.setProcessName("com.obvelix.railchampion.mi:remote");
        app.onCreate();
        assertEquals("com.obvelix.railchampion.mi:remote",
                ReflectionHelpers.callStaticMethod(WebViewFactory.class, "getDataDirectorySuffix"));
    }
}
