package com.brilano.payment.v1;

/**
 * A V1 purchase as handed to the engine; the engine builds and reads it, no Java code uses a member.
 */
public class ZenPaymentPurchaseDataV1 {
}
