/*
 * Stand-in for the Adjust SDK's AdjustAdRevenue: the source of an ad's revenue and its amount;
 * its text form is what the Adjust stand-in prints and records.
 */
package com.adjust.sdk;

public class AdjustAdRevenue {
    final String source;
    Double revenue = null;
    String currency = null;

    public AdjustAdRevenue(String source) {
        this.source = source;
    }

    public void setRevenue(Double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    @Override
    public String toString() {
        return source + " " + revenue + " " + currency;
    }
}
