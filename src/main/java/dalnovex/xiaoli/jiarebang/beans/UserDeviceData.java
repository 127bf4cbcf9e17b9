/*
 * Holds one device record made of a cnt, a dtype string and an online int, with plain accessors;
 * the fields default to 0 and null.
 */
package dalnovex.xiaoli.jiarebang.beans;

public class UserDeviceData {

    private int cnt;
    private String dtype;
    private int online;

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public String getDtype() {
        return dtype;
    }

    public void setDtype(String dtype) {
        this.dtype = dtype;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }
}
