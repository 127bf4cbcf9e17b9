package com.dalmenix.pondteam.bean;

/**
 * One of the newest products: a name and an icon URL.
 */
public class NewestGoods {
    private String name;
    private String icon_url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }
}
