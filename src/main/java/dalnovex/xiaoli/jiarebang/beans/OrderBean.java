/*
 * Models a page of shop orders read from JSON. OrderBean holds the list, and each ListEntity is an
 * order with its address, comments and goods lines; the nested types are plain field holders. Only
 * the nested classes implement Serializable, so a single order with its address, comments and
 * items can pass through Java serialization, while the OrderBean page itself cannot. Money fields
 * are int cents and several status-like values are text, so callers convert them before comparing
 * or computing.
 */
package dalnovex.xiaoli.jiarebang.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A page of shop orders.
 */
public class OrderBean {
    /**
     * Stays null when never set, so check it before iterating.
     */
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    /**
     * A shop order. createtime is in seconds; the prices and discounts are in cents.
     */
    public static class ListEntity implements Serializable {
        private String order_code;
        /**
         * The status is text, not an int, so compare it as a string rather than as a number.
         */
        private String order_status;
        /**
         * Seconds held as text: parse it to a long and multiply by 1000 for millisecond APIs, e.g.
         * "60" becomes 60000.
         */
        private String createtime;
        /**
         * The three delivery fields are independent strings, and the bean does not enforce that
         * deliver_no is set only together with deliver_express.
         */
        private String deliver_type;
        private String deliver_express;
        private String deliver_no;
        private String beizhu;
        private String apply_service;
        private String shop_name;
        private String shop_mobile;
        /**
         * shop_weixin_qr and shop_weixin_qrcode are two separate strings; the bean keeps both and
         * does not relate them.
         */
        private String shop_weixin_qr;
        private String shop_weixin_qrcode;
        /**
         * original_price, price and real_price are three separately supplied int cent amounts,
         * e.g. 12990 is 129.90. The bean computes none of them from the others or from the
         * discounts below.
         */
        private int original_price;
        private int price;
        private int real_price;
        /**
         * The three discounts are int cents as well, and no method here subtracts them from any
         * price.
         */
        private int vip_discount;
        private int manjian_discount;
        private int xs_discount;
        /**
         * Stays null when the order JSON has no address_info, so check it before reading name,
         * mobile or address.
         */
        private AddressInfoEntity address_info;
        /**
         * May be null for an order without comments, and each element's imgs still needs splitting
         * on commas.
         */
        private List<EvaluateBean> evaluate;
        /**
         * The goods lines; stays null when absent.
         */
        private List<ItemsEntity> items;

        public String getOrder_code() {
            return order_code;
        }

        public void setOrder_code(String order_code) {
            this.order_code = order_code;
        }

        public String getOrder_status() {
            return order_status;
        }

        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getDeliver_type() {
            return deliver_type;
        }

        public void setDeliver_type(String deliver_type) {
            this.deliver_type = deliver_type;
        }

        public String getDeliver_express() {
            return deliver_express;
        }

        public void setDeliver_express(String deliver_express) {
            this.deliver_express = deliver_express;
        }

        public String getDeliver_no() {
            return deliver_no;
        }

        public void setDeliver_no(String deliver_no) {
            this.deliver_no = deliver_no;
        }

        public String getBeizhu() {
            return beizhu;
        }

        public void setBeizhu(String beizhu) {
            this.beizhu = beizhu;
        }

        public String getApply_service() {
            return apply_service;
        }

        public void setApply_service(String apply_service) {
            this.apply_service = apply_service;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public String getShop_mobile() {
            return shop_mobile;
        }

        public void setShop_mobile(String shop_mobile) {
            this.shop_mobile = shop_mobile;
        }

        public String getShop_weixin_qr() {
            return shop_weixin_qr;
        }

        public void setShop_weixin_qr(String shop_weixin_qr) {
            this.shop_weixin_qr = shop_weixin_qr;
        }

        public String getShop_weixin_qrcode() {
            return shop_weixin_qrcode;
        }

        public void setShop_weixin_qrcode(String shop_weixin_qrcode) {
            this.shop_weixin_qrcode = shop_weixin_qrcode;
        }

        public int getOriginal_price() {
            return original_price;
        }

        public void setOriginal_price(int original_price) {
            this.original_price = original_price;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getReal_price() {
            return real_price;
        }

        public void setReal_price(int real_price) {
            this.real_price = real_price;
        }

        public int getVip_discount() {
            return vip_discount;
        }

        public void setVip_discount(int vip_discount) {
            this.vip_discount = vip_discount;
        }

        public int getManjian_discount() {
            return manjian_discount;
        }

        public void setManjian_discount(int manjian_discount) {
            this.manjian_discount = manjian_discount;
        }

        public int getXs_discount() {
            return xs_discount;
        }

        public void setXs_discount(int xs_discount) {
            this.xs_discount = xs_discount;
        }

        public AddressInfoEntity getAddress_info() {
            return address_info;
        }

        public void setAddress_info(AddressInfoEntity address_info) {
            this.address_info = address_info;
        }

        public List<EvaluateBean> getEvaluate() {
            return evaluate;
        }

        public void setEvaluate(List<EvaluateBean> evaluate) {
            this.evaluate = evaluate;
        }

        public List<ItemsEntity> getItems() {
            return items;
        }

        public void setItems(List<ItemsEntity> items) {
            this.items = items;
        }

        /**
         * The delivery address of the order.
         */
        public static class AddressInfoEntity implements Serializable {
            private String name;
            private String mobile;
            private String address;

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

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }
        }

        /**
         * A comment on the order; imgs is a comma-separated list of image ids.
         */
        public static class EvaluateBean implements Serializable {
            /**
             * Stays null when the comment JSON has no imgs key.
             */
            private String imgs;
            private String text;

            public String getImgs() {
                return imgs;
            }

            public void setImgs(String imgs) {
                this.imgs = imgs;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }

        /**
         * A goods line of the order; price and xs_discount in cents. input and star hold the
         * comment being written for it.
         */
        public static class ItemsEntity implements Serializable {
            private String name;
            private String color;
            private String cover;
            /**
             * An int here, while ShopCartBean keeps its count as text.
             */
            private int count;
            /**
             * Unit price in int cents; the bean stores no line total, so any total over count is
             * computed by callers.
             */
            private int price;
            private int xs_discount;
            /**
             * input and star are not linked to evaluate: they stay null and 0 until a screen sets
             * them, and serialization carries them along with the item.
             */
            private String input;
            private int star;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public int getXs_discount() {
                return xs_discount;
            }

            public void setXs_discount(int xs_discount) {
                this.xs_discount = xs_discount;
            }

            public String getInput() {
                return input;
            }

            public void setInput(String input) {
                this.input = input;
            }

            public int getStar() {
                return star;
            }

            public void setStar(int star) {
                this.star = star;
            }
        }
    }
}
