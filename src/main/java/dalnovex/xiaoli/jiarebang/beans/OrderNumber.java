/*
 * Plain holder of five int values, one for each order stage named by the field comments plus one
 * for the shop; each getter returns its field as stored and each setter overwrites it without
 * checks.
 */
package dalnovex.xiaoli.jiarebang.beans;

public class OrderNumber {
    /**
     * Every field starts at 0, so a stage that was never set reads as 0 rather than failing.
     */
    private int to_pay;//待付款
    private int to_deliver;//待发货
    private int to_receive;//待收货
    private int to_evaluate;//待评论
    private int shop;//商城

    public int getTo_pay() {
        return to_pay;
    }

    public void setTo_pay(int to_pay) {
        this.to_pay = to_pay;
    }

    public int getTo_deliver() {
        return to_deliver;
    }

    public void setTo_deliver(int to_deliver) {
        this.to_deliver = to_deliver;
    }

    public int getTo_receive() {
        return to_receive;
    }

    public void setTo_receive(int to_receive) {
        this.to_receive = to_receive;
    }

    public int getTo_evaluate() {
        return to_evaluate;
    }

    public void setTo_evaluate(int to_evaluate) {
        this.to_evaluate = to_evaluate;
    }

    public int getShop() {
        return shop;
    }

    public void setShop(int shop) {
        this.shop = shop;
    }
}
