package com.dalmenix.pondteam.bean;

/**
 * The latest firmware of a pond filter: version such as "1.2", maybe with a trailing letter, and
 * its description.
 */
public class PondTeamMostNewModel {
    private String version;
    private String version_desc;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion_desc() {
        return version_desc;
    }

    public void setVersion_desc(String version_desc) {
        this.version_desc = version_desc;
    }
}
