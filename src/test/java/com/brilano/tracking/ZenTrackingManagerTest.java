/*
 * Runs the engine's tracking calls through ZenSDKJNIBridge and checks what reaches Adjust and
 * Firebase Analytics, along with the deep-link parameters passed to the engine. start launches the
 * game, with a VIEW intent when a link is given, then records how many Adjust and Firebase entries
 * already exist. sent and logged return only the entries made after those marks. token reads an
 * event's Adjust token from the game's resources, so the tests follow the configured tokens.
 */
package com.brilano.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import com.adjust.sdk.Adjust;
import com.brilano.thirdparty.R;
import com.brilano.zensdk.ZenSDK;
import com.brilano.zensdk.ZenSDKJNIBridge;
import com.google.firebase.analytics.FirebaseAnalytics;

import engine.Engine;

import net.brilano.SolitaireJS;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The engine's tracking jobs through ZenSDKJNIBridge, and the Adjust deep link, on the Adjust and Firebase stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ZenTrackingManagerTest {
    /**
     * One value of each kind: a string, an int, a number too large for an int, a double, a boolean
     * and a nested object.
     */
    private static final String JSON = "{\"s\":\"a\",\"i\":3,\"l\":12345678901,\"d\":1.5,\"b\":true,\"o\":{\"x\":1}}";
    private ActivityController<SolitaireJS> app;
    /**
     * Counts taken once startup has finished, so events sent during launch are left out of sent()
     * and logged().
     */
    private int adjustMark;
    private int firebaseMark;

    /** Starts the game, opened by the link if there is one. */
    private void start(String link) {
        Engine.clear();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // A link starts the game with ACTION_VIEW and that URI; otherwise it starts with
        // ACTION_MAIN.
        if (link != null) intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        app = Robolectric.buildActivity(SolitaireJS.class, intent).setup();
        ShadowLooper.idleMainLooper();
        adjustMark = Adjust.recorded().size();
        firebaseMark = FirebaseAnalytics.logged().size();
    }

    /** The game's Adjust token of an event (resource items "event name:token"). */
    private String token(String event) {
        for (String item : app.get().getResources().getStringArray(R.array.adjust_event_tokens)) {
            // For an item "social_login:abc" and event social_login this returns "abc"; it returns
            // null when no item matches.
            if (item.startsWith(event + ":")) return item.substring(event.length() + 1);
        }
        return null;
    }

    @After
    public void tearDown() {
        app.pause().stop().destroy();
    }

    /** The Adjust events sent since start ("token {parameters}"). */
    private List<String> sent() {
        List<String> all = Adjust.recorded();
        List<String> result = new ArrayList<String>();
        for (String line : all.subList(adjustMark, all.size())) {
            // Keeps only trackEvent entries and strips the prefix, leaving "token {parameters}"
            // and anything after it, such as revenue.
            if (line.startsWith("trackEvent ")) result.add(line.substring("trackEvent ".length()));
        }
        return result;
    }

    private List<Pair<String, Bundle>> logged() {
        List<Pair<String, Bundle>> all = FirebaseAnalytics.logged();
        // A view of the entries logged after the mark, not a copy.
        return all.subList(firebaseMark, all.size());
    }

    @Test
    public void loginIsSentWithTheUser() {
        start(null);
        ZenSDKJNIBridge.TrackEventLogin("u1");
        assertEquals(1, sent().size());
        // The udid value varies, so only the part up to it is compared.
        assertTrue(sent().get(0), sent().get(0).startsWith(token("social_login") + " {social_user_id=u1, udid="));
    }

    @Test
    public void purchaseIsSentWithRevenueInUsd() {
        start(null);
        ZenSDKJNIBridge.TrackEventPurchase("u1", "Gold", "gold_1", 2.5f, "EUR");
        assertEquals(1, sent().size());
        String event = sent().get(0);
        assertTrue(event, event.startsWith(token("Purchase") + " {social_user_id=u1, udid="));
        // The amount 2.5 is sent as USD revenue, while the given currency EUR travels only in
        // currency_code.
        assertTrue(event, event.endsWith("transaction_id=gold_1, product_id=Gold, currency_code=EUR} revenue 2.5 USD"));
    }

    @Test
    public void levelIsSentOnlyWhenItsLevelHasAToken() {
        start(null);
        ZenSDKJNIBridge.TrackEventLevel("u1", "4");
        // Level 4 has no token and sends nothing; level 5 uses the token named level5_achieved.
        assertTrue(sent().isEmpty());
        ZenSDKJNIBridge.TrackEventLevel("u1", "5");
        assertEquals(1, sent().size());
        assertTrue(sent().get(0), sent().get(0).matches(token("level5_achieved") + " \\{social_user_id=u1, udid=.*, level_id=5\\}"));
    }

    @Test
    public void commonEventNeedsATokenAndItsInfo() {
        start(null);
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("coins", "10");
        ZenSDKJNIBridge.TrackEvent("no_token", info);
        ZenSDKJNIBridge.TrackEvent("after_show_ad", null);
        // Both an event without a token and a null info map send nothing.
        assertTrue(sent().isEmpty());
        ZenSDKJNIBridge.TrackEvent("after_show_ad", info);
        assertEquals(Arrays.asList(token("after_show_ad") + " {coins=10}"), sent());
    }

    @Test
    public void newEventReachesOnlyTheNamedProviderWithTypedValues() {
        start(null);
        // Naming firebase sends nothing to Adjust, and logs the event with typed bundle values.
        ZenSDKJNIBridge.TrackEventNew("firebase", "after_show_ad", JSON);
        assertTrue(sent().isEmpty());
        assertEquals(1, logged().size());
        assertEquals("after_show_ad", logged().get(0).first);
        Bundle b = logged().get(0).second;
        assertEquals("a", b.get("s"));
        assertEquals(Integer.valueOf(3), b.get("i"));
        assertEquals(Long.valueOf(12345678901L), b.get("l"));
        assertEquals(Double.valueOf(1.5), b.get("d"));
        assertEquals(Boolean.TRUE, b.get("b"));
        // 3 stays an Integer, 12345678901 becomes a Long, and the nested object is left out.
        assertFalse(b.containsKey("o"));

        // Naming adjust adds nothing to Firebase and sends every value as text, including the
        // nested object as JSON.
        ZenSDKJNIBridge.TrackEventNew("adjust", "after_show_ad", JSON);
        assertEquals(1, logged().size());
        assertEquals(Arrays.asList(token("after_show_ad") + " {s=a, i=3, l=12345678901, d=1.5, b=true, o={\"x\":1}}"), sent());
    }

    @Test
    public void adjustIdIsKnownAfterStart() {
        start(null);
        // After start the Adjust id is non-empty and matches what Adjust reports.
        assertFalse(ZenSDK.getAdjustId().isEmpty());
        assertEquals(Adjust.getAdid(), ZenSDK.getAdjustId());
    }

    @Test
    public void adjustDeepLinkWithRewardKeyReachesTheEngine() throws Exception {
        // The rk value goes to openAppByRewardKey, and every query parameter goes to
        // setUrlParameters as one JSON object.
        start("solitaire://open?rk=gift42&src=mail");
        assertEquals("gift42", Engine.last("openAppByRewardKey").arg(0));
        JSONObject params = new JSONObject((String) Engine.last("setUrlParameters").arg(0));
        assertEquals("gift42", params.getString("rk"));
        assertEquals("mail", params.getString("src"));
    }

    @Test
    public void adjustDeepLinkWithoutRewardKeyOnlySetsParameters() {
        start("solitaire://open?src=mail");
        // With no rk, openAppByRewardKey is never called, and only src reaches setUrlParameters.
        assertNull(Engine.last("openAppByRewardKey"));
        assertEquals("{\"src\":\"mail\"}", Engine.last("setUrlParameters").arg(0));
    }
}
