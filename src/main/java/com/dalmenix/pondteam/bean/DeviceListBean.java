/*
 * Holds one row of the device or camera list as plain Serializable fields with getters and
 * setters, and has no logic. A row can be passed whole in an Intent or Bundle. Text fields stay
 * null and ints stay 0 when nothing sets them.
 */
package com.dalmenix.pondteam.bean;

import java.io.Serializable;

/**
 * One row of the device or camera list. A camera bound to a device carries the master did and its
 * own slave did, password and name. is_disconnect is an int here, unlike DeviceDetailModel.
 */
public class DeviceListBean implements Serializable {
    /**
     * With no serialVersionUID declared, adding or removing a field changes the computed one.
     * Serialized rows made with the old shape then no longer read.
     */
    private String id;
    private String did;
    private String device_nickname;
    private String device_type;
    private String extra;
    private String last_login_time;
    /**
     * slave_did, slave_pwd and slave_name describe the bound camera, and master_did names its
     * device. A serialized row carries slave_pwd along with the rest.
     */
    private String slave_did;
    private String slave_pwd;
    private String slave_name;
    private String master_did;
    /**
     * This is an int, so a value taken from DeviceDetailModel's text is_disconnect must be parsed
     * first. An absent key reads as 0.
     */
    private int is_disconnect;
    /**
     * Kept apart from is_disconnect; each one is set and read on its own.
     */
    private int offline_status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getDevice_nickname() {
        return device_nickname;
    }

    public void setDevice_nickname(String device_nickname) {
        this.device_nickname = device_nickname;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getLast_login_time() {
        return last_login_time;
    }

    public void setLast_login_time(String last_login_time) {
        this.last_login_time = last_login_time;
    }

    public String getSlave_did() {
        return slave_did;
    }

    public void setSlave_did(String slave_did) {
        this.slave_did = slave_did;
    }

    public String getSlave_pwd() {
        return slave_pwd;
    }

    public void setSlave_pwd(String slave_pwd) {
        this.slave_pwd = slave_pwd;
    }

    public String getSlave_name() {
        return slave_name;
    }

    public void setSlave_name(String slave_name) {
        this.slave_name = slave_name;
    }

    public String getMaster_did() {
        return master_did;
    }

    public void setMaster_did(String master_did) {
        this.master_did = master_did;
    }

    public int getIs_disconnect() {
        return is_disconnect;
    }

    public void setIs_disconnect(int is_disconnect) {
        this.is_disconnect = is_disconnect;
    }

    public int getOffline_status() {
        return offline_status;
    }

    public void setOffline_status(int offline_status) {
        this.offline_status = offline_status;
    }
}
