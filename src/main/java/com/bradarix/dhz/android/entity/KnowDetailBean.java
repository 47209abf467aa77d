package com.bradarix.dhz.android.entity;

/**
 * One knowledge entry (a plant or an animal).
 */
public class KnowDetailBean {

    private String cover;
    private String title;
    private String en_title;
    /**
     * The family or kind, shown as the entry's type.
     */
    private String type4;
    private String alias;
    private String latin_title;
    private String content;

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public String getEn_title() {
        return en_title;
    }

    public String getType4() {
        return type4;
    }

    public String getAlias() {
        return alias;
    }

    public String getLatin_title() {
        return latin_title;
    }

    public String getContent() {
        return content;
    }
}
