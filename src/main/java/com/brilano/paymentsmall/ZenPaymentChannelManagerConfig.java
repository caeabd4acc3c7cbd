/*
 * Collects the payment settings handed to ZenSDK.AddPaymentChannelsFromConfig: the activity, an
 * enable flag, and channel entries kept in the order they were added.
 */
package com.brilano.paymentsmall;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ZenPaymentChannelManagerConfig {
	public Activity context = null;
	public Boolean enable = false;

	public List<ZenPaymentChannelConfig> channel_configs = new ArrayList<ZenPaymentChannelConfig>();

	public void AddChannelConfig(ZenPaymentChannelConfig channelconfig)
	{
		channel_configs.add(channelconfig);
	}
}
