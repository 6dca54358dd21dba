package com.norvevel.fancyfbfastlite.permissionhelper;

/** The answer to ActivityManagePermission.askCompactPermissions. */
public interface PermissionResult {
    void permissionGranted();

    void permissionDenied();

    /** A permission was denied and the system will no longer ask the user for it. */
    void permissionForeverDenied();
}
