package com.dalmenix.pondteam.interfaces;

/** States of a device firmware update. */
public enum SmartConfigTypeSingle {
    UPDATE_INIT,
    UPDATE_ING,
    NO_UPDTE,
    UPDATE_FAIL
}
