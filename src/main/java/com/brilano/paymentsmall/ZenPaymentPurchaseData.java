package com.brilano.paymentsmall;

/**
 * One purchase as the engine gets it; a channel's subclass fills the fields from its store's data.
 */
public class ZenPaymentPurchaseData {
	/**
	 * Protected and without setters, so only subclasses or this package write them; an unset field
	 * reads as null.
	 */
	protected String purchaseId;
	protected String signature;
	protected String productId;
	protected String receipt;

	public String getPurchaseId() { return purchaseId; }
	public String getSignature() { return signature; }
	public String getProductId() { return productId; }
	public String getReceipt() { return receipt; }
}
