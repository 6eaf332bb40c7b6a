/*
 * Drives PermissionActivity through Robolectric from the manifest's launch intent and checks every
 * path. Each test checks what the activity started, whether it is finishing, the saved agreement
 * flag and the SDK stubs' log lines. Agreeing first initialises ads and tells game center, then
 * saves the flag. Storage permission decides whether permissions are requested before the game
 * opens. Refusing kills the process. A later launch after acceptance skips the agreement.
 */
package com.obvelix.railchampion.mi;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.obvelix.railchampion.mi.MyApplicationTest.lastLog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    /**
     * Expected full text of auto_link_privacy; its two bracketed titles are the spans that
     * firstLaunchShowsAgreementWithLinks expects to be links.
     */
    private static final String AGREEMENT = "您点击“同意”,表示您已阅读并同意《用户协议》及《隐私政策》。";
    /**
     * What the ad stub logs on init; debug=false means the config the app builds has debug off.
     */
    private static final String AD_INIT =
            "init appId=YOUR_MI_APP_ID packageName=com.obvelix.railchampion.mi debug=false";

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the screen the way the launcher does: from the manifest's launch intent. */
    private PermissionActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher entry stops being PermissionActivity.
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so any redirect to the game has already happened
        // when get() returns.
        return Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
    }

    /**
     * Reads the same file and key that agreeing writes; mode 0 is MODE_PRIVATE, and false means
     * nothing was saved.
     */
    private boolean accepted() {
        return app.getSharedPreferences("userAgreementResult", 0).getBoolean("userAgreementResult", false);
    }

    private static void assertOpensGame(PermissionActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start
        // in order.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static void assertShowsAgreement(PermissionActivity activity) {
        TextView text = activity.findViewById(R.id.auto_link_privacy);
        assertEquals(AGREEMENT, text.getText().toString());
        // Null here means the screen did not skip ahead to the game.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void firstLaunchShowsAgreementWithLinks() {
        PermissionActivity activity = launch();
        assertShowsAgreement(activity);
        TextView text = activity.findViewById(R.id.auto_link_privacy);
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        Spanned spanned = (Spanned) text.getText();
        // The loop below assumes the spans come back in text order: user agreement first, then
        // privacy policy.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        String[][] expected = {{"《用户协议》", PermissionActivity.user_link}, {"《隐私政策》", PermissionActivity.privacy_link}};
        assertEquals(expected.length, links.length);
        for (int i = 0; i < links.length; i++) {
            assertEquals(expected[i][0],
                    spanned.subSequence(spanned.getSpanStart(links[i]), spanned.getSpanEnd(links[i])).toString());
            // Calling onClick directly stands in for a tap; each link should start an ACTION_VIEW
            // intent for its URL.
            links[i].onClick(text);
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(expected[i][1], view.getDataString());
        }
    }

    @Test
    public void agreeWithoutStorageInitialisesSavesAndRequestsPermissions() {
        PermissionActivity activity = launch();
        activity.findViewById(R.id.privacy_agree).performClick();
        // Agreeing both initialises the ad stub and tells the game-center stub before the flag is
        // checked as saved.
        assertEquals(AD_INIT, lastLog("MiMoNewSdk"));
        assertEquals("onUserAgreed: the user agreed", lastLog("MiCommplatform"));
        assertTrue(accepted());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Storage is not granted by default under Robolectric, so both permissions are requested,
        // storage first.
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE}, request.requestedPermissions);
        // The screen stays open until the permission answer arrives.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void agreeWithStorageGrantedOpensGameAtOnce() {
        // Only storage is granted, yet no request follows, so the decision to ask rests on storage
        // alone.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        PermissionActivity activity = launch();
        activity.findViewById(R.id.privacy_agree).performClick();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertOpensGame(activity);
    }

    @Test
    public void anyPermissionAnswerOpensGame() {
        PermissionActivity activity = launch();
        activity.findViewById(R.id.privacy_agree).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Both denied still opens the game, so the result codes are not what decides.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertOpensGame(activity);
    }

    @Test
    public void disagreeKillsProcessAndNextLaunchAsksAgain() {
        launch().findViewById(R.id.privacy_disagree).performClick();
        // ShadowProcess only records the kill; the test keeps running, so the next launch is in
        // the same process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Refusing saves nothing, so the following launch must show the agreement again.
        assertFalse(accepted());
        assertShowsAgreement(launch());
    }

    @Test
    public void launchAfterAcceptanceInitialisesAdsAndOpensGame() {
        launch().findViewById(R.id.privacy_agree).performClick();
        // Clears earlier output so the next assertion sees only what the repeated onCreate logs.
        ShadowLog.clear();
        // Calling onCreate again stands in for a new process start; with acceptance saved, the
        // application now initialises ads, unlike
        // startInitialisesGameCenterButNoAdsBeforeAgreement.
        app.onCreate();
        assertEquals(AD_INIT, lastLog("MiMoNewSdk"));
        ShadowLog.clear();
        PermissionActivity activity = launch();
        // The activity initialises ads again on its own, then goes straight to the game without
        // showing the agreement.
        assertEquals(AD_INIT, lastLog("MiMoNewSdk"));
        assertOpensGame(activity);
    }
}
