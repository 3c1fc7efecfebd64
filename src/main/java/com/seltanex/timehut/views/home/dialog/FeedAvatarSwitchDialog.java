/*
 * Shows a floating list of members near a given screen point, reports the tapped member to a
 * listener, and then closes. The members come from ids resolved through MemberProvider. showIt
 * calls setData before show, so mData and mListener are already filled when initView builds the
 * adapter and when onResume positions the window. The adapter passes the listener and the dialog
 * to each row holder, and a tap on the row's root calls the listener and then dismisses the
 * dialog.
 */
package com.seltanex.timehut.views.home.dialog;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.BaseDialog;
import com.seltanex.timehut.base.BaseRecycleViewAdapter;
import com.seltanex.timehut.base.BaseViewHolder;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.MemberProvider;

import java.util.ArrayList;
import java.util.List;

public class FeedAvatarSwitchDialog extends BaseDialog {

    RecyclerView mRV;

    List<IMember> mData;
    FeedAvatarSwitchListener mListener;
    /**
     * The screen point given to showIt; onResume turns it into the window offset.
     */
    int x;
    int y;

    public interface FeedAvatarSwitchListener {
        void onMemberSwtich(IMember data);
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.feed_avatar_switch_dialog;
    }

    @Override
    public void onResume() {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Subtracting half the screen width turns x into an offset from the horizontal middle; on
        // a 1080-pixel-wide screen, x = 900 gives lp.x = 360.
        lp.x = x - DeviceUtils.screenWPixels/2;
        // More than 5 members: cap the height at 5 rows and shift the dialog up
        if(mData != null && mData.size() > 5) {
            // Each row counts as 50dp, so the window shows five rows plus 20dp, and longer lists
            // scroll inside the RecyclerView.
            lp.height = DeviceUtils.dpToPx(50)*5 + DeviceUtils.dpToPx(20);
            lp.y = y - (DeviceUtils.screenHPixels - DeviceUtils.dpToPx(50)*5)/2 - DeviceUtils.dpToPx(40);
        }else {
            // lp.height is left unchanged here. A null or empty list counts as zero rows, so y is
            // measured from the vertical middle: on a 2000-pixel screen, y = 1200 with zero rows
            // gives lp.y = 200.
            lp.y = y - (DeviceUtils.screenHPixels - (mData == null ? 0 : mData.size())*DeviceUtils.dpToPx(50))/2;
        }

        window.setAttributes(lp);

        super.onResume();
    }

    @Override
    public void dismiss() {
        // Drops the member list and listener so that a dismissed dialog no longer holds them.
        mData = null;
        mListener = null;
        super.dismiss();
    }

    @Override
    public void initView(View v) {
        super.initView(v);

        mRV = v.findViewById(R.id.feed_avatar_switch_dialog_rv);
        mRV.setLayoutManager(new LinearLayoutManager(getContext()));
        FeedAvatarSwitchAdapter adapter = new FeedAvatarSwitchAdapter(FeedAvatarSwitchDialog.this, mData, mListener);
        mRV.setAdapter(adapter);
    }

    /**
     * Ids with no member in MemberProvider are skipped, so mData can be shorter than ids or even
     * empty; a null ids list throws NullPointerException in the loop.
     */
    private void setData(List<String> ids, int x, int y, FeedAvatarSwitchListener listener) {
        mData = new ArrayList<>();
        mListener = listener;
        for (String item : ids) {
            IMember m = MemberProvider.getInstance().getMemberById(item);
            if(m != null) {
                mData.add(m);
            }
        }
        FeedAvatarSwitchDialog.this.x = x;
        FeedAvatarSwitchDialog.this.y = y;
    }

    public static void showIt(FragmentManager fManager, List<String> members, int x, int y, FeedAvatarSwitchListener listener) {
        FeedAvatarSwitchDialog dialog = new FeedAvatarSwitchDialog();
        dialog.setData(members, x, y, listener);
        dialog.show(fManager);
    }

    public static class FeedAvatarSwitchAdapter extends BaseRecycleViewAdapter<IMember, FeedAvatarSwitchVH> {

        FeedAvatarSwitchDialog d;
        FeedAvatarSwitchListener l;

        public FeedAvatarSwitchAdapter(FeedAvatarSwitchDialog d, List<IMember> mData, FeedAvatarSwitchListener l) {
            super(mData);
            FeedAvatarSwitchAdapter.this.d = d;
            FeedAvatarSwitchAdapter.this.l = l;
        }

        @Override
        public int setLayoutContent() {
            return R.layout.feed_avatar_dialog_item;
        }

        @Override
        public FeedAvatarSwitchVH createNewViewHolder(View view) {
            return new FeedAvatarSwitchVH(view);
        }

        @Override
        public void onBaseBindViewHolder(FeedAvatarSwitchVH holder, int position) {
            // Each bind gives the row the shared listener and this dialog, so clickRoot can report
            // the member and dismiss.
            holder.bindData(getDataWithPosition(position), l, d);
        }
    }

    public static class FeedAvatarSwitchVH extends BaseViewHolder<IMember> {

        @BindView(R.id.feed_avatar_dialog_iv)
        ImageView mAvatarIV;
        @BindView(R.id.feed_avatar_dialog_name_tv)
        TextView mNameTV;
        @BindView(R.id.feed_avatar_dialog_birthday_tv)
        TextView mBirthdayTV;

        FeedAvatarSwitchDialog d;
        FeedAvatarSwitchListener l;

        public FeedAvatarSwitchVH(View itemView) {
            super(itemView);
        }

        public void bindData(IMember data, FeedAvatarSwitchListener l, FeedAvatarSwitchDialog d) {
            super.bindData(data);
            this.d = d;
            this.l = l;
            data.showMemberAvatar(mAvatarIV);
            mNameTV.setText(data.getMDisplayName());
            // RecyclerView reuses holders, and a reused one may have been hidden for an earlier
            // member, so the else branch sets VISIBLE again.
            if(data.getMBirthday() == null) {
                mBirthdayTV.setVisibility(View.GONE);
            }
            else {
                mBirthdayTV.setText(data.getMDisplayBirthdayAge());
                mBirthdayTV.setVisibility(View.VISIBLE);
            }
        }

        @OnClick(R.id.feed_avatar_dialog_root)
        void clickRoot() {
            // With a null listener nothing is reported, but the dialog is still dismissed.
            if(l != null) {
                l.onMemberSwtich(mData);
            }
            d.dismiss();
        }
    }
}
