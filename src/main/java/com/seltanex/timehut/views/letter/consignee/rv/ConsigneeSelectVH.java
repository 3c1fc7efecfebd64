/*
 * Draws one member row in the recipient list and toggles whether that member is chosen. setData
 * fills in the avatar and the name with the relationship, and shows the phone number or email only
 * for members that have an inbox. It reads the chosen state from the adapter's mChosenData by
 * member id. A tap on the row or on the check icon flips the holder's own chosen flag, redraws the
 * icon, and reports the new value through adapter.onChanged. The holder never writes to
 * mChosenData itself.
 */
package com.seltanex.timehut.views.letter.consignee.rv;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.LetterInboxHelper;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.views.letter.consignee.model.ConsigneeSelectModel;

public class ConsigneeSelectVH extends RecyclerView.ViewHolder{

    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvPhone)
    TextView tvPhone;
    @BindView(R.id.ivChosen)
    ImageView ivChosen;

    private int index;
    private ConsigneeSelectModel model;
    private ConsigneeSelectAdapter adapter;
    /**
     * Fixed at construction; when false, the check icon is hidden and the stored chosen flag is
     * never shown.
     */
    private boolean selectable;
    private boolean chosen;

    public ConsigneeSelectVH(View itemView, ConsigneeSelectAdapter adapter, boolean selectable) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.adapter = adapter;
        this.selectable = selectable;
    }

    public void setData(ConsigneeSelectModel model, int index) {
        this.model = model;
        this.index = index;
        //loadImage
        model.member.showMemberAvatar(ivAvatar);
        //relation
        String relation = StringHelper.getMemberInternationalizingRelation(null, null, model.member.getMRelationship());
        // Example: a member named Ann with relation text "mom" shows as "Ann(mom)"; with empty
        // relation text, only "Ann" is shown.
        tvName.setText(model.member.getMName() + (TextUtils.isEmpty(relation)?"":("(" +relation+ ")")));

        // Cleared before the conditional set, because RecyclerView reuses holders; otherwise a
        // member without an inbox could show the contact of a previously bound row.
        tvPhone.setText(null);
        if(LetterInboxHelper.getInbox(model.member.getMId()) != null) {
            tvPhone.setText(model.member.getPhoneOrEmail());
        }

        // Recomputed from the adapter on every bind, so a reused holder does not keep the previous
        // row's chosen state.
        chosen = adapter.mChosenData.containsKey(model.member.getMId());
        setChosen();
    }

    private void setChosen() {
        if(selectable) {
            ivChosen.setVisibility(View.VISIBLE);
            if(chosen) {
                ivChosen.setImageResource(R.drawable.ic_consignee_selected);
            } else {
                ivChosen.setImageResource(R.drawable.hollow_grey_23);
            }
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the rows line up the same in
            // both modes.
            ivChosen.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick({R.id.layoutRoot, R.id.ivChosen})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutRoot:
            case R.id.ivChosen:
                // The local flag is flipped and drawn before the adapter is told, so the icon
                // updates even before the adapter acts on the change.
                chosen = !chosen;
                setChosen();
                adapter.onChanged(model, chosen);
                break;
            default:
                break;
        }
    }
}
