/*
 * Holds one device's state as plain fields with getters and setters, and does no parsing or
 * checking of its own. A reader fills it from the detail reply, and the screens read the fields
 * back. Because the class and its nested TimePeriod are Serializable, a whole snapshot can be put
 * into an Intent or Bundle. Text fields stay null and int fields stay 0 when nothing sets them, so
 * an absent int key reads the same as a real 0.
 */
package com.dalmenix.pondteam.bean;

import java.io.Serializable;

/**
 * A snapshot of one device as getDeviceDetailInfo returns it. The period, feed plan, period names,
 * voice clips and extra settings arrive as JSON text and are parsed by the screens. t is the
 * temperature and t_set the set temperature, both times ten as text; is_disconnect "0" means
 * online.
 */
public class DeviceDetailModel implements Serializable {
    /**
     * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing
     * or retyping any field here makes serialized copies made with the old shape unreadable.
     */
    private String did;
    private String id;
    private String ver;
    /**
     * A reading of 25.3 degrees arrives as "253": parse the text, then divide by ten. The text is
     * null when the key is absent, so it must be checked before parsing.
     */
    private String t;
    /**
     * Uses the same times-ten scale as t, so 28.0 is "280". Compare t and t_set only after parsing
     * both, since as text "95" sorts above "280" even though 9.5 is below 28.0.
     */
    private String t_set;
    /**
     * Kept as raw JSON text. Nothing here defaults it, so a null or empty value must be checked
     * before it is parsed.
     */
    private String extra;
    /**
     * per, w_per and n_per are separate raw JSON texts. Setting one changes only this object's
     * copy, because the class sends nothing back to the device.
     */
    private String per;
    private String w_per;
    private String n_per;
    private String fp;
    private String period_name;
    private String video_arr;
    private String cam_did;
    /**
     * A serialized snapshot carries this camera password along with the rest of the fields.
     */
    private String cam_pwd;
    private String device_nickname;
    /**
     * This is text, not an int, so test it with "0".equals(is_disconnect). That way a null value
     * counts as not online instead of throwing.
     */
    private String is_disconnect;
    private String last_feed_time;
    /**
     * The int keys from here on hold whole numbers only. Each one reads 0 both when the reply
     * sends 0 and when it leaves the key out.
     */
    private int sw;
    private int m;
    private int ws;
    private int ww;
    private int ns;
    private int nw;
    private int cd;
    private int ncd;
    private int sw_cyc;
    private int sw_cyc2;
    private int cyc_m;
    private int wh;
    private int cfg_t;
    private int dev_lock;
    private int push_cfg;
    private int v;
    private int fc;
    private int fcd;
    private int a;
    private int fault;
    private int hsw;
    private int pmd;
    private int tcfg;
    private int pwr;
    private int temp_alert;
    private int temp_max;
    private int temp_min;
    private int upd_state;
    private int vol;
    private int is_state_notify;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    /**
     * Returns the raw times-ten text unchanged; scaling is left to the caller.
     */
    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getT_set() {
        return t_set;
    }

    public void setT_set(String t_set) {
        this.t_set = t_set;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getPer() {
        return per;
    }

    public void setPer(String per) {
        this.per = per;
    }

    public String getW_per() {
        return w_per;
    }

    public void setW_per(String w_per) {
        this.w_per = w_per;
    }

    public String getN_per() {
        return n_per;
    }

    public void setN_per(String n_per) {
        this.n_per = n_per;
    }

    public String getFp() {
        return fp;
    }

    public void setFp(String fp) {
        this.fp = fp;
    }

    public String getPeriod_name() {
        return period_name;
    }

    public void setPeriod_name(String period_name) {
        this.period_name = period_name;
    }

    public String getVideo_arr() {
        return video_arr;
    }

    public void setVideo_arr(String video_arr) {
        this.video_arr = video_arr;
    }

    public String getCam_did() {
        return cam_did;
    }

    public void setCam_did(String cam_did) {
        this.cam_did = cam_did;
    }

    public String getCam_pwd() {
        return cam_pwd;
    }

    public void setCam_pwd(String cam_pwd) {
        this.cam_pwd = cam_pwd;
    }

    public String getDevice_nickname() {
        return device_nickname;
    }

    public void setDevice_nickname(String device_nickname) {
        this.device_nickname = device_nickname;
    }

    /**
     * Returns the text as it arrived. DeviceListBean holds the same key as an int.
     */
    public String getIs_disconnect() {
        return is_disconnect;
    }

    public void setIs_disconnect(String is_disconnect) {
        this.is_disconnect = is_disconnect;
    }

    public String getLast_feed_time() {
        return last_feed_time;
    }

    public void setLast_feed_time(String last_feed_time) {
        this.last_feed_time = last_feed_time;
    }

    public int getSw() {
        return sw;
    }

    public void setSw(int sw) {
        this.sw = sw;
    }

    public int getM() {
        return m;
    }

    public void setM(int m) {
        this.m = m;
    }

    public int getWs() {
        return ws;
    }

    public void setWs(int ws) {
        this.ws = ws;
    }

    public int getWw() {
        return ww;
    }

    public void setWw(int ww) {
        this.ww = ww;
    }

    public int getNs() {
        return ns;
    }

    public int getNw() {
        return nw;
    }

    public void setNw(int nw) {
        this.nw = nw;
    }

    public int getCd() {
        return cd;
    }

    public void setCd(int cd) {
        this.cd = cd;
    }

    public int getNcd() {
        return ncd;
    }

    public void setNcd(int ncd) {
        this.ncd = ncd;
    }

    public int getSw_cyc() {
        return sw_cyc;
    }

    public void setSw_cyc(int sw_cyc) {
        this.sw_cyc = sw_cyc;
    }

    public int getSw_cyc2() {
        return sw_cyc2;
    }

    public void setSw_cyc2(int sw_cyc2) {
        this.sw_cyc2 = sw_cyc2;
    }

    public int getCyc_m() {
        return cyc_m;
    }

    public void setCyc_m(int cyc_m) {
        this.cyc_m = cyc_m;
    }

    public int getWh() {
        return wh;
    }

    public void setWh(int wh) {
        this.wh = wh;
    }

    public int getCfg_t() {
        return cfg_t;
    }

    public void setCfg_t(int cfg_t) {
        this.cfg_t = cfg_t;
    }

    public int getDev_lock() {
        return dev_lock;
    }

    public void setDev_lock(int dev_lock) {
        this.dev_lock = dev_lock;
    }

    public int getPush_cfg() {
        return push_cfg;
    }

    public void setPush_cfg(int push_cfg) {
        this.push_cfg = push_cfg;
    }

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }

