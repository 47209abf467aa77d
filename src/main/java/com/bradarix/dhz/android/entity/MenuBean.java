package com.bradarix.dhz.android.entity;

/**
 * One entry of the app menu; menu_code picks the screen a tap opens.
 */
public class MenuBean {

    private String menu_code;
    private String menu_name;
    private String menu_icon;

    /**
     * A local entry such as the home grid's "全部" cell. The name is also its code, so the code
     * matches no screen and a tap falls to the full menu, and the code is never null for the
     * switch on it.
     */
    public MenuBean(String menu_name) {
        this.menu_code = menu_name;
        this.menu_name = menu_name;
    }

    public String getMenu_code() {
        return menu_code;
    }

    public String getMenu_name() {
        return menu_name;
    }

    public String getMenu_icon() {
        return menu_icon;
    }
}
