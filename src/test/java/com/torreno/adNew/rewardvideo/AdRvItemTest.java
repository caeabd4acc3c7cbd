/*
 * Checks, with a started SolitaireJS activity under Robolectric, how a reward-video channel orders
 * and expires its items. The insert helper builds an item config from JSON and adds it to the
 * channel. The items helper reads the items back in the order the channel's visitor yields them.
 * The first test expects that order to follow priority, with ties in insertion order. The second
 * test expects that a ready item stops counting as ready once its expireTime has passed since it
 * was cached, so that the channel's pick moves to the next item.
 */
package com.torreno.adNew.rewardvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.brilano.SolitaireJS;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The rules of a channel's items: their order and their expiry. */
@RunWith(RobolectricTestRunner.class)
public class AdRvItemTest {
    /**
     * Built in setUp and torn down in tearDown for each test; insert hands its activity to the
     * channel.
     */
    private ActivityController<SolitaireJS> controller;
    /**
     * JUnit makes a new test-class instance for each test method, so each test gets an empty
     * channel and no items carry over.
     */
    private final AdRvChannelAdmob channel = new AdRvChannelAdmob();

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(SolitaireJS.class).setup();
        // Runs the main-thread work the activity posted at start-up before any test inserts items.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * expireTime -1 is used for an item that never times out, and 60 for one that times out after
     * the minute the second test moves its cache time back.
     */
    private void insert(String unitId, int priority, int expireTime) throws Exception {
        AdRvItemConfig config = new AdRvItemConfig();
        assertTrue(config.initConfig(new JSONObject("{\"partner\":\"Admob\",\"unitId\":\"" + unitId
                + "\",\"delayToNextCache\":5,\"tryCacheTimes\":1,\"priority\":" + priority + ",\"expireTime\":" + expireTime + "}")));
        channel.insertAdRvItem(controller.get(), config);
    }

    /**
     * Collects the items in visiting order, which the assertions treat as the channel's ranking.
     */
    private List<AdRvItemBase> items() {
        final List<AdRvItemBase> items = new ArrayList<>();
        channel.visitArrayAllItem(new AdRvItemVisitor() {
            @Override
            public void visitItem(AdRvItemBase item) {
                items.add(item);
            }
        });
        return items;
    }

    @Test
    public void itemsAreKeptByPriorityAndTiesKeepTheirOrder() throws Exception {
        insert("rv_3", 3, -1);
        insert("rv_1a", 1, -1);
        insert("rv_2", 2, -1);
        insert("rv_1b", 1, -1);
        List<String> ids = new ArrayList<>();
        for (AdRvItemBase item : items()) {
            ids.add(item.getUnitId());
        }
        // Priority 1 ranks first, and rv_1a stays ahead of rv_1b because it was inserted first.
        assertEquals(List.of("rv_1a", "rv_1b", "rv_2", "rv_3"), ids);
        // Right after insertion no item is ready yet; readiness comes only after the looper runs.
        assertFalse(channel.isAdReady());

        // Lets the queued caching work run, after which the top-ranked item is expected to be the
        // one picked.
        ShadowLooper.idleMainLooper();
        assertEquals("rv_1a", channel.getReadyItemWithHighPriority().getUnitId());
    }

    @Test
    public void aReadyItemTimesOutAfterItsExpireTime() throws Exception {
        insert("rv_expiring", 1, 60);
        insert("rv_lasting", 2, -1);
        ShadowLooper.idleMainLooper();
        AdRvItemBase expiring = items().get(0);
        AdRvItemBase lasting = items().get(1);
        assertTrue(expiring.isReady() && lasting.isReady());
        // It was cached just now, so it is still inside its 60 expireTime.
        assertFalse(expiring.isAdTimeOut());

        // As if both were cached a minute ago (the items read the wall clock).
        expiring.m_cacheTimestamp -= 60000;
        lasting.m_cacheTimestamp -= 60000;
        // Moving the cache time back 60000 ms, exactly 60 s, is enough for expireTime 60 to time
        // out, while -1 never does; the timed-out item also reports not ready, so the priority-2
        // item is picked.
        assertTrue(expiring.isAdTimeOut());
        assertFalse(lasting.isAdTimeOut());
        assertFalse(expiring.isReady());
        assertEquals("rv_lasting", channel.getReadyItemWithHighPriority().getUnitId());
    }
}
