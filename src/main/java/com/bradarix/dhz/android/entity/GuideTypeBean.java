/*
 * Pairs a name string with a number string, both given to the only constructor and replaceable
 * through setters.
 */
package com.bradarix.dhz.android.entity;

public class GuideTypeBean {

    /**
     * Package-private, so code in this package can read or change these fields without the
     * setters.
     */
    String guideTypeName;
    String guideTypeNo;

    public GuideTypeBean(String guideTypeName, String guideTypeNo) {
        this.guideTypeName = guideTypeName;
        this.guideTypeNo = guideTypeNo;
    }

    public String getGuideTypeName() {
        return guideTypeName;
    }

    public void setGuideTypeName(String guideTypeName) {
        this.guideTypeName = guideTypeName;
    }

    public String getGuideTypeNo() {
        return guideTypeNo;
    }

    public void setGuideTypeNo(String guideTypeNo) {
        this.guideTypeNo = guideTypeNo;
    }
}
