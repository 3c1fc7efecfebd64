/*
 * Lists Baby entries, one row per baby, using the vip_member_detail_item layout. The adapter keeps
 * a show-button flag, a VipStateBean and a listener from its setters, and passes all three to each
 * ViewHolder on bind. A change made through a setter therefore shows only on rows bound after it.
 * Each holder fills the avatar, the name with its VIP badge, a status line and its color, and the
 * button's visibility, and it reports taps on the row to the listener.
 */
package com.seltanex.timehut.views.VideoSpace.vipDetail.vip_pig;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.BaseRecycleViewAdapter;
import com.seltanex.timehut.base.BaseViewHolder;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.server.model.VipStateBean;

public class FamilyMemberStatusListAdapter extends BaseRecycleViewAdapter<Baby, FamilyMemberStatusListAdapter.ViewHolder> {
    private boolean showBtn;
    private VipStateBean vipStateBean;
    private FamilyMemberStatusListAdapter.FamilyMemberStatusListListener mL;

    public void setShowBtn(boolean show) {
        showBtn = show;
    }

    public void setListener(FamilyMemberStatusListAdapter.FamilyMemberStatusListListener l) {
        mL = l;
    }

    @Override
    public FamilyMemberStatusListAdapter.ViewHolder createNewViewHolder(View convertView) {
        return new FamilyMemberStatusListAdapter.ViewHolder(convertView);
    }

    @Override
    public void onBaseBindViewHolder(FamilyMemberStatusListAdapter.ViewHolder holder, int position) {
        FamilyMemberStatusListAdapter.ViewHolder itemHolder = holder;
        itemHolder.bindData(getDataWithPosition(position), showBtn, vipStateBean, mL);
    }

    @Override
    public int setLayoutContent() {
        return R.layout.vip_member_detail_item;
    }

    public void setVIPState(VipStateBean vipStateBean) {
        this.vipStateBean = vipStateBean;
    }

    public static class ViewHolder extends BaseViewHolder<Baby> {

        @BindView(R.id.vip_member_detail_item_avatar_iv)ImageView avatarIV;
        @BindView(R.id.vip_member_detail_item_name_tv)TextView nameTV;
        @BindView(R.id.vip_member_detail_item_desc_tv)TextView descTV;
        @BindView(R.id.vip_member_detail_item_btn)TextView btn;
        FamilyMemberStatusListAdapter.FamilyMemberStatusListListener mL;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bindData(Baby data, boolean showBtn, VipStateBean vipStateBean, FamilyMemberStatusListListener l) {
            super.bindData(data);
            mL = l;
            ViewHelper.showBabyCircleAvatar(mData, avatarIV);

            IMember memberByBabyId = MemberProvider.getInstance().getMemberByBabyId(data.id);
            // When the baby's linked member is the current user, the member's display name is
            // shown instead of the baby's own.
            if (memberByBabyId != null && memberByBabyId.isMyself()) {
                nameTV.setText(memberByBabyId.getMDisplayName());
            } else {
                nameTV.setText(data.getDisplayName());
            }
            // Every branch sets the name's drawable, including clearing it with 0. Without that, a
            // recycled row would keep the badge of the baby it showed before.
            if(data.isVipAccount()) {
                ViewHelper.setTextViewDrawable(nameTV, 0, 0, R.drawable.timeline_member_vip, 0);
            } else if(data.vip_expiration > 0) {
                ViewHelper.setTextViewDrawable(nameTV, 0, 0, R.drawable.bb_vip_expired, 0);
            } else {
                ViewHelper.setTextViewDrawable(nameTV, 0, 0, 0, 0);
            }
            // The button shows only when all four conditions hold: showBtn is set, the baby
            // can_bind, a VipStateBean is present, and rest_binded_count is above zero. A null
            // bean hides the button.
            btn.setVisibility(showBtn && data.can_bind && vipStateBean != null && vipStateBean.rest_binded_count > 0 ? View.VISIBLE : View.GONE);

            // The color is reset to hint first for the same recycling reason. Only a baby that is
            // not VIP and has vip_expiration of zero or less can turn red.
            descTV.setTextColor(ResourceUtils.getColorResource(R.color.hint));
            descTV.setText(data.getVIPStateDesc());
            if (!data.isVipAccount()) {
                if (data.vip_expiration <= 0) {
                    // The text turns red when usage is over the quota or past 90% of it. For
                    // example, 950 of 1000 gives 0.95 and turns red, while 900 of 1000 gives
                    // exactly 0.9 and stays hint. With both values at 0 the division gives NaN,
                    // the comparison is false, and the color stays hint.
                    if(data.space_used > data.total_space) {
                        descTV.setTextColor(ResourceUtils.getColorResource(R.color.timehut_red_light));
                    } else if((float)data.space_used / (float)data.total_space > 0.9f) {
                        descTV.setTextColor(ResourceUtils.getColorResource(R.color.timehut_red_light));
                    }
                }
            }
        }

        @OnClick(R.id.vip_member_detail_item_root)
        void clickBtn(View v) {
            // A tap is dropped while no listener is set; otherwise the row reports the baby last
            // bound to it.
            if (mL != null) {
                mL.clickItemBtn(mData);
            }
        }

    }

    public interface FamilyMemberStatusListListener {
        void clickItemBtn(Baby baby);
    }
}
