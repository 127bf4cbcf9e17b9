/*
 * Holds one record's fields as a serializable bean: private fields with plain getters and setters
 * and no other logic. No accessor validates, converts or copies what it is given, so whatever a
 * caller stores, including null for the String fields, comes back unchanged. Identifiers,
 * connection details and times are kept as Strings, several other values are ints, and t alone is
 * a double. Six numbered pairs of sk_sta and sk_ctrl fields each get their own accessors rather
 * than an array.
 */
package com.dalmenix.pondteam.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape. Adding,
 * removing or renaming fields or non-private methods changes it, and streams written before the
 * change then fail to deserialize with an InvalidClassException.
 */
public class DevicePenLinModel implements Serializable{
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * extra is a free String with no format enforced here; it stays null until setExtra is called.
     */
    private String extra;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Like every int field here, id starts at 0 on a new object, so a record whose id was never
     * set cannot be told apart from one set to 0.
     */
    private int id;
    /**
     * did and the other String fields start as null, so getters such as getDid can return null on
     * a fresh instance and callers must check before using the value.
     */
    private String did;
    private String ver;
    private String port;
    private String tcp_reg_addr;
    private String pwd;
    private String ctrl_pwd;
    /**
     * The time values last_login_time, tcp_last_send_time, create_time and update_time are plain
     * Strings. This class never parses or compares them, so their format is whatever the caller
     * stores.
     */
    private String last_login_time;
    private int hb;
    private String tcp_client_id;
    private String tcp_last_send_time;
    private String last_login_ip;
    private String create_time;
    private String update_time;
    /**
     * offline_notify and dev_lock are Strings rather than booleans, so any text, an empty string
     * or null may be stored and read back; nothing limits them to two values.
     */
    private String offline_notify;
    private String dev_lock;
    /**
     * push_cfg and upd_state are ints with no range check, so negative or out-of-range values pass
     * through the setters untouched.
     */
    private int push_cfg;
    private int upd_state;
    private String fault;
    private String device_state;
    private String device_type;
    private String d_cyc;
    private String tz;


    /**
     * th and tl are independent ints; nothing here keeps one above or below the other.
     */
    private int th;
    private int tl;

    public int getHb() {
        return hb;
    }

    public void setHb(int hb) {
        this.hb = hb;
    }

    private int h;
    private int sw;

    /**
     * Each sk index from 0 to 5 has its own getter and setter instead of an indexed accessor. Code
     * that walks all six must call each one by name, and a seventh would need a new field plus two
     * methods.
     */
    public int getSk_sta0() {
        return sk_sta0;
    }

    public void setSk_sta0(int sk_sta0) {
        this.sk_sta0 = sk_sta0;
    }

    public int getSk_sta1() {
        return sk_sta1;
    }

    public void setSk_sta1(int sk_sta1) {
        this.sk_sta1 = sk_sta1;
    }

    public int getSk_sta2() {
        return sk_sta2;
    }

    public void setSk_sta2(int sk_sta2) {
        this.sk_sta2 = sk_sta2;
    }

    public int getSk_sta3() {
        return sk_sta3;
    }

    public void setSk_sta3(int sk_sta3) {
        this.sk_sta3 = sk_sta3;
    }

    public int getSk_sta4() {
        return sk_sta4;
    }

    public void setSk_sta4(int sk_sta4) {
        this.sk_sta4 = sk_sta4;
    }

    public int getSk_sta5() {
        return sk_sta5;
    }

    public void setSk_sta5(int sk_sta5) {
        this.sk_sta5 = sk_sta5;
    }

    public String getSk_ctrl0() {
        return sk_ctrl0;
    }

    public void setSk_ctrl0(String sk_ctrl0) {
        this.sk_ctrl0 = sk_ctrl0;
    }

    public String getSk_ctrl1() {
        return sk_ctrl1;
    }

    public void setSk_ctrl1(String sk_ctrl1) {
        this.sk_ctrl1 = sk_ctrl1;
    }

    public String getSk_ctrl2() {
        return sk_ctrl2;
    }

    public void setSk_ctrl2(String sk_ctrl2) {
        this.sk_ctrl2 = sk_ctrl2;
    }

