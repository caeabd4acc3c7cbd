/*
 * Mutable holder for one ecpm value as a double, with its unit id and partner strings; the
 * constructor sets all three and each setter replaces one, with no validation or null checks.
 */
package com.brilano.ad;

public class EcpmDataAdpter {
    private double mEcpmValue;
    private String mUnitId;
    private String mPartner;

    public EcpmDataAdpter( double mEcpmValue, String mUnitId, String mPartner){
        this.mEcpmValue = mEcpmValue;
        this.mUnitId = mUnitId;
        this.mPartner = mPartner;
    }

    public String getmPartner() {
        return mPartner;
    }

    public void setmPartner(String mPartner) {
        this.mPartner = mPartner;
    }

    public String getmUnitId() {
        return mUnitId;
    }

    public void setmUnitId(String mUnitId) {
        this.mUnitId = mUnitId;
    }

    public double getmEcpmValue() {
        return mEcpmValue;
    }

    public void setmEcpmValue(double mEcpmValue) {
        this.mEcpmValue = mEcpmValue;
    }
}
