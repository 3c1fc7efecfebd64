package com.seltanex.timehut.views.letter.consignee.rv;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.LetterInboxHelper;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.views.letter.consignee.LetterConsigneeEditActivity;
import com.seltanex.timehut.views.letter.consignee.model.ConsigneeSelectModel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The members a letter can go to, with the chosen ones by member id. A member chosen who has no
 * letter phone or mail yet is asked for one; without selection a tap asks for it too.
 */
public class ConsigneeSelectAdapter extends RecyclerView.Adapter<ConsigneeSelectVH> {

    public interface OnChosenChangedListener {
        void onChosenChanged();
    }

    /** The chosen members by member id, in the order they were chosen. */
    public final Map<String, IMember> mChosenData = new LinkedHashMap<>();

    private List<ConsigneeSelectModel> mData;
    private boolean selectable;
    private OnChosenChangedListener mListener;
    /** The member whose phone or mail is being edited. */
    private ConsigneeSelectModel mEditing;
    private RecyclerView mRecyclerView;

    /**
     * data is kept, not copied; chosen gives the members chosen at first.
     */
    public void setData(List<ConsigneeSelectModel> data, List<IMember> chosen) {
        mData = data;
        mChosenData.clear();
        if (chosen != null) {
            for (IMember m : chosen) {
                if (m != null)
                    mChosenData.put(m.getMId(), m);
            }
        }
        notifyDataSetChanged();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setListener(OnChosenChangedListener listener) {
        mListener = listener;
    }

    /**
     * Called by a row when it was tapped; chosen is its new state.
     */
    void onChanged(ConsigneeSelectModel model, boolean chosen) {
        if (selectable) {
            if (chosen)
                mChosenData.put(model.member.getMId(), model.member);
            else
                mChosenData.remove(model.member.getMId());
            if (mListener != null)
                mListener.onChosenChanged();
            if (!chosen || LetterInboxHelper.getInbox(model.member.getMId()) != null)
                return;
        }
        mEditing = model;
        LetterConsigneeEditActivity.launchActivity(mRecyclerView.getContext(), model.member);
    }

    /**
     * The edited member's row shows the phone or mail just saved.
     */
    public void refreshEditItem() {
        if (mEditing == null || mData == null)
            return;
        int index = mData.indexOf(mEditing);
        mEditing = null;
        if (index >= 0)
            notifyItemChanged(index);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @NonNull
    @Override
    public ConsigneeSelectVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ConsigneeSelectVH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.letter_consignee_select_item, parent, false), this, selectable);
    }

    @Override
    public void onBindViewHolder(@NonNull ConsigneeSelectVH holder, int position) {
        holder.setData(mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
}
