package com.seltanex.timehut.views.pig2019.widgets;

import android.text.TextUtils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.repository.db.models.NotificationHintDTO;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.server.factory.UserServerFactory;
import com.seltanex.timehut.uploader.helpers.THUploadTaskManager;
import com.seltanex.timehut.views.pig2019.beans.TimeLineUpdateMsg;
import com.seltanex.timehut.views.pig2019.events.THServerHintNotifyEvent;
import com.timehut.thcommon.SharedPreferenceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * The hint bars of the home tabs: the upload hint while moments are uploading, the server's hint
 * of what the family uploaded to a member's timeline, and hints other screens add (IM state,
 * notification permission). A hint the user tapped or closed is not shown again.
 */
public class THHintManager {
    /** Moments are uploading; the bar shows the progress. */
    public static final int TYPE_UPLOADING = 2;
    /** The family uploaded new moments to a timeline. */
    public static final int TYPE_FAMILY_UPLOAD = 10001;

    private static final String SP_READ = "TH_HINT_READ_IDS";

    private final Map<String, NotificationHintDTO> serverHints = new HashMap<>();
    private final List<NotificationHintDTO> otherHints = new ArrayList<>();

    private static final class HolderClass {
        private static final THHintManager INSTANCE = new THHintManager();
    }

    public static THHintManager getInstance() {
        return HolderClass.INSTANCE;
    }

    private THHintManager() {
    }

    /**
     * Blocking: asks the server what the family uploaded lately and keeps the hint of each member;
     * THServerHintNotifyEvent tells the bars to show it.
     */
    public void queryServerHint(String memberId) {
        HashMap<String, TimeLineUpdateMsg> actions = UserServerFactory.getMemberUploadActions();
        if (actions == null)
            return;
        synchronized (this) {
            serverHints.clear();
            for (Map.Entry<String, TimeLineUpdateMsg> entry : actions.entrySet()) {
                NotificationHintDTO hint = createUploadActionHint(entry.getKey(), entry.getValue());
                if (hint != null && !isReaded(hint.id))
                    serverHints.put(entry.getKey(), hint);
            }
        }
        EventBus.getDefault().post(new THServerHintNotifyEvent());
    }

    private NotificationHintDTO createUploadActionHint(String memberId, TimeLineUpdateMsg msg) {
        if (msg == null || msg.count <= 0)
            return null;
        NotificationHintDTO hint = new NotificationHintDTO();
        // One hint per member and upload time, so a newer upload shows again after a read one.
        hint.id = "upload_actions_" + memberId + "_" + msg.updated_at;
        hint.type = TYPE_FAMILY_UPLOAD;
        hint.baby_id = MemberProvider.getInstance().getBabyIdByMemberId(memberId);
        hint.source = "upload_actions";
        hint.message = !TextUtils.isEmpty(msg.message) ? msg.message
                : Global.getQuantityString(R.plurals.hint_family_uploaded, msg.count, msg.count);
        hint.iconResID = R.drawable.ic_notification_hint_arrow;
        hint.path = "babybook://home?baby_id=" + hint.baby_id;
        hint.can_close = true;
        return hint;
    }

    /**
     * The hint of a member's timeline: the upload progress while moments are uploading, else what
     * the family uploaded to it; null for none.
     */
    public synchronized NotificationHintDTO getTimelineHint(String memberId) {
        if (THUploadTaskManager.getInstance().hasUnuploadTask()) {
            NotificationHintDTO hint = new NotificationHintDTO();
            hint.id = "uploading";
            hint.type = TYPE_UPLOADING;
            hint.baby_id = MemberProvider.getInstance().getBabyIdByMemberId(memberId);
            hint.message = Global.getString(R.string.hint_uploading);
            hint.path = "babybook://uploading";
            hint.persistent = true;
            return hint;
        }
        return memberId == null ? null : serverHints.get(memberId);
    }

    /**
     * The newest hint added by a screen, else the first server hint of one of these types; null
     * for none.
     */
    public synchronized NotificationHintDTO getHint(int... types) {
        if (!otherHints.isEmpty())
            return otherHints.get(otherHints.size() - 1);
        for (NotificationHintDTO hint : serverHints.values()) {
            for (int type : types) {
                if (hint.type == type)
                    return hint;
            }
        }
        return null;
    }

    public void addOtherHint(NotificationHintDTO hint) {
        if (hint == null)
            return;
        synchronized (this) {
            otherHints.remove(hint);
            otherHints.add(hint);
        }
        EventBus.getDefault().post(new THServerHintNotifyEvent());
    }

    public void removeOtherHint(NotificationHintDTO hint) {
        if (hint == null)
            return;
        synchronized (this) {
            otherHints.remove(hint);
        }
        EventBus.getDefault().post(new THServerHintNotifyEvent());
    }

    /** The user tapped or closed the hint: it is not shown again. */
    public void setHintReaded(NotificationHintDTO hint) {
        if (hint == null || hint.id == null)
            return;
        Set<String> read = new HashSet<>(SharedPreferenceProvider.getInstance().getUserSP().getStringSet(SP_READ, new HashSet<>()));
        read.add(hint.id);
        SharedPreferenceProvider.getInstance().getUserSP().edit().putStringSet(SP_READ, read).apply();
        synchronized (this) {
            serverHints.values().remove(hint);
            otherHints.remove(hint);
        }
        EventBus.getDefault().post(new THServerHintNotifyEvent());
    }

    private boolean isReaded(String id) {
        return SharedPreferenceProvider.getInstance().getUserSP().getStringSet(SP_READ, new HashSet<>()).contains(id);
    }

    /** Drops the server hints held; the next query fetches them again. */
    public synchronized void clearCache() {
        serverHints.clear();
    }
}
