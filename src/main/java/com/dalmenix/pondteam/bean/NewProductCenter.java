/*
 * Plain data for the product centre home, filled by the JSON reader and read through getters. Both
 * category lists hold the same ChildBean type, and each ChildBean can hold its own sub-categories,
 * so the categories form a tree. A banner refers into that tree by category id.
 */
package com.dalmenix.pondteam.bean;

import java.util.List;

/**
 * The product centre home: special categories, all categories and the banner images.
 */
public class NewProductCenter {
    /**
     * Each list is null until it is set.
     */
    private List<ChildBean> special_cate;
    private List<ChildBean> cate_list;
    private List<BannerBean> banner;

    public List<ChildBean> getSpecial_cate() {
        return special_cate;
    }

    public void setSpecial_cate(List<ChildBean> special_cate) {
        this.special_cate = special_cate;
    }

    public List<ChildBean> getCate_list() {
        return cate_list;
    }

    public void setCate_list(List<ChildBean> cate_list) {
        this.cate_list = cate_list;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    /**
     * A product category; id is numeric text. child holds the sub-categories.
     */
    public static class ChildBean implements java.io.Serializable {
        private String id;
        private String name;
        private String icon_url;
        /**
         * This has the same type as its parent, so sub-categories nest to any depth. Serializing a
         * ChildBean also writes this list, which only works if the List held here is Serializable,
         * such as an ArrayList.
         */
        private List<ChildBean> child;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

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

        public List<ChildBean> getChild() {
            return child;
        }

        public void setChild(List<ChildBean> child) {
            this.child = child;
        }
    }

    /**
     * Only img has a setter. title and url can be set from outside only by filling the private
     * fields reflectively, as a JSON reader does.
     */
    public static class BannerBean {
        private String img;
        private String title;
        /** The category id the banner opens, as text. */
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
