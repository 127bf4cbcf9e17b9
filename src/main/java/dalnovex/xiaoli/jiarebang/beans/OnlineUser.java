package dalnovex.xiaoli.jiarebang.beans;

/**
 * The online users of a live room; total is their number.
 */
public class OnlineUser {
    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
