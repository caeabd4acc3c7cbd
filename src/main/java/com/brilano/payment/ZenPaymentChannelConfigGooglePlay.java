package com.brilano.payment;

import com.brilano.paymentsmall.ZenPaymentChannelConfig;

/**
 * Config of ZenPaymentChannelGooglePlay: the app's Play licence public key and the device id.
 */
public class ZenPaymentChannelConfigGooglePlay extends ZenPaymentChannelConfig {
	/**
	 * Empty until set; SolitaireJS fills it from the string resource google_play_public_key.
	 */
	public String google_public_key = "";
	public String device_id = "";
}
