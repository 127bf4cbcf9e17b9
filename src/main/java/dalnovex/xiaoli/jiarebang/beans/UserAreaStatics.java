/*
 * Holds three area user figures (total, newly added, online) as strings, with newlyAdded read by
 * Gson from the JSON key newly_added.
 */
package dalnovex.xiaoli.jiarebang.beans;

public class UserAreaStatics {

    /**
     * These values are strings, so they must be parsed before any arithmetic.
     */
    private String total;

    @com.google.gson.annotations.SerializedName("newly_added")
    private String newlyAdded;

    private String online;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getNewlyAdded() {
        return newlyAdded;
    }

    public void setNewlyAdded(String newlyAdded) {
        this.newlyAdded = newlyAdded;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }
}
