/*
 * Abstract base for payment channels that sends product lookups and SKU/pay-code translation to
 * native code, keyed by an integer channel id. Subclasses store their id with SetPaymentChannel.
 * Until a nonzero id is stored, the three instance lookups return null without calling native
 * code.
 */
package com.brilano.payment.v1;

public abstract class ZenPaymentChannelBaseV1 implements ZenPaymentChannelV1 {
    public final static int ZenPaymentChannelChinaMobileMM = 1;
    public final static int ZenPaymentChannelChinaMobileHeGame = 2;
    public final static int ZenPaymentChannelChinaTele = 3;
    public final static int ZenPaymentChannelChinaUni = 4;
    public final static int ZenPaymentChannelChinaUniSingle = 5;
    public final static int ZenPaymentChannelGooglePlay = 10000;
    public final static int ZenPaymentChannelAmazon = 10001;
    public final static int ZenPaymentChannelNaver = 10002;

    /**
     * 0 means no channel id has been set; the lookups below test for it.
     */
    private int m_iPaymentChannel = 0;

    protected void SetPaymentChannel(int iChannel) {
        m_iPaymentChannel = iChannel;
    }

    public ZenPaymentSkuDataV1[] GetProductsInfo() {
        if (m_iPaymentChannel == 0) return null;
        return NativeGetProductsInfo(m_iPaymentChannel);
    }

    public String GetPayCodeFromSku(String strSku) {
        if (m_iPaymentChannel == 0) return null;
        return NativeGetPayCodeFromSku(m_iPaymentChannel, strSku);
    }

    public String GetSkuFromPayCode(String strPayCode) {
        if (m_iPaymentChannel == 0) return null;
        return NativeGetSkuFromPayCode(m_iPaymentChannel, strPayCode);
    }

    /**
     * Static and unguarded, so callers may pass any id directly, including 0.
     */
    public static native ZenPaymentSkuDataV1[] NativeGetProductsInfo(int iPaymentChannel);

    public static native String NativeGetPayCodeFromSku(int iPaymentChannel, String strSku);

    public static native String NativeGetSkuFromPayCode(int iPaymentChannel, String strPayCode);
}
