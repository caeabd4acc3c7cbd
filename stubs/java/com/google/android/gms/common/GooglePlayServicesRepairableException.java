/*
 * Stand-in for Google Play services: thrown when Play services needs a repair (never by these stand-ins).
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
