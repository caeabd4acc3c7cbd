package com.brilano.ad;

public class EcpmDataAdpter {
    private double mEcpmValue;
    private String mUnitId;
    private String mPartner;

    /**
     * The zero and null assignments are overwritten right away by the arguments.
     */
    public EcpmDataAdpter( double mEcpmValue, String mUnitId, String mPartner){
        this.mEcpmValue = 0;
        this.mUnitId= null;
        this.mPartner = null;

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
