/*
 * Shows a single pager page with one baby's VIP membership: avatar, VIP badge, name, a storage
 * usage bar and message, and, in family-tree mode, the signed-in user's children and pets. setData
 * stores the baby id and state bean and calls notifyDataSetChanged. Because getItemPosition
 * returns POSITION_NONE, the pager then drops the page and calls instantiateItem again.
 * instantiateItem inflates a fresh view and has the ViewHolder fill it from the bean and the baby
 * looked up by id. Until a bean arrives, the holder draws a grey placeholder instead.
 */
package com.seltanex.timehut.views.VideoSpace.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.server.model.VipStateBean;
import com.seltanex.timehut.views.VideoSpace.vipDetail.policy_v2.VIPSelectBabyActivity;
import com.seltanex.timehut.views.VideoSpace.vipDetail.vip_pig.FamilyMemberStatusListActivity;
import com.seltanex.timehut.views.familytree.widgets.FamilyMemberAvatarListView;

import java.util.List;

public class VipDetailMemberAdapter extends PagerAdapter {
    private VipStateBean mData;
    private long mBabyId;
    /**
     * Both values are stored before notifyDataSetChanged, so the rebuilt page reads the new id and
     * bean as a pair.
     */
    public void setData(long babyId, VipStateBean bean) {
        mBabyId = babyId;
        mData = bean;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.vipdetail_policyc2_vp_item_member, container, false);
        ViewHolder holder = new ViewHolder(view);
        // The baby is looked up only once a bean exists; with no bean the page gets the
        // placeholder look instead.
        if (mData != null) {
            holder.setData(mData, BabyProvider.getInstance().getBabyById(mBabyId));
        }else {
            holder.setWaitData();
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes every notifyDataSetChanged destroy the existing page and rebuild it
        // through instantiateItem, which is the only way new data reaches the view.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page's key object is the inflated view itself, as returned by instantiateItem.
        return view == object;
    }

    /**
     * Each instantiateItem creates a new holder over a freshly inflated view, so nothing set here
     * carries over from an earlier page.
     */
    static class ViewHolder {
        private VipStateBean vipStateData;
        View view;
        ImageView ivAvatar;
        ImageView ivVip;
        TextView tvMemberName;
        SeekBar seekBarUsage;
        TextView tvUsage;
        ConstraintLayout clManagerMember;
        TextView tvManagerTip;
        FamilyMemberAvatarListView memberAvatarListView;
        ViewHolder(View v){
            this.view = v;
            ivAvatar = v.findViewById(R.id.iv_avatar);
            ivVip = v.findViewById(R.id.iv_vip);
            tvMemberName = v.findViewById(R.id.tv_member_name);
            seekBarUsage = v.findViewById(R.id.seek_usage);
            //不允许拖动
            seekBarUsage.setEnabled(false);
            tvUsage = v.findViewById(R.id.tv_usage);
            clManagerMember = v.findViewById(R.id.cl_manager_member);
            tvManagerTip = v.findViewById(R.id.tv_manager_tip);
            memberAvatarListView = v.findViewById(R.id.lv_member_avatar);
            memberAvatarListView.setShowMoreAvatar(false);
        }