    public int getFc() {
        return fc;
    }

    public void setFc(int fc) {
        this.fc = fc;
    }

    public int getFcd() {
        return fcd;
    }

    public void setFcd(int fcd) {
        this.fcd = fcd;
    }

    public int getA() {
        return a;
    }

    public void setA(int a) {
        this.a = a;
    }

    public int getFault() {
        return fault;
    }

    public void setFault(int fault) {
        this.fault = fault;
    }

    public int getHsw() {
        return hsw;
    }

    public void setHsw(int hsw) {
        this.hsw = hsw;
    }

    public int getPmd() {
        return pmd;
    }

    public void setPmd(int pmd) {
        this.pmd = pmd;
    }

    public int getTcfg() {
        return tcfg;
    }

    public void setTcfg(int tcfg) {
        this.tcfg = tcfg;
    }

    public int getPwr() {
        return pwr;
    }

    public void setPwr(int pwr) {
        this.pwr = pwr;
    }

    public int getTemp_alert() {
        return temp_alert;
    }

    public void setTemp_alert(int temp_alert) {
        this.temp_alert = temp_alert;
    }

    public int getTemp_max() {
        return temp_max;
    }

    public void setTemp_max(int temp_max) {
        this.temp_max = temp_max;
    }

    public int getTemp_min() {
        return temp_min;
    }

    public void setTemp_min(int temp_min) {
        this.temp_min = temp_min;
    }

    public int getUpd_state() {
        return upd_state;
    }

    public void setUpd_state(int upd_state) {
        this.upd_state = upd_state;
    }

    public int getVol() {
        return vol;
    }

    public void setVol(int vol) {
        this.vol = vol;
    }

    public int getIs_state_notify() {
        return is_state_notify;
    }

    public void setIs_state_notify(int is_state_notify) {
        this.is_state_notify = is_state_notify;
    }

    /**
     * One switching period of the device per JSON: start and end as HHmm in UTC, the mode m and
     * the enable flag en. The light-period screens use the hour and minute fields h0/m0 (on) and
     * h1/m1 (off) instead.
     */
    public static class TimePeriod implements Serializable {
        /**
         * Without a declared serialVersionUID, changing this class's fields also breaks reading
         * older serialized periods. A st of "0830" means 08:30 UTC, which is 16:30 at UTC+8, so
         * the zone offset must be added before the time is shown.
         */
        private String st;
        private String et;
        /**
         * This m is the period's mode, separate from the outer class's m and from m0/m1, which are
         * minutes.
         */
        private int m;
        private int en;
        /**
         * Hours and minutes are stored as plain numbers, so h0 7 and m0 30 means on at 07:30.
         * Nothing here limits the range of these values.
         */
        private int h0;
        private int m0;
        private int h1;
        private int m1;

        /**
         * Leaves every field at null or 0, for a reader that creates the object first and then
         * fills it.
         */
        public TimePeriod() {
        }

        /**
         * Sets only st, et, m and en, leaving h0, m0, h1 and m1 at 0. A period built this way
         * therefore reads as on at 00:00 and off at 00:00 on the light-period screens.
         */
        public TimePeriod(String st, String et, int m, int en) {
            this.st = st;
            this.et = et;
            this.m = m;
            this.en = en;
        }

        public String getSt() {
            return st;
        }

        public void setSt(String st) {
            this.st = st;
        }

        public String getEt() {
            return et;
        }

        public void setEt(String et) {
            this.et = et;
        }

        public int getM() {
            return m;
        }

        public void setM(int m) {
            this.m = m;
        }

        public int getEn() {
            return en;
        }

        public void setEn(int en) {
            this.en = en;
        }

        public int getH0() {
            return h0;
        }

        public void setH0(int h0) {
            this.h0 = h0;
        }

        public int getM0() {
            return m0;
        }

        public void setM0(int m0) {
            this.m0 = m0;
        }

        public int getH1() {
            return h1;
        }

        public void setH1(int h1) {
            this.h1 = h1;
        }

        public int getM1() {
            return m1;
        }

        public void setM1(int m1) {
            this.m1 = m1;
        }
    }
}
