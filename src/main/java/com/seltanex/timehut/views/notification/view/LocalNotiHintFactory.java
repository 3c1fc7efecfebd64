package com.seltanex.timehut.views.notification.view;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.SwitchToUriHelper;
import com.seltanex.timehut.repository.db.models.NotificationHintDTO;

/**
 * Hints made on the device rather than sent by the server.
 */
public class LocalNotiHintFactory {
    /** Notifications are turned off for the app; a tap opens its settings. */
    public static final int TYPE_NOTIFICATION_PERMISSION = 2003;
    /** The chat service can't be reached; desc tells why. */
    public static final int TYPE_IM_EXCEPTION = 2004;

    private final int type;
    private final String desc;

    public LocalNotiHintFactory(int type) {
        this(type, null);
    }

    public LocalNotiHintFactory(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public NotificationHintDTO createHint() {
        NotificationHintDTO hint = new NotificationHintDTO();
        hint.id = "local_" + type;
        hint.type = type;
        hint.source = "local";
        hint.persistent = true;
        switch (type) {
            case TYPE_NOTIFICATION_PERMISSION:
                hint.message = Global.getString(R.string.hint_notification_permission);
                hint.button_name = Global.getString(R.string.hint_open_setting);
                hint.path = SwitchToUriHelper.SCHEME_SETTING + "://" + SwitchToUriHelper.SETTING_NOTIFICATION;
                break;
            default:
                hint.message = desc;
                break;
        }
        return hint;
    }
}
