/*
 * Tests the cache rules of InterstitialViewManager directly, without the bridge, using
 * FakeInterstitialController units that record into the shared loads list. The assertions check
 * the order in which units load. Retry delays and intervals run on Robolectric's main looper
 * clock, which idle advances by exact milliseconds. The last two tests check ZenAdManager's ecpm
 * ordering and its ignore list on the singleton, which setUp clears before each test.
 */
package com.brilano.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brilano.types.AD_CACHE_STRATEGY;
import com.torreno.ad.FakeInterstitialController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The rules the ad jobs rest on: the cache strategies' order and retries, ecpm order, the ignore list. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    /**
     * Every fake unit is given this list; the tests read each unit's loads from it, in the order
     * they happened.
     */
    private final List<String> loads = new ArrayList<>();
    /**
     * Lets a test make a given unit fail or succeed by id.
     */
    private final Map<String, FakeInterstitialController> units = new HashMap<>();
    /**
     * Replaced each time manager() is called, which one test does twice.
     */
    private InterstitialViewManager manager;

    @Before
    public void setUp() throws Exception {
        // Cleared by reflection so the ecpm and ignore tests start from an empty ZenAdManager.
        Field instance = ZenAdManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Units in priority order (the first highest), each with a retry delay of 2 s and 3 tries. */
    private void manager(AD_CACHE_STRATEGY strategy, String... unitIds) {
        manager = new InterstitialViewManager("channel_test");
        // The strategy is set before the units are inserted.
        manager.setStrategy(strategy);
        for (int i = 0; i < unitIds.length; i++) {
            // Each unit gets a retry delay of 2 s and 3 tries.
            FakeInterstitialController unit = new FakeInterstitialController(unitIds[i], 2, 3, manager, loads);
            units.put(unitIds[i], unit);
            // Priority is length minus index: for a, b, c that gives 3, 2, 1, so the first id
            // ranks highest.
            manager.insertItem(unit, unitIds.length - i);
        }
    }

    /**
     * Reports a load failure with the reason "no fill", the same path a real unit would take.
     */
    private void fail(String unitId) {
        units.get(unitId).interstitialFailedToLoad("no fill");
    }

    /**
     * Advances the looper's clock, so delayed retries whose time falls inside ms run.
     */
    private void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void syncStrategiesLoadOneUnitAtATimeInPriorityOrder() {
        // Trace: a fails, so b loads; b fails, so c loads; c fails, so the chain wraps round to a.
        manager(AD_CACHE_STRATEGY.AD_CACHE_STRATEGY_SYNC, "a", "b", "c");
        manager.cache();
        fail("a");
        fail("b");
        fail("c");
        // The sync strategy wraps round after the last unit, and a load that succeeds ends the chain.
        units.get("a").interstitialDidLoad();
        // a's success stops the chain, so there is no fifth load before the display.
        assertEquals(Arrays.asList("a", "b", "c", "a"), loads);
        // A display starts again from the top.
        units.get("a").showInterstitial(1);
        // The dismiss after a's show starts loading again at a.
        units.get("a").interstitialDidDismiss();
        // Only a loads again, because it succeeds at once.
        assertEquals(Arrays.asList("a", "b", "c", "a", "a"), loads);

        loads.clear();
        units.clear();
        manager(AD_CACHE_STRATEGY.AD_CACHE_STRATEGY_SYNC_ONCE_ROUND, "a", "b");
        manager.cache();
        fail("a");
        fail("b");
        // Once round: no wrapping; a failed display starts the round again.
        assertEquals(Arrays.asList("a", "b"), loads);
        // The display failure is reported on b, yet the reload starts from a, the top of the
        // round.
        manager.onAdFailedToDisplay("b", 1);
        // Without this call the once-round strategy stays at two loads.
        assertEquals(Arrays.asList("a", "b", "a"), loads);
    }

    @Test
    public void asyncWithConfigRetriesAFailedUnitUpToItsTriesAfterItsDelay() {
        // AD_CACHE_STRATEGY_ASYNC falls back to the async-with-config strategy.
        manager(AD_CACHE_STRATEGY.AD_CACHE_STRATEGY_ASYNC, "a", "b");
        // Async loads every unit at once, in priority order.
        manager.cache();
        assertEquals(Arrays.asList("a", "b"), loads);

        fail("a");
        // The 2 s retry delay has not passed at 1999 ms, so there is still no third load.
        idle(1999);
        assertEquals(2, loads.size());
        // At exactly 2000 ms the retry of a runs.
        idle(1);
        assertEquals(Arrays.asList("a", "b", "a"), loads);
        // a's second and third failures: the second gets a retry after 2 s, the third none, even
        // after a minute.
        fail("a");
        idle(2000);
        fail("a");
        idle(60000);
        // a loaded three times in all, its initial load and two retries, which uses up its 3
        // tries.
        assertEquals(Arrays.asList("a", "b", "a", "a"), loads);

        // A display gives the units not loaded yet their full tries again and loads them at once.
        units.get("b").interstitialDidLoad();
        // A display restores a's tries and reloads it at once, giving load index 4.
        manager.onAdDisplayed("b", 1);
        assertEquals("a", loads.get(4));
        fail("a");
        // After this reload fails, the restored tries allow one more retry, after 2 s, so the size
        // becomes 6.
        idle(2000);
        assertEquals(6, loads.size());
    }

    @Test
    public void cacheWithConfigTriesOneUnitPerIntervalForTheConfiguredRounds() {
        manager(AD_CACHE_STRATEGY.AD_CACHE_STRATEGY_CACHE_WITH_CONFIG, "a", "b");
        // Two rounds with an interval of 1 s: nothing loads at once, then one unit loads each
        // second.
        manager.setCacheConfigs(2, 1);
        manager.cache();
        assertTrue(loads.isEmpty());
        // Each one-second step loads the next unit in turn, and the test fails it right away.
        for (String unitId : new String[]{"a", "b", "a", "b"}) {
            idle(1000);
            fail(unitId);
        }
        // Two rounds over two units make four loads, and no further ones come even after 10 s.
        idle(10000);
        assertEquals(Arrays.asList("a", "b", "a", "b"), loads);

        // With the rounds used up a display starts over; a success ends the tries.
        manager.onAdDisplayed("a", 1);
        // A second after the display, a loads again; its success ends the tries, so b does not
        // follow.
        idle(1000);
        units.get("a").interstitialDidLoad();
        idle(10000);
        assertEquals(Arrays.asList("a", "b", "a", "b", "a"), loads);
    }

    @Test
    public void ecpmDataIsKeptHighestFirstAndMalformedDataIsIgnored() {
        ZenAdManager adManager = ZenAdManager.getInstance();
        // b's ecpm is the string "3.25" and still ranks first; a and c tie at 1.5 and keep their
        // input order.
        adManager.setmEcpmJsonString("[{\"ecpm\":1.5,\"unitId\":\"a\",\"partner\":\"channel_admob\"},"
                + "{\"ecpm\":\"3.25\",\"unitId\":\"b\",\"partner\":\"channel_fyber\"},"
                + "{\"ecpm\":1.5,\"unitId\":\"c\",\"partner\":\"channel_maxReborn\"}]");
        assertArrayEquals(new String[]{"b", "a", "c"}, adManager.getOriginEcpmUnitId());
        // The entries keep their partner, here the channel of the highest one.
        assertEquals("channel_fyber", adManager.getmEcpmDataList().get(0).getmPartner());

        // An entry without a partner, and then text that is not JSON, each leave the earlier list
        // unchanged.
        adManager.setmEcpmJsonString("[{\"ecpm\":9,\"unitId\":\"d\"}]");
        adManager.setmEcpmJsonString("not json");
        assertArrayEquals(new String[]{"b", "a", "c"}, adManager.getOriginEcpmUnitId());
    }

    @Test
    public void ignoreListMatchesChannelAndTimelineExactly() {
        ZenAdManager adManager = ZenAdManager.getInstance();
        // Before any config, no channel is ignored.
        assertFalse(adManager.isIgnoreChannel("channel_admob", "level_end"));
        adManager.configIgnoreAds("[{\"channel\":\"channel_admob\",\"timeline\":[\"level_end\",\"pause\"]}]");

        // Both listed timelines match the listed channel.
        assertTrue(adManager.isIgnoreChannel("channel_admob", "level_end"));
        assertTrue(adManager.isIgnoreChannel("channel_admob", "pause"));
        // An unlisted timeline, or another channel with a listed timeline, does not match.
        assertFalse(adManager.isIgnoreChannel("channel_admob", "level"));
        assertFalse(adManager.isIgnoreChannel("channel_fyber", "level_end"));
    }
}
