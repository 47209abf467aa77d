/*
 * Holds nine string values under short uppercase names. Each has a getter and setter that store
 * and return the value unchanged, and nothing is parsed, validated or defaulted.
 */
package com.bradarix.dhz.android.entity;

public class EnvQualityBean {

    /**
     * Every value is kept as text, even ones a caller may treat as numbers, so any arithmetic
     * needs parsing and a null check first, because unset fields are null.
     */
    private String PM25;
    private String SD;
    private String O2;
    private String WD;
    private String SJ;
    private String ZY;
    private String FYLZ;
    private String TQ;
    private String KQZL;

    public String getPM25() {
        return PM25;
    }

    public void setPM25(String PM25) {
        this.PM25 = PM25;
    }

    public String getSD() {
        return SD;
    }

    public void setSD(String SD) {
        this.SD = SD;
    }

    public String getO2() {
        return O2;
    }

    public void setO2(String O2) {
        this.O2 = O2;
    }

    public String getWD() {
        return WD;
    }

    public void setWD(String WD) {
        this.WD = WD;
    }

    public String getSJ() {
        return SJ;
    }

    public void setSJ(String SJ) {
        this.SJ = SJ;
    }

    public String getZY() {
        return ZY;
    }

    public void setZY(String ZY) {
        this.ZY = ZY;
    }

    public String getFYLZ() {
        return FYLZ;
    }

    public void setFYLZ(String FYLZ) {
        this.FYLZ = FYLZ;
    }

    public String getTQ() {
        return TQ;
    }

    public void setTQ(String TQ) {
        this.TQ = TQ;
    }

    public String getKQZL() {
        return KQZL;
    }

    public void setKQZL(String KQZL) {
        this.KQZL = KQZL;
    }
}
