/*
 * One instance, made lazily, serves two jobs. refresh asks the server for invitations and
 * recommendations on a worker thread, stores their total under a key per user, and posts an event
 * so badges can reread the total through getUnreadMsgCount. Every invite method passes through
 * inviteBySource. That method records a statistics event and builds the invitation body. When the
 * server answers with a link, it passes the link to sendLink, which opens Facebook's share dialog,
 * an SMS draft or a system chooser.
 */
package com.seltanex.timehut.views.pig2019.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.FamilyServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.familytree.model.MemberInvitationBean;
import com.seltanex.timehut.views.familytree.model.UserRelationsServerModel;
import com.seltanex.timehut.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.timehut.views.invite.model.InviteBabyPermissionBean;
import com.seltanex.timehut.views.invite.model.PostInvitationBean;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.thread.ThreadHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Family invitations: counts the invitations and recommendations waiting for the user (the chat
 * tab's badge), and invites someone by a link sent through Facebook, a text message or another
 * app.
 */
public class Pig2019InviteMsgHelper {
    /**
     * A prefix only: the user id is appended, so user 42 reads and writes "invite_count42" and
     * each account on the device keeps its own count.
     */
    private static final String SP_INVITE_COUNT = "invite_count";

    /** The count of waiting invitations and recommendations changed. */
    public static class Pig2019InviteAndRecommendUpdateEvent {
    }

    private static final class HolderClass {
        /**
         * The holder idiom builds the instance on the first getInstance call, and the class loader
         * makes it exactly once.
         */
        private static final Pig2019InviteMsgHelper INSTANCE = new Pig2019InviteMsgHelper();
    }

    public static Pig2019InviteMsgHelper getInstance() {
        return HolderClass.INSTANCE;
    }

    public SharedPreferences getSP() {
        return SharedPreferenceProvider.getInstance().getAppSP();
    }

    public int getUnreadMsgCount() {
        // Returns 0 when refresh has never stored a count for this user.
        return getSP().getInt(SP_INVITE_COUNT + UserProvider.getUserId(), 0);
    }

    /** Asks the server for the waiting invitations and recommendations, off the main thread. */
    public void refresh() {
        ThreadHelper.runOnMinorThread(() -> {
            InvitationForFamiHouse invitations = FamilyServerFactory.getInvitations();
            UserRelationsServerModel recommends = FamilyServerFactory.getRecommends();
            // When both requests return null, the old count stays and no event is posted. When
            // only one answers, the count is that one's size; for example, 2 invitations and no
            // recommendations store 2.
            if (invitations == null && recommends == null)
                return;
            int count = 0;
            if (invitations != null && invitations.family_invitations != null)
                count += invitations.family_invitations.size();
            if (recommends != null && recommends.list != null)
                count += recommends.list.size();
            // apply writes to disk later but updates the in-memory value at once, so listeners
            // that read on the event see the new count.
            getSP().edit().putInt(SP_INVITE_COUNT + UserProvider.getUserId(), count).apply();
            EventBus.getDefault().post(new Pig2019InviteAndRecommendUpdateEvent());
        });
    }

    public boolean inviteByWechat(Context context, String memberId, String from) {
        return inviteByWechat(context, memberId, null, from);
    }

    public boolean inviteByWechat(Context context, String memberId, InviteBabyPermissionBean permission, String from) {
        // A family invitation without a permission bean, so the permission falls back to
        // can_upload.
        return inviteBySource(context, memberId, "wechat", true, permission, from);
    }

    public boolean inviteByWechatWithPermission(Context context, String memberId, boolean isFamily, InviteBabyPermissionBean permission, String from) {
        return inviteBySource(context, memberId, "wechat", isFamily, permission, from);
    }

    public boolean inviteByFacebookWithPermission(Context context, String memberId, boolean isFamily, InviteBabyPermissionBean permission, String from) {
        return inviteBySource(context, memberId, "facebook", isFamily, permission, from);
    }

    public boolean inviteBySMSWithPermission(Context context, String memberId, boolean isFamily, InviteBabyPermissionBean permission, String from) {
        return inviteBySource(context, memberId, "sms", isFamily, permission, from);
    }

    /**
     * Creates an invitation to memberId's family (or as a friend when isFamily is false) and
     * sends its link through source: "facebook", "sms", or any other app. Returns whether the
     * invitation was started.
     */
    public boolean inviteBySource(Context context, String memberId, String source, boolean isFamily,
                                  InviteBabyPermissionBean permission, String from) {
        // Returns false before recording or sending anything.
        if (context == null)
            return false;
        THStatisticsUtils.recordEventOnlyToOurServer("family_invite", source, from);
        PostInvitationBean bean = new PostInvitationBean();
        bean.family_invitation = new PostInvitationBean.InnerFamilyInvitation();
        bean.user_id = memberId;
        bean.family_invitation.family = isFamily;
        // Example: with no bean, isFamily true gives can_upload and false gives can_view. A bean
        // whose permission is set wins either way.
        bean.family_invitation.permission = permission != null && permission.permission != null
                ? permission.permission : (isFamily ? "can_upload" : "can_view");
        // relation and babies come only from the bean; without one they stay unset.
        if (permission != null) {
            bean.family_invitation.relation = permission.relation;
            bean.family_invitation.babies = permission.babies;
        }
        FamilyServerFactory.invite(bean, new THDataCallback<MemberInvitationBean>() {
            @Override
            public void dataLoadSuccess(int code, MemberInvitationBean invitation) {
                if (invitation != null && !TextUtils.isEmpty(invitation.url))
                    sendLink(context, source, invitation.url);
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
            }
        });
        // true only means the request was sent. A failed request or an empty link shows nothing,
        // and the caller never learns of it.
        return true;
    }

    private void sendLink(Context context, String source, String url) {
        String text = Global.getString(R.string.invite_link_text, url);
        // Facebook's dialog needs an Activity. A non-Activity context falls through to the chooser
        // below, as does any source other than facebook or sms, wechat included.
        if ("facebook".equals(source) && context instanceof Activity) {
            ShareDialog.show((Activity) context, new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build());
        } else if ("sms".equals(source)) {
            // smsto: with no number opens a message draft with the text filled in and leaves the
            // recipient to the user.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", text);
            start(context, intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            // The chooser lets the user pick any app that accepts plain text.
            start(context, Intent.createChooser(intent, Global.getString(R.string.invite_link_chooser)));
        }
    }

    private static void start(Context context, Intent intent) {
        // Android requires the new-task flag when an activity is started from a context that is
        // not an Activity.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
