package com.brilano.paymentsmall;

/**
 * One channel entry of a ZenPaymentChannelManagerConfig: the manager loads channel_class_name by
 * reflection; a channel marked selected wins over one marked is_default. Channels that need more
 * settings subclass this.
 */
public class ZenPaymentChannelConfig {
	/**
	 * SolitaireJS sets it from Class.getName, the fully qualified name.
	 */
	public String channel_class_name = "";
	public boolean selected = false;
	public boolean is_default = false;
}