    public String getSk_ctrl3() {
        return sk_ctrl3;
    }

    public void setSk_ctrl3(String sk_ctrl3) {
        this.sk_ctrl3 = sk_ctrl3;
    }

    public String getSk_ctrl4() {
        return sk_ctrl4;
    }

    public void setSk_ctrl4(String sk_ctrl4) {
        this.sk_ctrl4 = sk_ctrl4;
    }

    public String getSk_ctrl5() {
        return sk_ctrl5;
    }

    public void setSk_ctrl5(String sk_ctrl5) {
        this.sk_ctrl5 = sk_ctrl5;
    }

    private int sk_sta0;
    private int sk_sta1;
    private int sk_sta2;
    private int sk_sta3;
    private int sk_sta4;
    private int sk_sta5;
    private String sk_ctrl0;
    private String sk_ctrl1;
    private String sk_ctrl2;
    private String sk_ctrl3;
    private String sk_ctrl4;
    private String sk_ctrl5;
    /**
     * is_disconnect is a String, not a boolean, so using it as a condition takes a comparison of
     * its text.
     */
    private String is_disconnect;



    /**
     * t is the only double field, so setT keeps fractional values that the int fields such as th
     * and tl cannot hold.
     */
    private double t;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getTcp_reg_addr() {
        return tcp_reg_addr;
    }

    public void setTcp_reg_addr(String tcp_reg_addr) {
        this.tcp_reg_addr = tcp_reg_addr;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getCtrl_pwd() {
        return ctrl_pwd;
    }

    public void setCtrl_pwd(String ctrl_pwd) {
        this.ctrl_pwd = ctrl_pwd;
    }

    public String getLast_login_time() {
        return last_login_time;
    }

    public void setLast_login_time(String last_login_time) {
        this.last_login_time = last_login_time;
    }

    public String getTcp_client_id() {
        return tcp_client_id;
    }

    public void setTcp_client_id(String tcp_client_id) {
        this.tcp_client_id = tcp_client_id;
    }

    public String getTcp_last_send_time() {
        return tcp_last_send_time;
    }

    public void setTcp_last_send_time(String tcp_last_send_time) {
        this.tcp_last_send_time = tcp_last_send_time;
    }

    public String getLast_login_ip() {
        return last_login_ip;
    }

    public void setLast_login_ip(String last_login_ip) {
        this.last_login_ip = last_login_ip;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getOffline_notify() {
        return offline_notify;
    }

    public void setOffline_notify(String offline_notify) {
        this.offline_notify = offline_notify;
    }

    public String getDev_lock() {
        return dev_lock;
    }

    public void setDev_lock(String dev_lock) {
        this.dev_lock = dev_lock;
    }

    public int getPush_cfg() {
        return push_cfg;
    }

    public void setPush_cfg(int push_cfg) {
        this.push_cfg = push_cfg;
    }

    public int getUpd_state() {
        return upd_state;
    }

    public void setUpd_state(int upd_state) {
        this.upd_state = upd_state;
    }

    public String getFault() {
        return fault;
    }

    public void setFault(String fault) {
        this.fault = fault;
    }

    public String getDevice_state() {
        return device_state;
    }

    public void setDevice_state(String device_state) {
        this.device_state = device_state;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getD_cyc() {
        return d_cyc;
    }

    public void setD_cyc(String d_cyc) {
        this.d_cyc = d_cyc;
    }

    public String getTz() {
        return tz;
    }

    public void setTz(String tz) {
        this.tz = tz;
    }

    public int getTh() {
        return th;
    }

    public void setTh(int th) {
        this.th = th;
    }

    public int getTl() {
        return tl;
    }

    public void setTl(int tl) {
        this.tl = tl;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getSw() {
        return sw;
    }

    public void setSw(int sw) {
        this.sw = sw;
    }

    public double getT() {
        return t;
    }

    public void setT(double t) {
        this.t = t;
    }

    public String getIs_disconnect() {
        return is_disconnect;
    }

    public void setIs_disconnect(String is_disconnect) {
        this.is_disconnect = is_disconnect;
    }
}
