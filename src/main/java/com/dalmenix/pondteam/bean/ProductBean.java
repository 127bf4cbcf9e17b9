/*
 * Plain data for the product screens: ProductBean carries one page of video posts as ListBean
 * entries. HomeListBean is a separate entry type that no field here refers to. Every method only
 * stores or returns a field.
 */
package com.dalmenix.pondteam.bean;

import java.util.List;

/**
 * A page of product videos (list). HomeListBean is a product-centre entry with a name and an icon.
 */
public class ProductBean {
    /**
     * Null until set, so an empty page must be checked for both null and a size of zero.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One product video post; goodsId (JSON goods_id) is the linked goods item.
     */
    public static class ListBean {
        private String id;
        private String post_title;
        private String main_img;
        /**
         * Camel case, unlike post_title and main_img, so it matches its JSON key only under a
         * naming policy that maps camel case to underscores.
         */
        private String goodsId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPost_title() {
            return post_title;
        }

        public void setPost_title(String post_title) {
            this.post_title = post_title;
        }

        public String getMain_img() {
            return main_img;
        }

        public void setMain_img(String main_img) {
            this.main_img = main_img;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }
    }

    public static class HomeListBean {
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
}
