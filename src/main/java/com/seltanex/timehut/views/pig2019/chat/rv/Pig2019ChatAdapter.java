/*
 * Shows one row per Pig2019ChatVM followed by one footer, so the count is the data size plus one
 * and the footer is always the last position. The row kind comes from the member: the assistant
 * and members who have not accepted use the invitation holder, everyone else the conversation
 * holder. The footer shows the empty state flag set by setShowEmptyView and hideEmptyView. Each
 * setData call also refreshes the hint view given to the constructor.
 */
package com.seltanex.timehut.views.pig2019.chat.rv;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.views.notification.view.NotificationHintView;
import com.seltanex.timehut.views.pig2019.chat.helper.ChatPhoneAnimatorHelper;
import com.seltanex.timehut.views.pig2019.chat.model.Pig2019ChatVM;

import java.util.ArrayList;
import java.util.List;

/**
 * The family chat list: a row for each member (members who have not accepted their invitation
 * yet, and the assistant, in the invitation style), then the footer.
 */
public class Pig2019ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_CONVERSATION = 1;
    private static final int TYPE_INVITATION = 2;
    private static final int TYPE_FOOTER = 3;

    private final NotificationHintView hintView;
    private List<Pig2019ChatVM> data = new ArrayList<>();
    private boolean showEmptyView;

    public Pig2019ChatAdapter(NotificationHintView hintView) {
        this.hintView = hintView;
    }

    public void setData(List<Pig2019ChatVM> data) {
        // Null becomes an empty list, leaving only the footer (count 1). The given list is stored
        // as is, not copied.
        this.data = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
        hintView.refresh();
    }

    /** The row whose phone panel is open, or null. */
    public Pig2019ChatVM getExtendVM() {
        for (Pig2019ChatVM vm : data) {
            // A null mode counts as closed, like Close. The first row whose panel is open is
            // returned.
            if (vm.mode != null && vm.mode != ChatPhoneAnimatorHelper.PhoneUIMode.Close)
                return vm;
        }
        return null;
    }

    public void setShowEmptyView() {
        showEmptyView = true;
        // The footer sits at getItemCount() - 1, which equals data.size(), so only the footer is
        // rebound to show the new flag.
        notifyItemChanged(getItemCount() - 1);
    }

    public void hideEmptyView() {
        showEmptyView = false;
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // With three members, positions 0 to 2 are member rows and position 3 is the footer.
        if (position == data.size())
            return TYPE_FOOTER;
        Pig2019ChatVM vm = data.get(position);
        return vm.member.isAssistant() || !vm.member.isInviteAccepted() ? TYPE_INVITATION : TYPE_CONVERSATION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_CONVERSATION:
                return new Pig2019ChatConversationVH(inflater.inflate(R.layout.pig_2019_chat_conversation_item, parent, false));
            case TYPE_INVITATION:
                return new Pig2019ChatInvitationVH(inflater.inflate(R.layout.pig_2019_chat_invitation_item, parent, false));
            // Any type other than the two row types gets the footer holder.
            default:
                return new Pig2019ChatFooterVH(inflater.inflate(R.layout.pig_2019_chat_footer, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding dispatches on the holder's class, which matches the view type chosen in
        // onCreateViewHolder.
        if (holder instanceof Pig2019ChatConversationVH) {
            ((Pig2019ChatConversationVH) holder).setData(data.get(position), position);
        } else if (holder instanceof Pig2019ChatInvitationVH) {
            ((Pig2019ChatInvitationVH) holder).setData(data.get(position));
            ((Pig2019ChatInvitationVH) holder).setPosition(position);
        } else {
            ((Pig2019ChatFooterVH) holder).setEmpty(showEmptyView);
        }
    }

    @Override
    public int getItemCount() {
        return data.size() + 1;
    }
}
