/*
 * Bundles a title string with two int values, all passed to the only constructor and each
 * replaceable through its setter. There is no no-argument constructor, so every instance starts
 * fully populated.
 */
package com.bradarix.dhz.android.entity;

public class IconEntity {

    private String icon_title;
    private int icon_res;
    private int tv_color;

    public IconEntity(String icon_title, int icon_res, int tv_color) {
        this.icon_title = icon_title;
        this.icon_res = icon_res;
        this.tv_color = tv_color;
    }

    public int getTv_color() {
        return tv_color;
    }

    public void setTv_color(int tv_color) {
        this.tv_color = tv_color;
    }

    public String getIcon_title() {
        return icon_title;
    }

    public void setIcon_title(String icon_title) {
        this.icon_title = icon_title;
    }

    public int getIcon_res() {
        return icon_res;
    }

    public void setIcon_res(int icon_res) {
        this.icon_res = icon_res;
    }
}
