package com.hjq.permissions;

import java.util.List;

/**
 * Stand-in for XXPermissions (not served here): the answer to a permission request.
 */
public interface OnPermission {
    /** The granted permissions; all is true when every asked permission is granted. */
    void hasPermission(List<String> granted, boolean all);

    /** The denied permissions; never is true when the system will not ask again. */
    void noPermission(List<String> denied, boolean never);
}
