/*
 * Drives NewBannerAdManager through ZenSDKJNIBridge the way the engine would, then checks two
 * things: the engine callbacks recorded by Engine, and the banner views in the activity's content
 * view. Because the manager keeps its state in static fields, setUp rewrites those fields by
 * reflection before it builds a fresh SolitaireJS activity. It then clears Engine, so each test
 * sees only the calls it causes. Every bridge helper idles the main looper after its call, so work
 * posted to the main thread has run before the next assertion.
 */
package com.brilano.newBannerAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brilano.zensdk.ZenSDK;
import com.brilano.zensdk.ZenSDKJNIBridge;
import com.google.android.gms.ads.AdView;

import engine.Engine;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.brilano.SolitaireJS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The new banners through the bridge as the engine calls it: show and hide, their order, rotation. */
@RunWith(RobolectricTestRunner.class)
public class NewBannerAdTest {
    /**
     * The activity for the current test: built in setUp and destroyed in tearDown, so no banner
     * views survive from one test into the next.
     */
    private ActivityController<SolitaireJS> controller;

    /**
     * The target is null because every field written here is static; a renamed field throws
     * NoSuchFieldException and fails setUp.
     */
    private static void setStatic(String name, Object value) throws Exception {
        Field field = NewBannerAdManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Before
    public void setUp() throws Exception {
        // NewBannerAdManager is all static: each test starts from no banners.
        setStatic("bannersMap", new LinkedHashMap<String, NewBannerAdBase>());
        // Each field goes back to an empty map, null, 0 or false, so shown ids and timings left by
        // an earlier test in the same JVM cannot change which banner this test shows.
        setStatic("mBannerShowTime", new HashMap<String, Long>());
        setStatic("mBannerRealShowTime", new HashMap<String, Long>());
        setStatic("mBannerIsShownUnitId", null);
        setStatic("mShouldDisplayTime", 0L);
        setStatic("mShouldDisplayTimestamp", 0L);
        setStatic("mGlobalBannerDisplayState", false);
        // The activity is built only after the reset, and the looper is idled so its startup work
        // finishes before Engine.clear drops the calls that startup made.
        controller = Robolectric.buildActivity(SolitaireJS.class).setup();
        ShadowLooper.idleMainLooper();
        Engine.clear();
    }

    @After
    public void tearDown() {
        // Stops the SDK timer started during the test, so its checks cannot fire against the next
        // test's fresh state.
        ZenSDK.cancelTimerTask();
        controller.pause().stop().destroy();
    }

    /**
     * Passes one zero per id as the int array, so init("admob", "nb_1", "nb_2") sends two ids with
     * {0, 0}; the idle lets the load results reach Engine.
     */
    private static void init(String channelName, String... ids) {
        ZenSDKJNIBridge.initNewBannerAd(ids, channelName, new int[ids.length]);
        ShadowLooper.idleMainLooper();
    }

    private static void show() {
        ZenSDKJNIBridge.showNewBanner();
        ShadowLooper.idleMainLooper();
    }

    private static void hide() {
        ZenSDKJNIBridge.hideNewBanner();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Turns the newest recorded call into a list of its arguments, so a test can compare it with
     * Arrays.asList; returns null when the name was never called.
     */
    private static List<Object> last(String nativeName) {
        Engine.Call call = Engine.last(nativeName);
        return call == null ? null : Arrays.asList(call.args);
    }

    /** The banners on screen: AdViews, and MAX banners' holders, in the content view. */
    private List<View> banners() {
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        List<View> banners = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // Only AdViews and LinearLayouts count as banners, so other children, such as the
            // plain View added in the rotation test, are ignored.
            if (child instanceof AdView || child instanceof LinearLayout) banners.add(child);
        }
        return banners;
    }

    private void rotateToLandscape() {
        // Copies the current configuration so that only the orientation differs;
        // configurationChange then delivers it to the running activity.
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void newBannersLoadShowAndHide() {
        init("admob", "nb_1", "nb_2");
        // One load success per id given to init: two ids, two calls.
        assertEquals(2, Engine.calls("nativeBannerLoadSucceeded").size());
        assertTrue(ZenSDKJNIBridge.isNewBannerReady());

        // Drops the load calls so that last() below can only see what show and hide report.
        Engine.clear();
        show();
        // With no order set, the first id passed to init is shown, reported as "channel_" plus the
        // channel name, then the unit id.
        assertEquals(Arrays.asList("channel_admob", "nb_1"), last("nativeBannerShowSucceeded"));
        assertEquals(1, banners().size());

        hide();
        assertEquals(Arrays.asList("channel_admob", "nb_1"), last("nativeBannerHide"));
        // Hiding also reports nativeBannerTime, besides the nativeBannerHide call for the same
        // unit.
        assertNotNull(Engine.last("nativeBannerTime"));
        assertEquals(0, banners().size());
    }

    @Test
    public void theFirstLoadedBannerInTheSetOrderIsShown() {
        // Three channels get loaded: admob with one real id and one empty id, then maxReborn, then
        // fyber.
        init("admob", "nb_a", "");
        init("maxReborn", "nbm_1");
        assertEquals(Arrays.asList("channel_maxReborn", "nbm_1"), last("nativeBannerLoadSucceeded"));
        init("fyber", "spot-1");

        // The empty id failed to load, so the next one in the order is shown.
        ZenSDKJNIBridge.setBannerOrders(new String[]{"", "nb_x", "nbm_1", "nb_a"});
        show();
        assertEquals(Arrays.asList("channel_maxReborn", "nbm_1"), last("nativeBannerShowSucceeded"));
        hide();

        // With an order of only nb_a, the admob banner is chosen even though the MAX banner was
        // shown before it.
        ZenSDKJNIBridge.setBannerOrders(new String[]{"nb_a"});
        show();
        assertEquals(Arrays.asList("channel_admob", "nb_a"), last("nativeBannerShowSucceeded"));
        assertEquals(1, banners().size());
        hide();

        // A fyber spot id is picked by the same ordering and reported as channel_fyber.
        ZenSDKJNIBridge.setBannerOrders(new String[]{"spot-1"});
        show();
        assertEquals(Arrays.asList("channel_fyber", "spot-1"), last("nativeBannerShowSucceeded"));
        assertEquals(1, banners().size());
    }

    @Test
    public void aLateBannerIsShownByTheTimerAndRotationPlacesTheBannerAgain() {
        // Shown before its load has come back: the timer's next check shows it.
        ZenSDKJNIBridge.initNewBannerAd(new String[]{"nb_late"}, "admob", new int[1]);
        show();
        // Runs one timer check by hand rather than waiting for the scheduled task; the idle after
        // it lets the show it posts complete.
        NewBannerAdManager.checkBannerAdTimerTask();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("channel_admob", "nb_late"), last("nativeBannerShowSucceeded"));

        // Something drawn over the banner; on rotation the banner is placed again, on top.
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        // The plain View becomes the last child, above the banner, until rotation places the
        // banner again.
        content.addView(new View(controller.get()));
        rotateToLandscape();
        assertEquals(1, banners().size());
        // Rotation re-adds the banner rather than adding a second one: the count stays one and the
        // AdView is the top child again.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof AdView);
    }

    @Test
    public void askingWhetherABannerIsReadyDoesNotShowOne() {
        ZenSDKJNIBridge.initNewBannerAd(new String[]{"nb_1"}, "admob", new int[1]);
        // Readiness is asked before the looper has idled, so the load has not reported yet and the
        // answer is false.
        assertFalse(ZenSDKJNIBridge.isNewBannerReady());
        ShadowLooper.idleMainLooper();
        // Even after the load finishes and a timer check runs, no banner appears, because show was
        // never requested.
        NewBannerAdManager.checkBannerAdTimerTask();
        ShadowLooper.idleMainLooper();
        assertNull(Engine.last("nativeBannerShowSucceeded"));
        assertEquals(0, banners().size());
    }

    @Test
    public void aFyberBannerKeepsItsAdAfterRotation() {
        init("fyber", "spot-1");
        show();
        rotateToLandscape();
        assertEquals(1, banners().size());
        // The fyber banner's holder still contains one child view after the configuration change.
        assertEquals(1, ((ViewGroup) banners().get(0)).getChildCount());
    }
}
