/*
 * Fills the shared purchase-data fields from a Google Play purchase or a history record, taking
 * only the first SKU; a null argument sets nothing.
 */
package com.brilano.payment;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.brilano.paymentsmall.ZenPaymentPurchaseData;

public class PurchaseDataGooglePlay extends ZenPaymentPurchaseData {

	public PurchaseDataGooglePlay(Purchase info)
	{
		if(info!=null)
		{
			purchaseId = info.getOrderId();
			signature = info.getSignature();
			productId = info.getSkus().get(0);
			receipt = info.getOriginalJson();
		}
	}

	public PurchaseDataGooglePlay(PurchaseHistoryRecord info)
	{
		if(info!=null)
		{
			// History records supply no order id here, so the purchase id is left empty.
			purchaseId = "";
			signature = info.getSignature();
			productId = info.getSkus().get(0);
			receipt = info.getOriginalJson();
		}
	}

}
