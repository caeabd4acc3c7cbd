package com.brilano.payment.v1;

/**
 * One channel entry of a ZenPaymentChannelManagerConfigV1: the class loaded by reflection, and
 * whether it is the selected or the default channel.
 */
public class ZenPaymentChannelConfigV1 {
    public String channel_class_name = "";
    /**
     * Both flags start false, so an entry is neither selected nor default unless set.
     */
    public boolean selected = false;
    public boolean is_default = false;
}
