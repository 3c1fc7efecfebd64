package com.seltanex.timehut.views.pig2019.chat.rv;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.seltanex.timehut.views.familytree.management.FamilyMemberManagementActivity;
import com.timehut.thcommon.util.AntiShakeUtils;

/**
 * Last row of the chat list: the button to manage the family and, while nobody is in it, the
 * empty note.
 */
class Pig2019ChatFooterVH extends RecyclerView.ViewHolder {
    View btnManage;
    LinearLayout chatNoMember;

    Pig2019ChatFooterVH(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    void setEmpty(boolean empty) {
        chatNoMember.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    void onClick(View view) {
        if (AntiShakeUtils.isInvalidClick(view))
            return;
        FamilyMemberManagementActivity.launchActivity(view.getContext(), true, "chat_footer");
    }
}
