/*
 * Abstract base that channels can extend to inherit defaults: the purchase service reports valid,
 * reconnecting and recent-history requests do nothing, and subscriptions are reported unsupported.
 */
package com.brilano.paymentsmall;

public abstract class ZenPaymentChannelBase implements ZenPaymentChannel {
	/**
	 * Numeric ids a subclass can record through SetPaymentChannel.
	 */
	public static final int ZenPaymentChannelGooglePlay   = 10000;
	public static final int ZenPaymentChannelAmazon       = 10001;
	
	private int m_iPaymentChannel = 0;
	
	protected void SetPaymentChannel(int iPaymentChannel) { m_iPaymentChannel = iPaymentChannel; }
	
	public ZenPaymentChannelBase(){}

	@Override
	public boolean isPurchaseServiceValid(){
		return true;
	}
	
	@Override
	public void reconnectService(){}
	
	@Override
	public void getRecentHistoryReceiptList() {
		// default it's not supported
	}

	@Override
	public boolean isSubscriptionsSupported() {
		// default it's not supported
		return false;
	}
}
