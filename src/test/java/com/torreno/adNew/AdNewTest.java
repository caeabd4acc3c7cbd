/*
 * Exercises the rewarded-video and app-open ad managers through ZenSDKJNIBridge and reads, in
 * order, the callbacks they send the engine from the Engine call log. AdNewManager, AdRvFactory
 * and AdOpenManager keep process-wide static state, so setUp resets it by reflection before
 * building the activity, then clears the log. rv builds one item of the JSON array that
 * initNewRvAdManager takes. initRv and showRv idle the main looper after each bridge call so the
 * load and show work that was posted has run before any assertion. Finishing the activity is how
 * the tests make a show fail.
 */
package com.torreno.adNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brilano.zensdk.ZenSDKJNIBridge;
import com.torreno.adNew.adFactory.AdRvFactory;

import engine.Engine;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.brilano.SolitaireJS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Rewarded video and app-open ads, through the bridge as the engine calls it. */
@RunWith(RobolectricTestRunner.class)
public class AdNewTest {
    private ActivityController<SolitaireJS> controller;

    /**
     * Writes a private static field by name; getDeclaredField throws NoSuchFieldException for a
     * wrong name, so a renamed field makes setUp fail.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Before
    public void setUp() throws Exception {
        // The managers are process-wide singletons: each test starts from new ones.
        setStatic(AdNewManager.class, "mInstance", null);
        setStatic(AdRvFactory.class, "mInstance", null);
        setStatic(AdOpenManager.class, "mInstance", null);
        // The app-open flags and timestamps are reset too, so a ready or loading ad, or the
        // request throttle, does not carry over from an earlier test.
        setStatic(AdOpenManager.class, "isLoadingAd", false);
        setStatic(AdOpenManager.class, "isReady", false);
        setStatic(AdOpenManager.class, "isShowingAd", false);
        setStatic(AdOpenManager.class, "loadtime", 0L);
        setStatic(AdOpenManager.class, "lastRequestTime", 0L);
        controller = Robolectric.buildActivity(SolitaireJS.class).setup();
        ShadowLooper.idleMainLooper();
        // Cleared after the activity is set up so startup calls do not appear in the sequences
        // compared below.
        Engine.clear();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * delayToNextCache is fixed at 5 and expireTime at 3600; the retry test relies on the 5 for
     * the spacing of its retries.
     */
    static String rv(String partner, String unitId, int priority, int tryCacheTimes) {
        return "{\"partner\":\"" + partner + "\",\"unitId\":\"" + unitId + "\",\"delayToNextCache\":5,"
                + "\"tryCacheTimes\":" + tryCacheTimes + ",\"priority\":" + priority + ",\"expireTime\":3600}";
    }

    static void initRv(String... items) {
        ZenSDKJNIBridge.initNewRvAdManager("[" + String.join(",", items) + "]");
        ShadowLooper.idleMainLooper();
    }

