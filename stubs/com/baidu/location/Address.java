// Stand-in for com.baidu.location.Address (Baidu location SDK; location is a device service).
package com.baidu.location;

/** The street address of a location fix. */
public class Address {
    public final String province;
    public final String city;
    public final String address;

    public Address(String province, String city, String address) {
        this.province = province;
        this.city = city;
        this.address = address;
    }
}
