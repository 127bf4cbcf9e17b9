package com.dalmenix.pondteam.bean;

/**
 * The user's level data. vipLevel (JSON vip_level) is 0 for none, else 1 and up; score is shown as
 * text.
 */
public class PersonDataBean {
    private int vipLevel;
    private String score;

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
