package com.brilano.paymentsmall;

import java.util.List;

/**
 * Results of a payment channel. Result 0 is success; any other code is a failure described by the
 * error string.
 */
public interface ZenPaymentListener {
	void onPurchaseFinished(int result, ZenPaymentPurchaseData purchaseInfo, String errorMsg);
	void onReceiveProducts(int result, List<ZenPaymentSkuData> products, String errorMsg, String extraInfo);
	/**
	 * The list callbacks carry no result code; a failure shows only in the error string.
	 */
	void onGetUnverifiedReceiptList(List<ZenPaymentPurchaseData> purchaseInfos, String errorInfo);
	void onGetRecentHistoryReceiptList(List<ZenPaymentPurchaseData> purchaseInfos, String errorInfo);
	void onGetSubscriptionList(List<ZenPaymentPurchaseData> purchaseList, String errInfo);
	void onConsume(int result, String errorMsg);
	void onError(String errJsonInfo);
}
