/*
 * Carries one auto-feed time period with its en flag, id and other int fields, and orders periods
 * by id so a list of them can be sorted.
 */
package dalnovex.xiaoli.jiarebang.beans;

/**
 *
 * 宠物自动喂食开启时间段属性
 *
 */

public class PetFeedPeriodModel implements Comparable<PetFeedPeriodModel> {

    public PetFeedPeriodModel() {
    }

    /**
     * The enabled argument is stored in en; id, cnt, a and fc stay 0 until their setters run.
     */
    public PetFeedPeriodModel(int enabled, String time, String nickname) {
        this.en = enabled;
        this.t = time;
        this.nickname = nickname;
    }

    int en;
    String t;//时间段
    String nickname;//开启者的昵称
    int id;
    int cnt;
    int a;
    int fc;

    public int getFc() {
        return fc;
    }

    public void setFc(int fc) {
        this.fc = fc;
    }

    /**
     * Null becomes an empty string, so callers can display the nickname without a null check.
     */
    public String getNickname() {
        return nickname == null ? "" : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getEn() {
        return en;
    }

    public void setEn(int en) {
        this.en = en;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int compareTo(PetFeedPeriodModel other) {
        return ((Integer)this.id).compareTo(other.getId());
    }
}
