package com.dalmenix.pondteam.bean;

/**
 * A banner slide. img and value hold the image URL; type 0 opens the image viewer, 1 a goods item
 * (url holds its id) and anything else a web page at url. url_type tells the device home banner
 * what its url opens.
 */
public class BannerBean {
    private String img;
    private String url;
    private String value;
    private int type;
    private int url_type;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUrl_type() {
        return url_type;
    }

    public void setUrl_type(int url_type) {
        this.url_type = url_type;
    }
}
