/*
 * A confirmation dialog shown before a member is removed. The title, button text and message are
 * chosen for the member, and an OK callback fires only on the remove button. show() creates and
 * displays the dialog, then passes the activity, owner, member and listener through setters.
 * processData reads member and dismisses the dialog if none is set. Both buttons close the dialog.
 */
package com.seltanex.timehut.views.familytree.views.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.BaseDialog;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.models.IMember;

public class MemberRemoveTipsDialog extends BaseDialog {

    @BindView(R.id.tips_tv)
    TextView tipsTv;
    @BindView(R.id.avatar_iv)
    ImageView avatarIv;
    IMember member, ownerMember;
    BaseActivityV2 mActivity;
    SimpleDialogListener listener;
    @BindView(R.id.title_tv)
    TextView tvTitle;
    @BindView(R.id.remove_btn)
    TextView tvRemove;

    @Override
    public void initView(View v) {
        super.initView(v);
        ButterKnife.bind(this, v);
        // The width is fixed at 280 dp converted to pixels; the null height is left to the base
        // class.
        setCustomWidthAndHeight(DeviceUtils.dpToPx(280.0), null);
    }

    @Override
    public void processData() {
        if(member==null) {
            dismiss();
            return;
        }
        // Family members and other relatives get different wording for both the title and the
        // remove button.
        if(member.isOurFamily()) {
            tvTitle.setText(R.string.member_remove);
            tvRemove.setText(R.string.member_remove);
        } else {
            tvTitle.setText(R.string.relative_remove);
            tvRemove.setText(R.string.relative_remove);
        }
        String memberDisplayName = member.getMDisplayName();
        String actorName = ownerMember != null && !ownerMember.isMyself() ? (ownerMember.isFemale() ? Global.getString(R.string.cap_she):Global.getString(R.string.cap_he)): Global.getString(R.string.actor_you);
        String otherName = ownerMember != null && !ownerMember.isMyself() ? Global.getString(R.string.other_has, memberDisplayName): Global.getString(member.isFemale()?R.string.cap_her:R.string.cap_his);
        String svoName = ownerMember == null || ownerMember.isMyself() ? (member.isFemale() ? Global.getString(R.string.cap_she):Global.getString(R.string.cap_he)):memberDisplayName;
        // Only memberDisplayName reaches the visible tip; the format resource supplies the rest of
        // the sentence.
        tipsTv.setText(Global.getString(R.string.member_remove_tips, memberDisplayName));
        member.showMemberAvatar(avatarIv);
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.dialog_member_remove_tips;
    }

    public void setOwnerMember(IMember ownerMember) {
        this.ownerMember = ownerMember;
    }

    public void setMember(IMember member) {
        this.member = member;
    }

    public void setActivity(BaseActivityV2 mActivity) {
        this.mActivity = mActivity;
    }

    @OnClick({R.id.cancel_btn, R.id.remove_btn})
    void onClick(View v) {
        // Cancel only dismisses. The listener is optional and is called only for the remove
        // button, before the dialog closes.
        if(listener!=null && v.getId() == R.id.remove_btn) {
            listener.onOkClick();
        }
        dismiss();
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    public void setDialogListener(SimpleDialogListener listener) {
        this.listener = listener;
    }

    public static void show(BaseActivityV2 activity, IMember owner, IMember member, SimpleDialogListener listener) {
        // A null member shows nothing at all, so the listener is never called in that case.
        if(member == null) return;
        MemberRemoveTipsDialog dialog = new MemberRemoveTipsDialog();
        dialog.show(activity.getSupportFragmentManager());
        dialog.setActivity(activity);
        dialog.setOwnerMember(owner);
        dialog.setMember(member);
        dialog.setDialogListener(listener);
    }

    public interface SimpleDialogListener {
        void onOkClick();
    }
}
