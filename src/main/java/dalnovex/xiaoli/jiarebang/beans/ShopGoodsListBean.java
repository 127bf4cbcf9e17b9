/*
 * Models a page of goods read from JSON. count and list sit on the outer object, and each ListBean
 * carries a goods item with its variants, gallery entries, recommendations and spend-and-save
 * rules as nested lists. The nested classes implement Serializable, so a goods item with all its
 * lists can pass through Java serialization, while the outer page is not Serializable.
 * ShopCartBean reuses ManjianBean from here, so changing that class changes cart lines too.
 */
package dalnovex.xiaoli.jiarebang.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A page of goods: count and the goods list.
 */
public class ShopGoodsListBean {
    /**
     * Held separately from list, and nothing here checks it against list.size().
     */
    private int count;
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * A goods item; detail is HTML, prices are in cents.
     */
    public static class ListBean implements Serializable {
        private int id;
        private String name;
        /**
         * Text, not an int, so compare it as a string.
         */
        private String type;
        private String cover;
        private String detail;
        /**
         * Base price in int cents, e.g. 4590 is 45.90. Each ColorsBean carries its own price, and
         * the bean does not choose which one applies.
         */
        private int price;
        /**
         * Numeric text: parse it before comparing, and expect null when it is absent.
         */
        private String score;
        private int sell_count;
        private int xs_discount;
        private List<ColorsBean> colors;
        private List<ShowsBean> shows;
        /**
         * Camel case, unlike its neighbours; under a lower-case-with-underscores naming policy it
         * is read from tj_list.
         */
        private List<TjListBean> tjList;
        /**
         * Stays null when the JSON has no manjian key, so check it before iterating.
         */
        private List<ManjianBean> manjian;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public int getSell_count() {
            return sell_count;
        }

        public void setSell_count(int sell_count) {
            this.sell_count = sell_count;
        }

        public int getXs_discount() {
            return xs_discount;
        }

        public void setXs_discount(int xs_discount) {
            this.xs_discount = xs_discount;
        }

        public List<ColorsBean> getColors() {
            return colors;
        }

        public void setColors(List<ColorsBean> colors) {
            this.colors = colors;
        }

        public List<ShowsBean> getShows() {
            return shows;
        }

        public void setShows(List<ShowsBean> shows) {
            this.shows = shows;
        }

        public List<TjListBean> getTjList() {
            return tjList;
        }

        public void setTjList(List<TjListBean> tjList) {
            this.tjList = tjList;
        }

        public List<ManjianBean> getManjian() {
            return manjian;
        }

        public void setManjian(List<ManjianBean> manjian) {
            this.manjian = manjian;
        }

        /**
         * A colour or variant with its own cover and price.
         */
        public static class ColorsBean implements Serializable {
            private int id;
            private String name;
            private String cover;
            /**
             * Int cents, stored apart from the goods price and not derived from it.
             */
            private int price;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }
        }

        /**
         * A spend-and-save rule: spend man, save jian.
         */
        public static class ManjianBean implements Serializable {
            /**
             * Doubles, unlike the int cent prices in this file. Both stay 0.0 when unset, and the
             * bean does not check jian against man.
             */
            private double man;
            private double jian;

            public double getMan() {
                return man;
            }

            public void setMan(double man) {
                this.man = man;
            }

            public double getJian() {
                return jian;
            }

            public void setJian(double jian) {
                this.jian = jian;
            }
        }

        /**
         * A picture or video of the detail page; type 0 is an image.
         */
        public static class ShowsBean implements Serializable {
            /**
             * Type 0 is an image; cover and value are stored for every type, and the bean does not
             * pick between them.
             */
            private int type;
            private String cover;
            private String value;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }

        /**
         * A recommended goods item.
         */
        public static class TjListBean implements Serializable {
            private int id;
            private String cover;
            /**
             * cover and pic are separate image strings; the bean keeps both and does not choose
             * one.
             */
            private String pic;
            /**
             * Int cents, like the other prices in this file.
             */
            private int price;
            private int sell_count;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public int getSell_count() {
                return sell_count;
            }

            public void setSell_count(int sell_count) {
                this.sell_count = sell_count;
            }
        }
    }
}
