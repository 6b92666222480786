// Stand-in for ycpermission.runchinaup (the maker's permission library): the answers of a request.
package ycpermission.runchinaup.core.callback;

import java.util.List;

public interface PermissionCallback {

    void onPermissionsGranted(int requestCode, List<String> perms);

    void onPermissionsDenied(int requestCode, List<String> perms);

    /** Every asked permission is held. */
    void onGetAllPermission();
}
