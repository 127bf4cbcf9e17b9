/*
 * Data holder for shop records: the outer class declares no members of its own and only nests
 * ListEntity. ListEntity's getters and setters store and return its private fields unchanged, with
 * no checks or conversion. ListEntity implements Serializable, and every field is a String,
 * double, int or boolean. Default Java serialization therefore copies a whole shop, the select
 * flag included, since no field is transient.
 */
package dalnovex.xiaoli.jiarebang.beans;

import java.io.Serializable;

/**
 * Holds the shop type; the shop lists arrive as lists of ListEntity.
 */
public class StoreListBean {

    /**
     * A shop. id is the shop id; lat and lng its position; distance in metres (whole metres, shown
     * as m below 1000). select only marks the shop picked on screen.
     */
    public static class ListEntity implements Serializable {
        /**
         * The id is kept as a String, so ids must be compared with equals rather than ==, and any
         * text received is accepted as is.
         */
        private String id;
        private String name;
        private String mobile;
        private String person_name;
        private String address_detail;
        private String shop_img;
        private String weixin_qr;
        private String weixin_qrcode;
        private String video_url;
        private String taobao_store_url;
        /**
         * lat and lng are primitives, so a shop whose position was never set reads as 0.0, 0.0
         * rather than null, and callers cannot tell a missing position from that point.
         */
        private double lat;
        private double lng;
        /**
         * An int that is 0 until set; only whole numbers fit, so a fractional distance must be
         * rounded before it is passed to setDistance.
         */
        private int distance;
        /**
         * False for every new shop; setSelect changes only this object, so clearing the flag on
         * the other shops is left to the caller.
         */
        private boolean select;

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

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getPerson_name() {
            return person_name;
        }

        public void setPerson_name(String person_name) {
            this.person_name = person_name;
        }

        public String getAddress_detail() {
            return address_detail;
        }

        public void setAddress_detail(String address_detail) {
            this.address_detail = address_detail;
        }

        public String getShop_img() {
            return shop_img;
        }

        public void setShop_img(String shop_img) {
            this.shop_img = shop_img;
        }

        public String getWeixin_qr() {
            return weixin_qr;
        }

        public void setWeixin_qr(String weixin_qr) {
            this.weixin_qr = weixin_qr;
        }

        public String getWeixin_qrcode() {
            return weixin_qrcode;
        }

        public void setWeixin_qrcode(String weixin_qrcode) {
            this.weixin_qrcode = weixin_qrcode;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public String getTaobao_store_url() {
            return taobao_store_url;
        }

        public void setTaobao_store_url(String taobao_store_url) {
            this.taobao_store_url = taobao_store_url;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public int getDistance() {
            return distance;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
