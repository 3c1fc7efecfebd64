/*
 * Binds a list of the user's babies to rows that show an avatar, a name, an age and a relation
 * state, with an add button only on rows whose state is "addable". Rows are recycled through a
 * ViewHolder kept in the view's tag, and each add button carries its row position as its tag,
 * which onClick reads back. Tapping the button opens SendFollowDialog for that row's model. On
 * success, the matching entry in the shared list is switched to "requested" and the list is
 * redrawn, so that row shows the pending text in place of the button.
 */
package com.seltanex.timehut.views.baby.circle.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.models.User;
import com.seltanex.timehut.repository.server.model.UserBabysModel;
import com.seltanex.timehut.views.baby.circle.widgets.SendFollowDialog;
import com.seltanex.timehut.widgets.ImagePlus;

import java.util.Date;
import java.util.List;

public class UserBabysAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater li;
    private ActivityBase mContext;
    private List<UserBabysModel> mDataList;
    private User mUser;
    /**
     * Passed unchanged to SendFollowDialog on every click; nothing else in the adapter reads it.
     */
    private boolean mApplyForFaimily;

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public UserBabysAdapter(ActivityBase context, List<UserBabysModel> mDataList, User user, boolean applyForFamily) {
        super();
        this.mContext = context;
        // The list is held by reference, so the state changes made in onClick are made on the
        // caller's list itself.
        this.mDataList = mDataList;
        li = LayoutInflater.from(mContext);
        mUser = user;
        mApplyForFaimily = applyForFamily;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows rather than failing.
        if (this.mDataList != null)
            return mDataList.size();
        else
            return 0;
    }

    /**
     * Returning false for every position keeps rows from reacting as list items, so the add button
     * is the only thing in a row that responds to a tap.
     */
    @Override
    public boolean isEnabled(int position) {
        //这个方法不能少，选中去掉
        return false;
    }

    private class ViewHolder {
        ImagePlus headIP;
        TextView nameTV, ageTV, relationInfo, addBtn;
        LinearLayout babyLL;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;

        // Only a new view pays for the findViewById lookups; a recycled view gets the same holder
        // back from its tag.
        if (view == null) {
            view = li.inflate(R.layout.user_babys_adapter_item, null);
            holder = new ViewHolder();
            holder.headIP = view.findViewById(R.id.ubai_headIP);
            holder.nameTV = view.findViewById(R.id.ubai_nameTV);
            holder.ageTV = view.findViewById(R.id.ubai_ageTV);
            holder.relationInfo = view.findViewById(R.id.ubai_alreadyInfo);
            holder.addBtn = view.findViewById(R.id.ubai_addBtn);
            holder.babyLL = view.findViewById(R.id.ubai_babyLL);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The helper receives both the list size and this row's position, so a row's background
        // depends on where the row sits in the list.
        ViewHelper.setListViewBackGround(holder.babyLL,mDataList.size() , position);

        UserBabysModel item = mDataList.get(position);
        // A missing avatar is treated like an empty rounded URL. Either case falls back to the boy
        // drawable, then the girl drawable, then the generic baby drawable.
        String rounded = (item.avatar != null ? item.avatar.rounded : "");
        if (TextUtils.isEmpty(rounded)) {
            if (item.isBoy())
                holder.headIP.setImageResource(R.drawable.image_head_babyboy_rounded);
            else if (item.isGirl())
                holder.headIP.setImageResource(R.drawable.image_head_babygirl_rounded);
            else
                holder.headIP.setImageResource(R.drawable.family_tree_baby_avatar);
        } else
            holder.headIP.setImageDrawableAvatar(rounded, R.drawable.family_tree_baby_avatar);
        holder.nameTV.setText(item.name);
        // The age is computed against the current date each time the row is bound.
        holder.ageTV.setText(DateHelper.ymddayFromBirthday(item.getBirthday(), new Date()));

        // Only "addable" shows the button. "family", "follower" and "requested" map to their
        // labels, and any other state shows an empty but visible label with the button hidden.
        if ("addable".equals(item.state)) {
            holder.relationInfo.setVisibility(View.GONE);
            holder.addBtn.setVisibility(View.VISIBLE);
        } else {
            if ("family".equals(item.state))
                holder.relationInfo.setText(R.string.setting_baby_info_parents);
            else if ("follower".equals(item.state))
                holder.relationInfo.setText(R.string.setting_baby_info_followers);
            else if ("requested".equals(item.state))
                holder.relationInfo.setText(R.string.pending);
            else
                holder.relationInfo.setText("");
            holder.relationInfo.setVisibility(View.VISIBLE);
            holder.addBtn.setVisibility(View.GONE);
        }

        // The tag is reset on every bind because a recycled button may now belong to a different
        // position.
        holder.addBtn.setTag(position);
        holder.addBtn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer position stored by getView.
        int position = (int) v.getTag();
        final UserBabysModel model = mDataList.get(position);
        // A null entry at that position ends the click without opening a dialog.
        if (model == null)
            return;

        SendFollowDialog.showDialog(mContext.getSupportFragmentManager(), model, mApplyForFaimily,
                new SendFollowDialog.OnSendRequestListener() {
                    @Override
                    public void sendSuccess() {
                        super.sendSuccess();

                        // Matches by id rather than by position and stops at the first match, so
                        // only one entry is changed.
                        for (UserBabysModel temp : mDataList) {
                            if (temp.id.equals(model.id)) {
                                temp.state = "requested";
                                break;
                            }
                        }

                        // The redraw turns the "requested" entry into the pending label and hides
                        // its button.
                        notifyDataSetChanged();
                    }
                });
    }
}
