/*
 * Runs the engine's payment jobs through ZenSDKJNIBridge and checks the callbacks that Engine
 * records for them: product lists, purchases, consuming, receipt lists, service state and the V1
 * calls. Paying is off by default, so buy turns it on for a single purchase and then off again; a
 * test that needs owned items builds them with buy before it queries. The static helpers are
 * public because ZenPaymentChannelGooglePlayTest reuses them.
 */
package com.brilano.paymentsmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.brilano.zensdk.ZenSDKJNIBridge;

import engine.Engine;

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

/** The engine's payment jobs through ZenSDKJNIBridge, on the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ZenPaymentChannelManagerTest {
    /**
     * The game activity that the payment channel runs under; it is rebuilt for every test.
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

    /**
     * Idles the main looper before reading, so callbacks the bridge posted have reached Engine;
     * returns null if the name was never called.
     */
    public static Engine.Call last(String name) {
        ShadowLooper.idleMainLooper();
        return Engine.last(name);
    }

    /** Buys a product on a paying store; returns the purchase JSON the engine got. */
    public static JSONObject buy(String productId) throws Exception {
        // Paying is switched on for this one purchase and off again afterwards, so later Purchase
        // calls in the same test fail again.
        BillingClient.setTestPurchasesPay(true);
        ZenSDKJNIBridge.Purchase(productId);
        Engine.Call call = last("NativeDidCompletedTransaction");
        // Code 0 means success; any other code fails the calling test here, before the JSON is
        // read.
        assertEquals(0, call.arg(0));
        BillingClient.setTestPurchasesPay(false);
        return new JSONObject((String) call.arg(1));
    }

    @Test
    public void productListCarriesCatalogueAndExtraInfo() throws Exception {
        // The second argument comes back both as the callback's second argument and as extraInfo
        // on every product entry.
        ZenSDKJNIBridge.GetProductsInfo("[\"hints_5\",\"coins_1000\"]", "shop");

        Engine.Call call = last("NativeOnGetProductList");
        assertEquals("shop", call.arg(1));
        JSONArray products = new JSONArray((String) call.arg(0));
        assertEquals(2, products.length());
        JSONObject first = products.getJSONObject(0);
        assertEquals("hints_5", first.getString("productId"));
        assertEquals("5 Hints", first.getString("title"));
        assertEquals("$0.99", first.getString("price"));
        // error is 0 for a product that was found.
        assertEquals(0, first.getInt("error"));
        assertEquals("shop", first.getString("extraInfo"));
    }

    @Test
    public void unpaidPurchaseReachesEngineAsFailureWithItsCode() throws Exception {
        // Paying was switched off in setUp, so this purchase ends as USER_CANCELED.
        ZenSDKJNIBridge.Purchase("hints_5");

        Engine.Call call = last("NativeDidCompletedTransaction");
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, call.arg(0));
        // The same code is repeated inside the JSON as errorCode.
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED,
                new JSONObject((String) call.arg(1)).getInt("errorCode"));
    }

    @Test
    public void paidPurchaseIsConsumedByItsTokenAndNoLongerListed() throws Exception {
        JSONObject bought = buy("hints_5");
        assertEquals("hints_5", bought.getString("productId"));
        // A paid purchase carries an order id starting with "GPA." and a non-empty signature; its
        // purchaseToken sits inside the receipt JSON string.
        assertTrue(bought.getString("purchaseId").startsWith("GPA."));
        assertFalse(bought.getString("signature").isEmpty());
        String token = new JSONObject(bought.getString("receipt")).getString("purchaseToken");

        // Consuming goes by the purchase token, not the product id; result 0 means it was
        // consumed.
        ZenSDKJNIBridge.Consume(token);
        Engine.Call consumed = last("NativeOnConsumeTransaction");
        assertEquals(0, consumed.arg(0));

        ZenSDKJNIBridge.GetUnverifiedReceiptList();
        // With nothing left unverified, the list arrives as an empty string rather than as "[]".
        assertEquals("", last("NativeOnGetUnverifiedReceiptList").arg(0));
    }

    @Test
    public void receiptListsSplitOwnedItemsAndSubscriptionsAndKeepHistory() throws Exception {
        // Three purchases, of which hints_5 is consumed, leave coins_1000 unverified and
        // vip_weekly.sub as the subscription.
        String hintsToken = new JSONObject(buy("hints_5").getString("receipt")).getString("purchaseToken");
        buy("vip_weekly.sub");
        ZenSDKJNIBridge.Consume(hintsToken);
        buy("coins_1000");
        // Clears the purchase callbacks so that each last() below sees only the list replies.
        Engine.clear();

        ZenSDKJNIBridge.GetUnverifiedReceiptList();
        // One GetUnverifiedReceiptList call answers with both the unverified list and the
        // subscription list.
        JSONArray unverified = new JSONArray((String) last("NativeOnGetUnverifiedReceiptList").arg(0));
        assertEquals(1, unverified.length());
        assertEquals("coins_1000", unverified.getJSONObject(0).getString("productId"));
        JSONArray subs = new JSONArray((String) last("NativeOnGetSubscriptionList").arg(0));
        assertEquals(1, subs.length());
        JSONObject sub = subs.getJSONObject(0);
        assertEquals("vip_weekly.sub", sub.getString("productId"));
        // The channel acknowledged the subscription when it was bought.
        assertTrue(new JSONObject(sub.getString("receipt")).getBoolean("acknowledged"));

        // History has the in-app products, consumed ones included, without order ids.
        ZenSDKJNIBridge.GetRecentHistoryReceiptList();
        JSONArray history = new JSONArray((String) last("NativeOnGetRecentHistoryReceiptList").arg(0));
        // Two entries, hints_5 and coins_1000; the subscription is not among them.
        assertEquals(2, history.length());
        assertEquals("", history.getJSONObject(0).getString("purchaseId"));
        assertTrue(history.toString().contains(hintsToken));
    }

    @Test
    public void serviceStaysValidAcrossReconnect() {
        // Both checks hold right after the activity starts, with no explicit connect call.
        assertTrue(ZenSDKJNIBridge.isPurchaseServiceValid());
        assertTrue(ZenSDKJNIBridge.isSubscriptionsSupported());

        ZenSDKJNIBridge.reconnectService();
        ShadowLooper.idleMainLooper();

        assertTrue(ZenSDKJNIBridge.isPurchaseServiceValid());
        // Reconnecting reports no purchase error.
        assertNull(Engine.last("NativeOnPurchaseError"));
    }

    @Test
    public void v1CallsAnswerPaymentNotEnabled() {
        // Both V1 calls are answered as if payment were turned off.
        ZenSDKJNIBridge.PurchaseV1("hints_5");
        ZenSDKJNIBridge.GetProductsInfoV1(new String[] {"hints_5"});

        Engine.Call failed = last("NativeDidFailedTransaction");
        assertNull(failed.arg(0));
        // The failed transaction has a null first argument and 1 as its second, and no product
        // reply is sent at all.
        assertEquals(1, failed.arg(1));
        assertNull(Engine.last("NativeOnReceivedProducts"));
    }

    @Test
    public void malformedProductIdsMakeNoRequest() {
        // A comma list that is not a JSON array is rejected, so no product-list callback follows.
        ZenSDKJNIBridge.GetProductsInfo("hints_5, coins_1000", "shop");

        assertNull(last("NativeOnGetProductList"));
    }
}
