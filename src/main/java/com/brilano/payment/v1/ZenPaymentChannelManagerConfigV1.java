/*
 * Settings passed to ZenPaymentChannelManagerV1.createChannelsFromConfig: the Activity, the
 * purchase-enable flag, and the per-channel configs.
 */
package com.brilano.payment.v1;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ZenPaymentChannelManagerConfigV1 {
    public Activity context = null;
    public Boolean enable = false;

    public List<ZenPaymentChannelConfigV1> channel_configs = new ArrayList<ZenPaymentChannelConfigV1>();

    public ZenPaymentChannelManagerConfigV1() {
        channel_configs = new ArrayList<ZenPaymentChannelConfigV1>();
    }

    public void AddChannelConfig(ZenPaymentChannelConfigV1 channelconfig)
    {
        // Channels are later created and registered in the order their configs are added here.
        channel_configs.add(channelconfig);
    }
}
