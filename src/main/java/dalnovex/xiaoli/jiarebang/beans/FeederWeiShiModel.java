package dalnovex.xiaoli.jiarebang.beans;

/**
 * One feeding period of a feeder, an element of the device fp JSON, as PetFeedPeriodModel: id, en
 * enabled, t the time, cnt portions, a, fc and the nickname of who set it.
 */
public class FeederWeiShiModel {
    private int id;
    private int en;
    private int cnt;
    private int a;
    private int fc;
    private String t;
    private String nickname;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEn() {
        return en;
    }

    public void setEn(int en) {
        this.en = en;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public int getA() {
        return a;
    }

    public void setA(int a) {
        this.a = a;
    }

    public int getFc() {
        return fc;
    }

    public void setFc(int fc) {
        this.fc = fc;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
