/*
 * Checks the device, app and locale info the engine reads through ZenSDKJNIBridge, ZenSDK,
 * ZNativeUtil and JSZenSystemService. It also covers the domain check, the account picker and link
 * opening, which answer the engine as recorded Engine calls. setUp clears the call log and fixes
 * ANDROID_ID before the activity is built, then idles the main looper and drains the activities
 * the launch started, so each test sees only what it starts itself. Results that arrive from a
 * background thread are polled with waitFor, and tearDown restores the default locale.
 */
package com.brilano.zensdk;

import static engine.Engine.bridge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;

import com.prirovik.libzensdkjs.JSZenSystemService;

import engine.Engine;

import net.brilano.SolitaireJS;
import net.brilano.ZNativeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

/** The engine's device and app info jobs, the domain check, the account picker and links, through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class ZenSDKTest {
    private ActivityController<SolitaireJS> controller;
    private Application context;
    /**
     * Captured when the test instance is made so tearDown can put back the process-wide default
     * locale that languageIdFollowsTheLocale changes.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        Engine.clear();
        context = RuntimeEnvironment.getApplication();
        // Set before the activity is built so anything reading the id at startup sees the same
        // fixed value the assertions compare against.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        controller = Robolectric.buildActivity(SolitaireJS.class).setup();
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes one intent per call, so looping until null empties the
        // queue the launch filled.
        while (shadowOf(context).getNextStartedActivity() != null) { }
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        controller.pause().stop().destroy();
    }

    /** Lets a background thread of the code finish while the main looper runs. */
    private static void waitFor(String nativeName) throws InterruptedException {
        // Polls up to 200 times at 25 ms, about 5 seconds, and idles the main looper each round so
        // answers posted to it reach the engine. On timeout it returns quietly and leaves the
        // failure to the assertion that follows.
        for (int i = 0; i < 200 && Engine.last(nativeName) == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void packageInfoAndIds() throws Exception {
        ZenPackageInfo info = ZenSDKJNIBridge.FetchPackageInfo();
        assertEquals("80", info.VersionCode);
        assertEquals("2.248.0", info.VersionName);
        assertEquals("com.lorvetor.basic3", ZenSDKJNIBridge.getPackageName());
        assertEquals("a1b2c3d4e5f60718", ZenSDKJNIBridge.getAndroidId());
        // ZNativeUtil.getUUID is expected to give back the Android ID set in setUp.
        assertEquals("a1b2c3d4e5f60718", ZNativeUtil.getUUID());
        assertFalse(ZenSDK.getAdjustId().isEmpty());
        assertNotEquals(ZenSDKJNIBridge.generateGuid(), ZenSDKJNIBridge.generateGuid());

        // The advertising id is filled in asynchronously, so this waits, with the same 5 second
        // bound as waitFor, until it is non-empty. 36 characters is the length of a UUID in its
        // hyphenated form.
        for (int i = 0; i < 200 && ZenSDKJNIBridge.getGaid().isEmpty(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(36, ZenSDKJNIBridge.getGaid().length());
    }

    @Test
    public void languageIdFollowsTheLocale() {
        // Each row is language, country and expected id. TW and HK Chinese give cht, while CN or
        // no country gives chs; ko, ja and id map to kr, jp and in, and fr passes through
        // unchanged.
        String[][] cases = {{"zh", "TW", "cht"}, {"zh", "HK", "cht"}, {"zh", "CN", "chs"}, {"zh", "", "chs"},
                {"ko", "KR", "kr"}, {"ja", "JP", "jp"}, {"id", "ID", "in"}, {"fr", "FR", "fr"}};
        for (String[] c : cases) {
            Locale.setDefault(new Locale(c[0], c[1]));
            // The message names the locale, so a failure shows which row broke.
            assertEquals(c[0] + "_" + c[1], c[2], ZenSDKJNIBridge.getLanguageId());
        }
        Locale.setDefault(Locale.GERMANY);
        assertEquals("DE", ZenSDKJNIBridge.getRegion());
        assertEquals("de", ZNativeUtil.GetLanguage());
    }

    @Test
    public void memoryStorageAndUptime() {
        // Memory must be a whole number followed by GB; storage only has to be non-empty.
        assertTrue(ZenSDK.getTotalMemory().matches("\\d+GB"));
        assertFalse(ZenSDK.getTotalStorage().isEmpty());
        // Robolectric's clock does not advance unless the looper is idled with time, so the value
        // read here equals the one read inside each call and the exact string comparison holds.
        assertEquals(Long.toString(SystemClock.elapsedRealtime()), ZNativeUtil.getSystemUpTime());
        assertEquals(Long.toString(SystemClock.elapsedRealtime()), JSZenSystemService.getSystemUpTime());
    }

    @Test
    public void domainCheckAnswersTheEngine() throws Exception {
        ZenSDKJNIBridge.checkIsDomainAvailable("localhost");
        waitFor("OnIsDomainAvailable");
        // The answer carries the domain first and the availability second.
        assertEquals("[localhost, true]", Engine.format(Engine.last("OnIsDomainAvailable").args));
    }

    @Test
    public void accountPickerAnswersTheEngineWithThePickedAccount() throws Exception {
        // Idling lets the picker start that was posted to the main looper happen before its
        // started-for-result intent is looked up.
        bridge("tryAccountPicker");
        ShadowLooper.idleMainLooper();
        ShadowActivity activity = shadowOf((Activity) controller.get());
        ShadowActivity.IntentForResult picker = activity.getNextStartedActivityForResult();
        activity.receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.com"));
        ShadowLooper.idleMainLooper();
        // RESULT_OK is passed on as its raw value -1, followed by the account name from
        // KEY_ACCOUNT_NAME.
        assertEquals("[-1, player@example.com]", Engine.format(Engine.last("OnAccountPickerResult").args));

        // The player cancels: no data comes back.
        bridge("tryAccountPicker");
        ShadowLooper.idleMainLooper();
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        // A cancel gives 0, the value of RESULT_CANCELED, and null for the name.
        assertEquals("[0, null]", Engine.format(Engine.last("OnAccountPickerResult").args));
    }

    @Test
    public void openUrlOpensTheLink() throws Exception {
        bridge("openUrl", "https://example.com/more-games");
        // The link is opened through the main looper, so it is idled before the started activity
        // is read.
        ShadowLooper.idleMainLooper();
        assertEquals("https://example.com/more-games", shadowOf(context).getNextStartedActivity().getDataString());
    }
}
