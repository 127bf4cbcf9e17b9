// Stand-in for com.baidu.location.Poi (Baidu location SDK; location is a device service).
package com.baidu.location;

/** A place near a location fix. */
public class Poi {
    private final String name;

    public Poi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
