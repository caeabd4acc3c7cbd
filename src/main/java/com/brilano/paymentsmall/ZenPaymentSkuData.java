package com.brilano.paymentsmall;

/**
 * One product of the store's catalogue; the price is the store's formatted price.
 */
public class ZenPaymentSkuData {
	private String productId;
	private String title;
	/**
	 * A display string, not a number.
	 */
	private String price;
	private String description;

	/**
	 * No argument is checked; the fields are not final, but nothing here changes them after
	 * construction.
	 */
	public ZenPaymentSkuData(String productId, String title, String price, String description) {
		this.productId = productId;
		this.title = title;
		this.price = price;
		this.description = description;
	}

	public String getProductId() { return productId; }
	public String getTitle() { return title; }
	public String getPrice() { return price; }
	public String getDescription() { return description; }
}
