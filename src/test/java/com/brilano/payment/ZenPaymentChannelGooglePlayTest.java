/*
 * Checks rules specific to the Google Play payment channel by calling ZenSDKJNIBridge and reading
 * the engine callbacks. It borrows two helpers from ZenPaymentChannelManagerTest: last, which
 * idles the main looper before it reads Engine, and buy, which makes one paid purchase. Paying is
 * switched off in both setUp and tearDown, so a Purchase call fails unless a test turns paying on,
 * either itself or through buy.
 */
package com.brilano.payment;

import static com.brilano.paymentsmall.ZenPaymentChannelManagerTest.buy;
import static com.brilano.paymentsmall.ZenPaymentChannelManagerTest.last;
import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;
import com.brilano.zensdk.ZenSDKJNIBridge;

import engine.Engine;

import java.util.List;

import net.brilano.SolitaireJS;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The Google Play channel's rules, through the bridge on the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ZenPaymentChannelGooglePlayTest {
    /**
     * The game activity that the channel runs under; it is rebuilt for every test.
     */
    private ActivityController<SolitaireJS> controller;

    @Before
    public void setUp() {
        BillingClient.setTestPurchasesPay(false);
        controller = Robolectric.buildActivity(SolitaireJS.class).setup();
        ShadowLooper.idleMainLooper();
        Engine.clear();
    }

    @After
    public void tearDown() {
        BillingClient.setTestPurchasesPay(false);
        controller.pause().stop().destroy();
    }

    @Test
    public void subscriptionIdQueriesTheWholeListAsSubscriptions() throws Exception {
        // The reply holds only vip_weekly.sub, so hints_5 does not appear when the list contains
        // an id ending in ".sub".
        ZenSDKJNIBridge.GetProductsInfo("[\"hints_5\",\"vip_weekly.sub\"]", "");

        JSONArray products = new JSONArray((String) last("NativeOnGetProductList").arg(0));
        assertEquals(1, products.length());
        assertEquals("vip_weekly.sub", products.getJSONObject(0).getString("productId"));
    }

    @Test
    public void unknownProductsGiveOneErrorEntry() throws Exception {
        ZenSDKJNIBridge.GetProductsInfo("[\"no_such_product\"]", "shop");

        JSONArray products = new JSONArray((String) last("NativeOnGetProductList").arg(0));
        assertEquals(1, products.length());
        // An unknown id still yields one entry, with an empty productId and the error as the
        // string "1".
        assertEquals("", products.getJSONObject(0).getString("productId"));
        assertEquals("1", products.getJSONObject(0).getString("error"));

        // Buying one fails.
        ZenSDKJNIBridge.Purchase("no_such_product");
        ShadowLooper.idleMainLooper();
        // The failed purchase reports result code 1 as its first argument.
        assertEquals(1, last("NativeDidCompletedTransaction").arg(0));
    }

    @Test
    public void alreadyOwnedItemIsAnsweredFromHistory() throws Exception {
        // Buys hints_5 without consuming it, so it stays owned; its token is kept for comparison
        // with the history entry.
        String token = new JSONObject(buy("hints_5").getString("receipt")).getString("purchaseToken");
        Engine.clear();
        // Paying is on, so the only reason this second purchase can fail is that the item is
        // already owned.
        BillingClient.setTestPurchasesPay(true);

        ZenSDKJNIBridge.Purchase("hints_5");
        ShadowLooper.idleMainLooper();

        List<Engine.Call> calls = Engine.calls("NativeDidCompletedTransaction");
        // Two callbacks in order: ITEM_ALREADY_OWNED first, then a success rebuilt from purchase
        // history with an empty purchaseId but the original token.
        assertEquals(2, calls.size());
        assertEquals(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, calls.get(0).arg(0));
        assertEquals(0, calls.get(1).arg(0));
        JSONObject fromHistory = new JSONObject((String) calls.get(1).arg(1));
        assertEquals("", fromHistory.getString("purchaseId"));
        assertEquals(token, new JSONObject(fromHistory.getString("receipt")).getString("purchaseToken"));
    }

    @Test
    public void productRequestReplaysUnconsumedOrders() throws Exception {
        // The purchase is never consumed, so it is still pending when the product list is
        // requested.
        String orderId = buy("coins_1000").getString("purchaseId");
        Engine.clear();

        ZenSDKJNIBridge.GetProductsInfo("[\"hints_5\"]", "");

        // Asking for products also reports the unconsumed order again as a successful transaction,
        // with the same purchaseId.
        Engine.Call replayed = last("NativeDidCompletedTransaction");
        assertEquals(0, replayed.arg(0));
        assertEquals(orderId, new JSONObject((String) replayed.arg(1)).getString("purchaseId"));
    }
}
