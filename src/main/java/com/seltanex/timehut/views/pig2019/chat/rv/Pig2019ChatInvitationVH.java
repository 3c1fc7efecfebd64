/*
 * Shows one pending-invitation row in the chat list. setData stores the member view model and
 * fills in the avatar, the relation title and a status line. Tapping the row opens a chat with
 * that member, and setPosition controls the top divider.
 */
package com.seltanex.timehut.views.pig2019.chat.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.views.im.chat.ChatActivity;
import com.seltanex.timehut.views.pig2019.chat.model.Pig2019ChatVM;
import com.timehut.thcommon.util.AntiShakeUtils;

class Pig2019ChatInvitationVH extends RecyclerView.ViewHolder {

    @BindView(R.id.pig_chat_conversation_divider)View topDivider;
    @BindView(R.id.ivAvatar)ImageView ivAvatar;
    @BindView(R.id.tvTitle)TextView tvTitle;
    @BindView(R.id.tvDesc)TextView tvDesc;

    private Pig2019ChatVM vm;

    Pig2019ChatInvitationVH(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        // This row type never shows a badge, so the badge is hidden once at construction rather
        // than on each bind.
        itemView.findViewById(R.id.tvBadge).setVisibility(View.GONE);
    }

    public void setData(Pig2019ChatVM vm){
        this.vm = vm;

        vm.member.showMemberAvatar(ivAvatar);

        tvTitle.setText(vm.member.getDisplayRelation());

        // Assistants get an empty description. Every other member is shown with the pending-status
        // string.
        if(vm.member.isAssistant()) {
            tvDesc.setText(null);
        }else {
            tvDesc.setText(R.string.family_tree_status_pending2);
        }
    }

    @OnClick(R.id.layoutItem)
    public void onClick(View view) {
        // Taps the anti-shake check rejects as too rapid are ignored, so repeated taps do not open
        // several chat screens.
        if(AntiShakeUtils.isInvalidClick(view))
            return;

        // vm comes from setData, so setData must run before the row can be clicked.
        ChatActivity.launchActivity(view.getContext(), vm.member);
    }

    public void setPosition(int position) {
        // The first row (position 0) hides its divider, so the list has no line above its top
        // item.
        topDivider.setVisibility(position==0?View.GONE:View.VISIBLE);
    }
}
