/*
 * Tests the ad jobs end to end by calling Engine.bridge the way the engine does, then reading back
 * the native calls Engine records under each name. Each test starts from a freshly set-up
 * SolitaireJS activity and a cleared ZenAdManager singleton. It registers channels with an init
 * call, loads them with LoadAD, and shows interstitials or banners by channel, by slot or by ecpm
 * order. Assertions mostly compare the argument list of the latest recorded call, so Engine.clear
 * runs before any step whose calls must not mix with earlier ones. The main looper is idled
 * wherever the checked effect is only seen after posted work runs.
 */
package com.brilano.ad;

import static engine.Engine.bridge;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilano.zensdk.ZenSDKJNIBridge;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.google.android.gms.ads.AdView;
import com.google.android.ump.UserMessagingPlatform;
import com.torreno.ad.FyberInterstitialViewController;

import engine.Engine;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import net.brilano.SolitaireJS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Interstitials, channel banners, consent and the ad inspector, through the bridge as the engine calls it. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    /**
     * Empty id array, passed where a channel is given no interstitial units or no banner units.
     */
    private static final String[] NONE = new String[0];
    /**
     * Cache-configs JSON passed as the same argument of every channel init in this class.
     */
    private static final String CACHE_CONFIGS = "{\"cacheRoundNum\":3,\"cacheInterval\":30}";
    /**
     * Built anew in setUp; its activity supplies the content view the banners attach to, and
     * tearDown ends its lifecycle.
     */
    private ActivityController<SolitaireJS> controller;

    @Before
    public void setUp() throws Exception {
        // The ad manager outlives a test in Robolectric's sandbox, with the channels it registered.
        Field instance = ZenAdManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // This runs before the activity is built, so the activity's own start does not see the
        // previous test's manager.
        instance.set(null, null);
        controller = Robolectric.buildActivity(SolitaireJS.class).setup();
        // Runs whatever the activity's setup posted to the main looper before the test body
        // starts.
        ShadowLooper.idleMainLooper();
        // Drops the calls recorded during startup, so last() and Engine.calls see only this test's
        // calls.
        Engine.clear();
    }

    @After
    public void tearDown() {
        // Ends the lifecycle in the usual order so each test's activity is torn down before the
        // next one is built.
        controller.pause().stop().destroy();
    }

    /**
     * Turns the latest recorded call's arguments into a List, so assertEquals can compare them
     * with Arrays.asList. It returns null when nothing was recorded under that name, which the
     * assertNull checks rely on.
     */
    private static List<Object> last(String nativeName) {
        Engine.Call call = Engine.last(nativeName);
        return call == null ? null : Arrays.asList(call.args);
    }

    /**
     * Only the interstitial and banner id arrays vary; the count 4, the "[]" JSON, the empty
     * strings and CACHE_CONFIGS stay fixed, in the same positions the other channel inits here
     * use.
     */
    private static void initAdmob(String[] interstitialIds, String[] bannerIds) throws Exception {
        bridge("initAdmob", interstitialIds, 4, "[]", "", "", bannerIds, "", CACHE_CONFIGS);
    }

    @Test
    public void interstitialByChannel() throws Exception {
        initAdmob(new String[]{"adm_1", "adm_2"}, NONE);
        // Registration sends the channel name, 100 and two false flags; the banner-only init in
        // channelBanners sends the same values.
        assertEquals(Arrays.asList("channel_admob", 100, false, false), last("OnRegisterAdChannel"));
        bridge("LoadAD");
        // Two load successes for two units: this LoadAD loads every unit of the channel, not just
        // the first.
        assertEquals(2, Engine.calls("nativeLoadAdSucceeded").size());
        assertEquals(true, bridge("isAdChannelReady", "channel_admob"));
        // The loaded ids come back in no order the test relies on, so they are sorted before
        // comparison.
        String[] loaded = (String[]) bridge("getLoadedAdUnitIds");
        Arrays.sort(loaded);
        assertArrayEquals(new String[]{"adm_1", "adm_2"}, loaded);

        // Cleared so the assertions below see only what this show sends.
        Engine.clear();
        bridge("ShowAdByChannel", "channel_admob", 7);
        // The first unit has the highest priority; it is loaded again once shown.
        assertEquals("adm_1", last("nativeAdShow").get(1));
        assertEquals(Arrays.asList("channel_admob", "adm_1"), last("nativeAdShowSucceed"));
        List<Object> shown = last("nativeShowAdSucceeded");
        assertEquals(Arrays.asList("channel_admob", 7, "adm_1"), shown.subList(0, 3));
        // The fourth argument of nativeShowAdSucceeded is an int array, {0, 1} in this case.
        assertArrayEquals(new int[]{0, 1}, (int[]) shown.get(3));
        // onAdFinished carries the channel, the caller's tag (7 here) and a result. In these tests
        // the result is 0 after a shown ad, 1 after a failed show and 2 when nothing could be
        // shown at once.
        assertEquals(Arrays.asList("channel_admob", 7, 0), last("onAdFinished"));
        assertEquals(Arrays.asList("channel_admob", "adm_1"), last("nativeTryLoadAd"));
    }

    @Test
    public void slotServesFromItsChannels() throws Exception {
        // Slot config: a priority per network, admob with one unit and one androidParams entry,
        // facebook with no units, and aol_with_floors left empty.
        bridge("initAdChannelSlot", "level", "{\"loadOnce\":false,\"priority\":{\"admob\":2,\"facebook\":1,\"aol_with_floors\":0},"
                + "\"admob\":{\"android\":[\"slot_1\"],\"androidParams\":[{\"interval\":5,\"count\":2}],\"cacheStrategy\":4},"
                + "\"facebook\":{\"android\":[],\"androidParams\":[],\"cacheStrategy\":4},\"aol_with_floors\":{}}");
        // A slot registers under its own name with 10 and a true last flag, where plain channels
        // send false.
        assertEquals(Arrays.asList("level", 10, false, true), last("OnRegisterAdChannel"));
        bridge("LoadAD");
        assertEquals(true, bridge("isAdChannelReady", "level"));
        bridge("ShowAdByChannel", "level", 4);
        // The show ends on the inner channel named level_channel_admob, the slot's name joined to
        // the admob channel, so the slot served through its only network with units.
        assertEquals(Arrays.asList("level_channel_admob", 4, 0), last("onAdFinished"));

        // A missing network keeps the ones before it; a slot with none fails its shows.
        bridge("initAdChannelSlot", "bonus", "{\"loadOnce\":false,\"admob\":{\"android\":[\"slot_2\"],"
                + "\"androidParams\":[{\"interval\":5,\"count\":2}],\"cacheStrategy\":4},\"facebook\":{}}");
        bridge("LoadAD");
        assertEquals(true, bridge("isAdChannelReady", "bonus"));
        // Only loadOnce is given, so this slot has no networks at all.
        bridge("initAdChannelSlot", "empty", "{\"loadOnce\":false}");
        bridge("ShowAdWhenReady", "empty", 5);
        // The failure is reported at once, with result 1.
        assertEquals(Arrays.asList("empty", 5, 1), last("onAdFinished"));
    }

    @Test
    public void aFyberInterstitialThatCannotShowIsReportedAsFailed() throws Exception {
        // Fyber init takes an app id first, then the same arguments as initAdmob, then a trailing
        // number (20).
        bridge("initFyberAdWithFloors", "fyber_app", new String[]{"fyb_1"}, 4, "[]", "", "", NONE, "", CACHE_CONFIGS, 20);
        bridge("LoadAD");
        // Fetches the loaded unit object from the manager so the test can reach into it and break
        // its ad.
        FyberInterstitialViewController unit = (FyberInterstitialViewController)
                ZenAdManager.getInstance().getAdChannel("channel_fyber").getLoadedAdUnits().get("fyb_1");
        // The spot's ad is gone by the time of the show.
        Field spot = FyberInterstitialViewController.class.getDeclaredField("m_spot");
        // m_spot is private, so reflection is needed to destroy the spot before the show.
        spot.setAccessible(true);
        ((InneractiveAdSpot) spot.get(unit)).destroy();
        // The channel still counts as loaded, so the show is attempted and fails.
        bridge("ShowAdByChannel", "channel_fyber", 7);
        assertEquals(Arrays.asList("channel_fyber", 7, 1), last("onAdFinished"));
        // A failed show also sends nativeShowAdFailed with the channel and tag only.
        assertEquals(Arrays.asList("channel_fyber", 7), last("nativeShowAdFailed"));

        // The next load succeeds; the ad fails while it is shown.
        bridge("LoadAD");
        // After the reload the channel is ready again, so the failed show did not leave it broken.
        assertEquals(true, bridge("isAdChannelReady", "channel_fyber"));
        // Called on the unit directly with tag 8, then fed an error-state callback with null
        // arguments.
        unit.showInterstitial(8);
        unit.onAdEnteredErrorState(null, null);
        // The onAdFinished report is only seen after the main looper runs.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("channel_fyber", 8, 1), last("onAdFinished"));
    }

    @Test
    public void showWhenReadyLoadsAndThenShows() throws Exception {
        bridge("initMaxRebornAdWithFloors", new String[]{"max_1"}, 4, "[]", "", "", NONE, "", CACHE_CONFIGS, 50);
        // The trailing 50 given to the init is what registration reports as its second value.
        assertEquals(Arrays.asList("channel_maxReborn", 50, false, false), last("OnRegisterAdChannel"));
        // Init alone loads nothing, so the channel is not ready before the show request.
        assertEquals(false, bridge("isAdChannelReady", "channel_maxReborn"));

        // Two reports for one request, in order: 2 because nothing is ready now, then 0 once the
        // unit has loaded and shown.
        bridge("ShowAdWhenReady", "channel_maxReborn", 3);
        List<Engine.Call> finished = Engine.calls("onAdFinished");
        assertEquals(2, finished.size());
        assertEquals(Arrays.asList("channel_maxReborn", 3, 2), Arrays.asList(finished.get(0).args));
        assertEquals(Arrays.asList("channel_maxReborn", 3, 0), Arrays.asList(finished.get(1).args));
        assertEquals("max_1", last("nativeAdShow").get(1));
        // The close time counts from the deferred show.
        int closeTime = (int) last("nativeAdClosed").get(2);
        // The elapsed time varies between runs, so only its range is checked, in ms up to one
        // minute.
        assertTrue(closeTime >= 0 && closeTime < 60000);
    }

    @Test
    public void byEcpmOrderWithEcpmDataAndTheIgnoreList() throws Exception {
        bridge("initFyberAdWithFloors", "fyber_app", new String[]{"fyb_1"}, 4, "[]", "", "", NONE, "", CACHE_CONFIGS, 20);
        bridge("LoadAD");
        // The ecpm list spans two channels and includes "gone", a unit no channel has.
        bridge("setEcpmData", "[{\"ecpm\":1.5,\"unitId\":\"adm_1\",\"partner\":\"channel_admob\"},"
                + "{\"ecpm\":3,\"unitId\":\"fyb_1\",\"partner\":\"channel_fyber\"},"
                + "{\"ecpm\":2,\"unitId\":\"gone\",\"partner\":\"channel_admob\"}]");
        Engine.clear();
        // Highest ecpm first: fyb_1 at 3 beats gone at 2 and adm_1 at 1.5. adm_1 has no channel
        // yet anyway, so fyb_1 is shown.
        bridge("showAdByEcpmsWithRTB", 6);
        assertEquals("fyb_1", bridge("getUnitIdOfAdShown"));
        assertEquals(Arrays.asList("channel_fyber", 6, 0), last("onAdFinished"));

        initAdmob(new String[]{"adm_1"}, NONE);
        bridge("LoadAD");
        // The ignore list is set through the JNI bridge class rather than Engine.bridge.
        ZenSDKJNIBridge.configIgnoreAds("[{\"channel\":\"channel_fyber\",\"timeline\":[\"level_end\"]}]");
        // Plain readiness ignores the ignore list; only the Excep variant with the listed timeline
        // says no.
        assertEquals(true, bridge("isAdChannelReady", "channel_fyber"));
        assertEquals(false, bridge("isAdChannelReadyExcep", "channel_fyber", "level_end"));
        assertEquals(true, bridge("isAdChannelReadyExcep", "channel_fyber", "level"));

        // fyb_1 is worth more but the fyber channel is ignored at the end of a level.
        Engine.clear();
        // Walked in the given order: fyb_1 is skipped for level_end, gone is loaded by no channel,
        // so adm_1 is served.
        bridge("showAdByEcpms", new String[]{"fyb_1", "gone", "adm_1"}, 5, "level_end");
        assertEquals("adm_1", bridge("getUnitIdOfAdShown"));
        assertEquals(Arrays.asList("channel_admob", 5, 0), last("onAdFinished"));
    }

    @Test
    public void channelBanners() throws Exception {
        initAdmob(NONE, new String[]{"ban_1", "ban_2"});
        assertEquals(Arrays.asList("channel_admob", 100, false, false), last("OnRegisterAdChannel"));
        // Banners count as ready right after init, with no LoadAD call.
        assertEquals(true, bridge("IsBannerAdReadyByChannel", "channel_admob"));
        // The banner state is an int array; an unknown channel gives an empty one, as
        // mistakesAreHarmless checks.
        assertArrayEquals(new int[]{1, 1}, (int[]) bridge("queryBannerAdStateByChannel", "channel_admob"));

        // The first banner unit is shown; the two flags are both true here, and the false second
        // flag later in this test delays the show until rotation.
        bridge("ShowBannerAdByChannel", "channel_admob", true, true);
        assertEquals(Arrays.asList("channel_admob", "ban_1"), last("nativeBannerShowSucceeded"));
        // The banner view is expected as the last child added to the activity's content frame.
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertTrue(banner instanceof AdView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A shown banner moves to the top; a hidden one stays off the screen.
        bridge("SetBannerPositionByChannel", "channel_admob", 1);
        // Repositioning keeps the same parent and only changes the layout gravity.
        assertSame(content, banner.getParent());
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        bridge("HideBannerAdByChannel", "channel_admob");
        assertEquals(Arrays.asList("channel_admob", "ban_1"), last("nativeBannerHide"));
        // Hiding detaches the view from the content frame rather than only making it invisible.
        assertNull(banner.getParent());
        bridge("SetBannerPositionByChannel", "channel_admob", 0);
        assertNull(banner.getParent());

        // A fyber channel with a banner id only and no interstitial units.
        bridge("initFyberAdWithFloors", "fyber_app", NONE, 4, "[]", "", "", new String[]{"fyb_ban"}, "", CACHE_CONFIGS, 20);
        bridge("ShowBannerAdByChannel", "channel_fyber", true, true);
        // This channel sends nativeBannerShow before nativeBannerShowSucceeded.
        assertEquals(Arrays.asList("channel_fyber", "fyb_ban"), last("nativeBannerShow"));
        assertEquals(Arrays.asList("channel_fyber", "fyb_ban"), last("nativeBannerShowSucceeded"));
        bridge("HideBannerAdByChannel", "channel_fyber");

        // Asked for in landscape only while in portrait: the banner shows, with its ad, on rotation.
        Engine.clear();
        // Cleared first, so the null below proves this call sent no success of its own.
        bridge("ShowBannerAdByChannel", "channel_fyber", true, false);
        assertNull(last("nativeBannerShowSucceeded"));
        // Copies the current configuration and changes only its orientation, then delivers it
        // through the controller as a rotation.
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("channel_fyber", "fyb_ban"), last("nativeBannerShowSucceeded"));
        // The last child of content is a container holding one view, the banner's ad.
        assertEquals(1, ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildCount());
        bridge("HideBannerAdByChannel", "channel_fyber");
        assertEquals(Arrays.asList("channel_fyber", "fyb_ban"), last("nativeBannerHide"));
    }

    @Test
    public void consentCalls() throws Exception {
        // The start asked for consent; the stand-in granted it.
        assertTrue(UserMessagingPlatform.getConsentInformation(controller.get()).canRequestAds());
        // Grant then revoke in a row; nothing is asserted for these two, only that the calls and
        // the posted work run.
        ZenSDKJNIBridge.grantConsent();
        ZenSDKJNIBridge.revokeConsent();
        ShadowLooper.idleMainLooper();
        ZenSDKJNIBridge.configCCPA();
        // configCCPA turns the manager's CCPA flag on.
        assertTrue(ZenAdManager.getInstance().isCCPAEnable());

        ZenSDKJNIBridge.ResetUMP();
        ShadowLooper.idleMainLooper();
        // After ResetUMP and the looper run, consent no longer allows ad requests.
        assertFalse(UserMessagingPlatform.getConsentInformation(controller.get()).canRequestAds());
    }

    @Test
    public void adInspector() throws Exception {
        // The dialog is only found after the main looper has run.
        ZenSDKJNIBridge.showMaxDebugger();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Ad inspector", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void mistakesAreHarmless() throws Exception {
        // An unknown channel, only empty ids, nothing loaded.
        bridge("ShowAdByChannel", "channel_nope", 1);
        // Unknown channels give no exception, no readiness and an empty banner state.
        bridge("ShowAdWhenReady", "channel_nope", 1);
        assertEquals(false, bridge("isAdChannelReady", "channel_nope"));
        assertEquals(0, ((int[]) bridge("queryBannerAdStateByChannel", "channel_nope")).length);
        // Ids that are all empty strings register no channel and report nothing.
        initAdmob(new String[]{""}, new String[]{""});
        assertNull(last("OnRegisterAdChannel"));
        assertNull(last("onAdFinished"));
        // A unit no channel loaded is reported on channel_invalid with result 2.
        bridge("showAdByEcpms", new String[]{"adm_1"}, 2, "");
        assertEquals(Arrays.asList("channel_invalid", 2, 2), last("onAdFinished"));

        // An ad that cannot be shown (the app is going away) is reported as failed.
        initAdmob(new String[]{"adm_1"}, NONE);
        bridge("LoadAD");
        // Finishing the activity before the show makes the loaded ad fail to show.
        controller.get().finish();
        bridge("ShowAdByChannel", "channel_admob", 9);
        assertEquals(Arrays.asList("channel_admob", 9, 1), last("onAdFinished"));
        assertEquals(Arrays.asList("channel_admob", 9), last("nativeShowAdFailed"));
    }
}
