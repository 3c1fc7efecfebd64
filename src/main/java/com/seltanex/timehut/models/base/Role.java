/*
 * String constants for the server's five permission names, a test for the manager permission, and
 * a lookup of each name's localized label through Global.getString.
 */
package com.seltanex.timehut.models.base;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;

/**
 * Album permissions a member can hold, as the server names them.
 */
public class Role {
    public static final String CAN_MANAGE = "can_manage";
    public static final String CAN_UPLOAD = "can_upload";
    public static final String CAN_VIEW = "can_view";
    public static final String CAN_VIEW_LATEST = "can_view_latest";
    public static final String CANNOT_VIEW = "cannot_view";

    /**
     * Calling equals on the constant makes a null permission simply false.
     */
    public static boolean isManager(String permission) {
        return CAN_MANAGE.equals(permission);
    }

    /**
     * The role name shown for a permission; "" for an unknown one.
     */
    public static String getRole(String permission) {
        // A switch on a null String throws, so null is answered before the switch.
        if (permission == null)
            return "";
        switch (permission) {
            case CAN_MANAGE:
                return Global.getString(R.string.role_manager_str);
            case CAN_UPLOAD:
                return Global.getString(R.string.role_uploader_str);
            case CAN_VIEW:
                return Global.getString(R.string.role_viewer_str);
            case CAN_VIEW_LATEST:
                return Global.getString(R.string.role_latest_viewer_str);
            case CANNOT_VIEW:
                return Global.getString(R.string.role_no_access_str);
        }
        // Reached by any permission string that matches none of the five constants.
        return "";
    }
}
