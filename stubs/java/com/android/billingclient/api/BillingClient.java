/*
 * Stand-in for Google Play Billing (com.android.billingclient): a plain store on the device.
 * Its catalogue (product id, type inapp/subs, title, description, price) is catalogue.json beside
 * this file. Connection always succeeds. launchBillingFlow answers unpaid (USER_CANCELED, no
 * purchase) unless a test has called setTestPurchasesPay(true); then the purchase gets an order id
 * and a distinct purchase token, stays owned until consumed (a subscription stays unacknowledged
 * until acknowledged) and is kept as the product's latest entry in the purchase history. Buying
 * an owned product answers ITEM_ALREADY_OWNED. The store keeps its purchases in the app's
 * preferences ("billingclient_standin"), as Play keeps them for the device's account.
 * Every call is printed as "billing: ..."; answers are posted to the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call works out its answer and writes the store right away, before it returns, and only the
 * listener call waits for the main looper; the real client does this work in the Play Store
 * service and can report a dropped connection, but onBillingServiceDisconnected is never called
 * here.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This does nothing, and build never checks that it was called, whereas the real Builder's
         * build throws when pending purchases were not enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(context, listener);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** Test switch: while true the billing flow pays; otherwise the user cancels. Only tests call it. */
    private static volatile boolean sTestPurchasesPay = false;

    public static void setTestPurchasesPay(boolean pay) {
        System.out.println("billing: test purchases " + (pay ? "pay" : "stay unpaid"));
        sTestPurchasesPay = pay;
    }

    private static List<JSONObject> sCatalogue;

    private final Context context;
    private final PurchasesUpdatedListener purchasesListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready = false;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.purchasesListener = listener;
    }

    public void startConnection(final BillingClientStateListener listener) {
        System.out.println("billing: startConnection -> OK");
        ready = true;
        handler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void endConnection() {
        System.out.println("billing: endConnection");
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The answer is fixed by the feature name alone: subscriptions always get OK and every other
     * feature gets ERROR, while the real client asks the Play Store on the device.
     */
    public BillingResult isFeatureSupported(String feature) {
        int code = FeatureType.SUBSCRIPTIONS.equals(feature) ? BillingResponseCode.OK : BillingResponseCode.ERROR;
        System.out.println("billing: isFeatureSupported " + feature + " -> " + code);
        return result(code);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skusList) {
            JSONObject product = product(sku);
            if (product != null && product.optString("type").equals(params.skuType)) {
                details.add(skuDetails(product));
            }
        }
        System.out.println("billing: querySkuDetails " + params.skusList + " (" + params.skuType + ") -> " + details.size() + " products");
        handler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK), details));
    }

    /**
     * The activity is ignored and no purchase screen appears; the outcome depends only on
     * ownership and the test switch, and the result returned at once is always OK.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String sku = params.skuDetails.getSku();
        final int code;
        final List<Purchase> purchases;
        if (findOwned(sku, "productId") != null) {
            code = BillingResponseCode.ITEM_ALREADY_OWNED;
            purchases = null;
        } else if (!sTestPurchasesPay) {
            code = BillingResponseCode.USER_CANCELED;
            purchases = null;
        } else {
            code = BillingResponseCode.OK;
            purchases = new ArrayList<>();
            purchases.add(buy(sku));
        }
        System.out.println("billing: launchBillingFlow " + sku + " -> " + code
                + (purchases != null ? " " + purchases.get(0).getOriginalJson() : ""));
        handler.post(() -> purchasesListener.onPurchasesUpdated(result(code), purchases));
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.purchaseToken;
        JSONObject owned = findOwned(token, "purchaseToken");
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        if (owned != null && SkuType.INAPP.equals(typeOf(owned))) {
            JSONArray kept = new JSONArray();
            JSONArray all = owned();
            for (int i = 0; i < all.length(); i++) {
                if (!token.equals(all.optJSONObject(i).optString("purchaseToken"))) kept.put(all.optJSONObject(i));
            }
            prefs().edit().putString("owned", kept.toString()).commit();
            code = BillingResponseCode.OK;
        }
        System.out.println("billing: consume " + token + " -> " + code);
        final int fCode = code;
        handler.post(() -> listener.onConsumeResponse(result(fCode), token));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        JSONArray all = owned();
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (int i = 0; i < all.length(); i++) {
            JSONObject purchase = all.optJSONObject(i);
            if (purchase.optString("purchaseToken").equals(params.purchaseToken)) {
                try {
                    purchase.put("acknowledged", true);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                code = BillingResponseCode.OK;
            }
        }
        prefs().edit().putString("owned", all.toString()).commit();
        System.out.println("billing: acknowledgePurchase " + params.purchaseToken + " -> " + code);
        final int fCode = code;
        handler.post(() -> listener.onAcknowledgePurchaseResponse(result(fCode)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final List<Purchase> purchases = new ArrayList<>();
        JSONArray all = owned();
        for (int i = 0; i < all.length(); i++) {
            JSONObject purchase = all.optJSONObject(i);
            if (params.productType.equals(typeOf(purchase))) {
                purchases.add(purchase(purchase.toString()));
            }
        }
        System.out.println("billing: queryPurchases (" + params.productType + ") -> " + purchases.size() + " owned");
        handler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases));
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        final List<PurchaseHistoryRecord> records = new ArrayList<>();
        JSONArray history = history();
        for (int i = history.length() - 1; i >= 0; i--) {
            JSONObject record = history.optJSONObject(i);
            if (skuType.equals(typeOf(record))) {
                try {
                    records.add(new PurchaseHistoryRecord(record.toString(), sign(record.toString())));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        System.out.println("billing: queryPurchaseHistory (" + skuType + ") -> " + records.size() + " records");
        handler.post(() -> listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), records));
    }

    // ---- the store ----

    private Purchase buy(String sku) {
        SharedPreferences prefs = prefs();
        int order = prefs.getInt("orders", 0) + 1;
        long now = System.currentTimeMillis();
        String token = "standin." + UUID.randomUUID().toString().replace("-", "");
        JSONObject purchase = new JSONObject();
        JSONObject record = new JSONObject();
        try {
            purchase.put("orderId", String.format("GPA.3300-0000-0000-%05d", order));
            purchase.put("packageName", context.getPackageName());
            purchase.put("productId", sku);
            purchase.put("purchaseTime", now);
            purchase.put("purchaseState", 0);
            purchase.put("purchaseToken", token);
            purchase.put("quantity", 1);
            purchase.put("acknowledged", false);
            record.put("productId", sku);
            record.put("purchaseTime", now);
            record.put("purchaseToken", token);
            record.put("quantity", 1);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        JSONArray owned = owned().put(purchase);
        // The history keeps the latest purchase of each product, consumed or not.
        JSONArray history = new JSONArray();
        JSONArray old = history();
        for (int i = 0; i < old.length(); i++) {
            if (!sku.equals(old.optJSONObject(i).optString("productId"))) history.put(old.optJSONObject(i));
        }
        history.put(record);
        prefs.edit().putInt("orders", order).putString("owned", owned.toString())
                .putString("history", history.toString()).commit();
        return purchase(purchase.toString());
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("billingclient_standin", Context.MODE_PRIVATE);
    }

    private JSONArray owned() {
        return array("owned");
    }

    private JSONArray history() {
        return array("history");
    }

    private JSONArray array(String key) {
        try {
            return new JSONArray(prefs().getString(key, "[]"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject findOwned(String value, String field) {
        JSONArray all = owned();
        for (int i = 0; i < all.length(); i++) {
            if (value.equals(all.optJSONObject(i).optString(field))) return all.optJSONObject(i);
        }
        return null;
    }

    private static String typeOf(JSONObject purchase) {
        JSONObject product = product(purchase.optString("productId"));
        return product == null ? "" : product.optString("type");
    }

    /** Not Play's RSA signature: a digest of the JSON, so each receipt carries a signature string. */
    private static String sign(String json) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Purchase purchase(String json) {
        try {
            return new Purchase(json, sign(json));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SkuDetails skuDetails(JSONObject product) {
        try {
            return new SkuDetails(product.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static synchronized JSONObject product(String sku) {
        if (sCatalogue == null) {
            sCatalogue = new ArrayList<>();
            try (InputStream in = BillingClient.class.getResourceAsStream("catalogue.json");
                 Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                JSONArray products = new JSONArray(scanner.next());
                for (int i = 0; i < products.length(); i++) sCatalogue.add(products.getJSONObject(i));
            } catch (Exception e) {
                throw new IllegalStateException("billing: cannot read catalogue.json", e);
            }
        }
        for (JSONObject product : sCatalogue) {
            if (product.optString("productId").equals(sku)) return product;
        }
        return null;
    }
}
