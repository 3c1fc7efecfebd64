/*
 * Binds one chat row: the avatar, the relation name, and the last message and unread badge read
 * from THIMClient by the member's chat account. It hands the row's model to
 * ChatPhoneAnimatorHelper, which drives the phone/audio panel. The phone icon toggles that panel,
 * whose two actions dial the member's number or open the chat. A tap on the row opens the chat
 * unless AntiShakeUtils.isInvalidClick rejects it. Listeners are set once in the constructor and
 * read vm at tap time, so they act on whichever row setData bound last.
 */
package com.seltanex.timehut.views.pig2019.chat.rv;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.views.im.chat.ChatActivity;
import com.seltanex.timehut.views.im.chat.THIMClient;
import com.seltanex.timehut.views.im.chat.THIMLocalService;
import com.seltanex.timehut.views.pig2019.chat.helper.ChatPhoneAnimatorHelper;
import com.seltanex.timehut.views.pig2019.chat.model.Pig2019ChatVM;
import com.seltanex.timehut.widgets.DeviceBatteryView;
import com.timehut.thcommon.util.AntiShakeUtils;

import java.util.List;

/**
 * Row of a family member in the chat list: the last message and the unread count; tapping the
 * phone opens the call panel (phone call or chat), tapping the row opens the chat.
 */
public class Pig2019ChatConversationVH extends RecyclerView.ViewHolder {
    public ImageView imgPhone;
    public ImageView imgAudio;
    private final View topDivider;
    private final ImageView ivAvatar;
    private final TextView tvTitle;
    private final TextView tvDesc;
    private final TextView tvBadge;
    /**
     * One helper per holder, which is reused across rows. setData gives it the current row's model
     * on each bind.
     */
    private final ChatPhoneAnimatorHelper phoneHelper = new ChatPhoneAnimatorHelper();
    private Pig2019ChatVM vm;

    Pig2019ChatConversationVH(View itemView) {
        super(itemView);
        topDivider = itemView.findViewById(R.id.pig_chat_conversation_divider);
        ivAvatar = itemView.findViewById(R.id.ivAvatar);
        tvTitle = itemView.findViewById(R.id.tvTitle);
        tvDesc = itemView.findViewById(R.id.tvDesc);
        tvBadge = itemView.findViewById(R.id.tvBadge);
        imgPhone = itemView.findViewById(R.id.imgPhone);
        imgAudio = itemView.findViewById(R.id.imgAudio);
        phoneHelper.setTarget(itemView.findViewById(R.id.layoutLeftContent), imgPhone, imgAudio,
                (DeviceBatteryView) itemView.findViewById(R.id.deviceBatteryView),
                (TextView) itemView.findViewById(R.id.tvDeviceBattery),
                itemView.findViewById(R.id.audioDividerLeft), itemView.findViewById(R.id.audioDividerRight),
                (TextView) itemView.findViewById(R.id.tvPhoneLabel), (TextView) itemView.findViewById(R.id.tvAudioLabel));
        phoneHelper.setOnActionListener(new ChatPhoneAnimatorHelper.OnActionListener() {
            @Override
            public void onClickAudio() {
                ChatActivity.launchActivity(itemView.getContext(), vm.member);
            }

            @Override
            public void onClickPhone() {
                // With an empty number nothing happens. ACTION_DIAL only opens the dialer with the
                // number filled in and places no call itself.
                String phone = vm.member.getMPhone();
                if (!TextUtils.isEmpty(phone))
                    itemView.getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
            }
        });
        imgPhone.setOnClickListener(v -> phoneHelper.toggle());
        itemView.findViewById(R.id.layoutItem).setOnClickListener(v -> {
            if (AntiShakeUtils.isInvalidClick(v))
                return;
            ChatActivity.launchActivity(v.getContext(), vm.member);
        });
    }

    public void setData(Pig2019ChatVM vm, int position) {
        this.vm = vm;
        // The first row hides its top divider, so the list does not start with a line.
        topDivider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        vm.member.showMemberAvatar(ivAvatar);
        tvTitle.setText(vm.member.getDisplayRelation());

        String session = vm.member.getIMAccount();
        // Without a chat account there is no message and the unread count is 0. The last entry of
        // the list is shown as the latest message.
        List<THIMLocalService.Message> messages = session != null ? THIMClient.getMessages(session) : null;
        tvDesc.setText(messages != null && !messages.isEmpty() ? messages.get(messages.size() - 1).text : null);
        int unread = session != null ? THIMClient.getUnreadCount(session) : 0;
        // Counts above 99 show as "99+" (150 gives "99+", 7 gives "7"). A count of 0 hides the
        // badge.
        tvBadge.setText(unread > 99 ? "99+" : String.valueOf(unread));
        tvBadge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // Only members with a phone number get the phone button.
        imgPhone.setVisibility(TextUtils.isEmpty(vm.member.getMPhone()) ? View.GONE : View.VISIBLE);
        // A recycled holder gets the new row's model here, so the helper works with this row's
        // mode and not the previous row's.
        phoneHelper.setVM(vm);
    }

    /**
     * Both calls go straight to the helper, so the mode and the hiding follow whatever model
     * setData bound last.
     */
    public ChatPhoneAnimatorHelper.PhoneUIMode getPhoneMode() {
        return phoneHelper.getCurrentMode();
    }

    public void closePhone() {
        phoneHelper.hide();
    }
}