    static void showRv() {
        ZenSDKJNIBridge.showRewardVideo();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Names of every recorded call, in order, for checking the exact callback sequence.
     */
    private static List<String> names() {
        List<String> names = new ArrayList<>();
        for (Engine.Call call : Engine.calls()) {
            names.add(call.name);
        }
        return names;
    }

    /**
     * Keeps only the first two arguments, channel name and unit id, so further arguments do not
     * affect comparisons; null if the call never happened.
     */
    private static List<Object> last(String nativeName) {
        Engine.Call call = Engine.last(nativeName);
        return call == null ? null : Arrays.asList(call.args).subList(0, 2);
    }

    @Test
    public void rewardedVideoWithItsReward() {
        // A single Admob item loads as soon as it is initialised: a try-load, then a success
        // reported under channel_admob.
        initRv(rv("Admob", "rv_admob", 1, 3));
        assertEquals(Arrays.asList("OnRewardedVideoTryLoad", "OnRewardedVideoLoadSucceededNew"), names());
        assertEquals(Arrays.asList("channel_admob", "rv_admob"), last("OnRewardedVideoLoadSucceededNew"));
        assertTrue(ZenSDKJNIBridge.isRewardVideoReady());

        Engine.clear();
        showRv();
        // Shown, begun, rewarded, ended, all under the channel's name; then the unit loads again.
        assertEquals(Arrays.asList("onRewardedVideoAdShowNew", "OnRewardedVideoBeginNew", "onRewardedVideoFinishedNew",
                "OnRewardedVideoEndNew", "OnRewardedVideoTryLoad", "OnRewardedVideoLoadSucceededNew"), names());
        for (Engine.Call call : Engine.calls()) {
            // Every call in the sequence carries the channel and the unit as its first two
            // arguments.
            assertEquals(Arrays.asList("channel_admob", "rv_admob"), Arrays.asList(call.args).subList(0, 2));
        }
        assertTrue(ZenSDKJNIBridge.isRewardVideoReady());

        // A show that fails (the app is going away) ends the video, and the unit loads again.
        controller.get().finish();
        Engine.clear();
        showRv();
        // Compared with the good show, Begin and Finished are missing, so no reward is given when
        // the show fails.
        assertEquals(Arrays.asList("onRewardedVideoAdShowNew", "OnRewardedVideoEndNew", "OnRewardedVideoTryLoad",
                "OnRewardedVideoLoadSucceededNew"), names());
        assertTrue(ZenSDKJNIBridge.isRewardVideoReady());
    }

    @Test
    public void maxRewardedVideoLoadsAndRewards() {
        // MaxReborn items report under channel_maxReborn.
        initRv(rv("MaxReborn", "rv_max", 1, 3));
        assertEquals(Arrays.asList("channel_maxReborn", "rv_max"), last("OnRewardedVideoLoadSucceededNew"));
        assertTrue(ZenSDKJNIBridge.isRewardVideoReady());

        Engine.clear();
        showRv();
        // Unlike Admob, this sequence has no show callback and no load right after the end.
        assertEquals(Arrays.asList("OnRewardedVideoBeginNew", "onRewardedVideoFinishedNew", "OnRewardedVideoEndNew"), names());
        // The next MAX ad is loaded 3 seconds after the close.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("channel_maxReborn", "rv_max"), last("OnRewardedVideoLoadSucceededNew"));
    }

    @Test
    public void theReadyItemWithTheLowestPriorityNumberIsShown() {
        // Admob items sort to [p0 (empty id, fails), p2, p3]; the MAX item has p1.
        initRv(rv("Admob", "rv_a3", 3, 1), rv("Admob", "", 0, 1), rv("Admob", "rv_a2", 2, 1), rv("MaxReborn", "rv_m1", 1, 1));
        // The empty-id item fails its only try because tryCacheTimes is 1, and the failure is
        // reported with an empty unit id.
        assertEquals(Arrays.asList("channel_admob", ""), last("OnRewardedVideoLoadFailedNew"));

        Engine.clear();
        showRv();
        // p0 failed, so the MAX item with p1 is the lowest-numbered ready item across both
        // partners.
        assertEquals(Arrays.asList("channel_maxReborn", "rv_m1"), last("OnRewardedVideoBeginNew"));
        // The MAX unit is not loaded again yet, so the best ready Admob item comes next.
        Engine.clear();
        showRv();
        assertEquals(Arrays.asList("channel_admob", "rv_a2"), last("OnRewardedVideoBeginNew"));
    }

    @Test
    public void aFailedLoadIsRetriedTryCacheTimesInAllAndBadConfigsMakeNoChannel() {
        // Text that is not JSON and an item with an unknown partner both make no channel, so
        // nothing loads and no call reaches the engine.
        ZenSDKJNIBridge.initNewRvAdManager("not json");
        initRv("{\"partner\":\"Unknown\",\"unitId\":\"rv_x\",\"delayToNextCache\":5,\"tryCacheTimes\":3,\"priority\":1}");
        assertTrue(Engine.calls().isEmpty());

        // An empty unit id makes every try fail; tryCacheTimes 3 is the total number of tries,
        // counting the first.
        initRv(rv("Admob", "", 1, 3));
        // A minute of looper time is far longer than the two 5 second delays, so any extra retry
        // would have been recorded.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        // The first try and two retries, 5 seconds apart; then it stops.
        assertEquals(3, Engine.calls("OnRewardedVideoTryLoad").size());
        assertEquals(3, Engine.calls("OnRewardedVideoLoadFailedNew").size());
        assertFalse(ZenSDKJNIBridge.isRewardVideoReady());

        // With no item ready, showing loads instead.
        Engine.clear();
        showRv();
        assertEquals(Arrays.asList("OnRewardedVideoTryLoad", "OnRewardedVideoLoadFailedNew"), names());
    }

    @Test
    public void appOpenAdLoadsShowsAndLoadsTheNext() throws Exception {
        // The app-open path is observed only through what it prints, so System.out is captured for
        // these calls and restored in finally even if an assertion fails.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            ZenSDKJNIBridge.loadAdOpen();
            ShadowLooper.idleMainLooper();
            assertTrue(ZenSDKJNIBridge.isAdOpenReady());

            ZenSDKJNIBridge.showAdOpen();
            ShadowLooper.idleMainLooper();
            // Still ready after the show because a new ad is loaded once the show is done, as the
            // log order checks below confirm.
            assertTrue(ZenSDKJNIBridge.isAdOpenReady());
        } finally {
            System.setOut(out);
        }
        String log = printed.toString();
        // The log must show a load, then a show, then an app-open line and a new load; searching
        // from the show's index makes the last two checks apply only to lines printed after it.
        int shown = log.indexOf("admob: show app open ca-app-pub-");
        assertTrue(log, log.indexOf("admob: load app open ca-app-pub-") >= 0 && shown > 0);
        assertTrue(log, log.indexOf("admob: app open ca-app-pub-", shown) > shown);
        assertTrue(log, log.indexOf("admob: load app open ca-app-pub-", shown) > shown);

        // A show that fails (the app is going away) drops the ad, so asking loads a new one.
        controller.get().finish();
        ZenSDKJNIBridge.showAdOpen();
        ShadowLooper.idleMainLooper();
        setStatic(AdOpenManager.class, "lastRequestTime", 0L); // as if the 10 s between requests were over
        // Asking returns false but starts a load, and idling lets that load finish so the next ask
        // returns true.
        assertFalse(ZenSDKJNIBridge.isAdOpenReady());
        ShadowLooper.idleMainLooper();
        assertTrue(ZenSDKJNIBridge.isAdOpenReady());
    }
}