        public void setData(VipStateBean vipStateData, Baby baby) {
            this.vipStateData = vipStateData;
            ViewHelper.showBabyCircleAvatar(baby, ivAvatar);
            // A VIP account always shows the VIP badge, and its tip depends on the bean's
            // current_vip flag. A non-VIP baby with a positive vip_expiration shows the expired
            // badge. Otherwise the badge is cleared and hidden.
            if (baby.isVipAccount()) {
                if (vipStateData.current_vip)
                    tvManagerTip.setText(R.string.label_vip_policy_manager_vip_children);
                else
                    tvManagerTip.setText(R.string.label_vip_policy_manager_no_vip_children);
                ivVip.setImageResource(R.drawable.timeline_member_vip);
                ivVip.setVisibility(View.VISIBLE);
            } else {
                if (baby.vip_expiration > 0) {
                    tvManagerTip.setText(R.string.label_vip_policy_manager_no_vip_children);
                    ivVip.setImageResource(R.drawable.bb_vip_expired);
                    ivVip.setVisibility(View.VISIBLE);
                } else {
                    tvManagerTip.setText(R.string.label_vip_policy_manager_no_vip_children);
                    ivVip.setImageBitmap(null);
                    ivVip.setVisibility(View.GONE);
                }
            }
            tvMemberName.setText(baby.getDisplayName());

            // isManagerCls marks the signed-in user's own member page; it is used at the end to
            // hide the usage bar.
            boolean isManagerCls = false;
            if (Global.isFamilyTree()) {
                IMember member = MemberProvider.getInstance().getMemberByBabyId(baby.id);
                // With no family member record for this baby, the method returns here, so the
                // usage text, progress and bar visibility stay as inflated.
                if (member == null) {
                    return;
                }

                // On the user's own page, the avatar list shows their children and pets and the
                // whole page becomes clickable. A click opens baby selection with request code 798
                // when VIP is current, otherwise the family member status list. The cast needs the
                // page to be hosted in an Activity context.
                if (member.isMyself()) {
                    List<? extends IMember> myMembers = MemberProvider.getInstance().getMyChildrenAndPets();
                    if (myMembers != null && !myMembers.isEmpty()) {
                        clManagerMember.setVisibility(View.VISIBLE);
                        IMember[] members = new IMember[myMembers.size()];
                        memberAvatarListView.setData(myMembers.toArray(members));
                        view.setOnClickListener(view1 -> {
                            if (vipStateData.current_vip) {
                                VIPSelectBabyActivity.launchActivity((Activity) view1.getContext(), this.vipStateData, false, 798);
                            } else {
                                FamilyMemberStatusListActivity.launchActivity(view1.getContext(), this.vipStateData);
                            }
                        });
                    }
                    // This is set even when the children and pets list is empty, so the usage bar
                    // is still hidden.
                    isManagerCls = true;
                }

                // The user's own page uses current_user_message and other pages use
                // current_baby_message. The text falls back to empty when the chosen message is
                // empty or the bean is null.
                if (vipStateData != null) {
                    if (member.isMyself() && !TextUtils.isEmpty(vipStateData.current_user_message)) {
                        tvUsage.setText(vipStateData.current_user_message);
                    } else if (!member.isMyself() && !TextUtils.isEmpty(vipStateData.current_baby_message)) {
                        tvUsage.setText(vipStateData.current_baby_message);
                    } else {
                        tvUsage.setText("");
                    }
                } else {
                    tvUsage.setText("");
                }
            } else {
                if (vipStateData != null && !TextUtils.isEmpty(vipStateData.current_baby_message))
                    tvUsage.setText(vipStateData.current_baby_message);
                else
                    tvUsage.setText("");
            }

            // Float division scales the used fraction by 1000; for example, 250 used of 1000 total
            // gives progress 250. A total_space of 0 makes the quotient infinite or NaN, which the
            // int cast turns into Integer.MAX_VALUE or 0.
            seekBarUsage.setProgress((int) ((float) baby.space_used / ((float) baby.total_space) * 1000.0f));
            // INVISIBLE hides the bar but keeps its layout space; it applies to VIP accounts and
            // to the user's own page.
            if (baby.isVipAccount() || isManagerCls) {
                seekBarUsage.setVisibility(View.INVISIBLE);
            } else {
                seekBarUsage.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Text colours match the grey background, so the dummy strings render as grey blocks sized
         * like real content.
         */
        public void setWaitData() {
            tvUsage.setBackgroundResource(R.color.gray_efefef);
            tvUsage.setText("I'm use all storage space");
            tvUsage.setTextColor(Global.getColor(R.color.gray_efefef));
            tvMemberName.setText("I'm Name");
            tvMemberName.setTextColor(Global.getColor(R.color.gray_efefef));
            tvMemberName.setBackgroundResource(R.color.gray_efefef);
            seekBarUsage.setProgress(0);
            ivVip.setVisibility(View.GONE);
            ivAvatar.setImageResource(R.drawable.circle_grey_efefef);
        }
    }
}
