package com.dalmenix.pondteam.interfaces;

import java.util.List;

/** The answer to a runtime permission request. */
public interface PermissionListener {

    /** Every requested permission is granted. */
    void granted();

    /** The permissions the user refused. */
    void denied(List<String> deniedPermissions);
}
