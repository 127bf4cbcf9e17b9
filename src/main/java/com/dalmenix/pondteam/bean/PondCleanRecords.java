package com.dalmenix.pondteam.bean;

/**
 * One pond-cleaning record of a device from pondCleanRecords: when the cleaning ran (create_time,
 * epoch seconds as text).
 */
public class PondCleanRecords {
    private String create_time;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
