/*
 * Contract each payment channel implements for the manager: name and config access, init with the
 * Activity and result listener, Activity lifecycle hooks, product queries, purchases, owned
 * products, and a hook receiving purchase signature data.
 */
package com.brilano.payment.v1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

public interface ZenPaymentChannelV1 {
    public static String TAG = "zenpaymentchannel";

    public String getPaymentChannelName();

    public ZenPaymentChannelConfigV1 getConfig();

    public void init(ZenPaymentChannelConfigV1 config, Activity context, ZenPaymentListenerV1 listener);
    public void onCreate(Bundle savedInstanceState);
    public void onStart();
    public void onStop();
    public void onPause();
    public void onResume();
    public void onDestroy();
    /**
     * Return true only to claim the result, because the manager stops asking further channels at
     * the first true.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data);
    public void onNewIntent(Intent intent);

    public void requestProducts(final String[] productIdArr);
    public void purchase(String strSku);
    public List getOwnedProducts();

    public void iapAdSuccess(String Signature, String SignedData, String responseData);
}
