/*
 * Groups shop home page items into one big entry and four lists (small, middle, tejia, tj) of the
 * same SmallBean type. Setters store the given list reference and getters return that same list,
 * so changes made through either side are shared. Each SmallBean holds a picture string, ware_id,
 * price, sell count and a layoutType.
 */
package dalnovex.xiaoli.jiarebang.beans;

import java.util.List;

public class ShopHomeTJBean {

    private SmallBean big;
    /**
     * A list that was never set stays null, so it must be checked before iterating.
     */
    private java.util.List<SmallBean> small;
    private java.util.List<SmallBean> middle;
    private java.util.List<SmallBean> tejia;
    private java.util.List<SmallBean> tj;

    public SmallBean getBig() {
        return big;
    }

    public void setBig(SmallBean big) {
        this.big = big;
    }

    public List<SmallBean> getSmall() {
        return small;
    }

    public void setSmall(List<SmallBean> small) {
        this.small = small;
    }

    public List<SmallBean> getMiddle() {
        return middle;
    }

    public void setMiddle(List<SmallBean> middle) {
        this.middle = middle;
    }

    public List<SmallBean> getTejia() {
        return tejia;
    }

    public void setTejia(List<SmallBean> tejia) {
        this.tejia = tejia;
    }

    public List<SmallBean> getTj() {
        return tj;
    }

    public void setTj(List<SmallBean> tj) {
        this.tj = tj;
    }

    public static class SmallBean {

        private int layoutType;
        private String pic;
        private int ware_id;
        private double price;

        /**
         * Gson reads the JSON key sell_count into sellCount, while the other fields are matched by
         * their own names.
         */
        @com.google.gson.annotations.SerializedName("sell_count")
        private long sellCount;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public int getWare_id() {
            return ware_id;
        }

        public void setWare_id(int ware_id) {
            this.ware_id = ware_id;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public long getSellCount() {
            return sellCount;
        }

        public void setSellCount(long sellCount) {
            this.sellCount = sellCount;
        }

        public int getLayoutType() {
            return layoutType;
        }

        public void setLayoutType(int layoutType) {
            this.layoutType = layoutType;
        }
    }
}
