/*
 * Contract a payment channel implements so ZenPaymentChannelManager can drive it. init hands over
 * the config, the host activity and the listener meant to receive results. The lifecycle methods
 * are forwarded from the activity, and the void request methods return nothing, so their outcomes
 * have to come back through that listener.
 */
package com.brilano.paymentsmall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface ZenPaymentChannel {
	public static final String TAG                                 = "zenpaymentchannel";
	
	ZenPaymentChannelConfig getConfig();
	void init(ZenPaymentChannelConfig config, Activity context, ZenPaymentListener listener);
	String getPaymentChannelName();
	void onCreate(Bundle savedInstanceState);
	void onStart();
	void onStop();
	void onPause();
	void onResume();
	/**
	 * Return true when this channel handled the result; the manager then stops offering it to
	 * later channels.
	 */
	boolean onActivityResult(int requestCode, int responseCode, Intent intent);
	void onNewIntent(Intent intent);
	void onDestroy();
	
	// product list
	void requestProducts(final String[] skus, final String extraInfo);
	
	// purchase item
	void purchase(String sku);
	
	// get unverified product info
	void getUnverifiedReceiptList();
	
	// get recent history receipt list 
	void getRecentHistoryReceiptList();
	
	// consume purchase item
	void consume(String purchaseId);
	
	// subscription support
	boolean isSubscriptionsSupported();

	boolean isPurchaseServiceValid();
	void reconnectService();
}
