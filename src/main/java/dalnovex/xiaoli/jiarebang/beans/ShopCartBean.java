/*
 * Describes one shopping cart line read from JSON: the goods, its amounts and the spend-and-save
 * rules that apply to it. It implements Serializable and reuses
 * ShopGoodsListBean.ListBean.ManjianBean, which is also Serializable, so a cart line and its rules
 * can pass through Java serialization together.
 */
package dalnovex.xiaoli.jiarebang.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A line of the shopping cart. count is numeric text; price and xs_discount are in cents,
 * total_price the line total.
 */
public class ShopCartBean implements Serializable {
    private String id;
    private String name;
    private String cover;
    private String color;
    /**
     * Text, unlike price, so parse it before any arithmetic.
     */
    private String count;
    private int price;
    /**
     * A long while price is an int. Nothing here recomputes it when count or price changes, so
     * code that sets one must keep the other in step.
     */
    private long total_price;
    private int xs_discount;
    /**
     * Stays null when the cart JSON has no manjian key.
     */
    private List<ShopGoodsListBean.ListBean.ManjianBean> manjian;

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public long getTotal_price() {
        return total_price;
    }

    public void setTotal_price(long total_price) {
        this.total_price = total_price;
    }

    public int getXs_discount() {
        return xs_discount;
    }

    public void setXs_discount(int xs_discount) {
        this.xs_discount = xs_discount;
    }

    public List<ShopGoodsListBean.ListBean.ManjianBean> getManjian() {
        return manjian;
    }

    public void setManjian(List<ShopGoodsListBean.ListBean.ManjianBean> manjian) {
        this.manjian = manjian;
    }
}
