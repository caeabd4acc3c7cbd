package com.brilano.payment.v1;

/**
 * A V1 product as handed to and from the engine; the engine builds and reads it, no Java code uses
 * a member.
 */
public class ZenPaymentSkuDataV1 {
}
