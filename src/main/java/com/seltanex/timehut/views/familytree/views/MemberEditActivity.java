/*
 * Edits a member's name, nickname, gender and birthday on a clone of the cached member, and sends
 * the clone to the server only when Save is pressed. The gender and birthday fields hold pending
 * choices between picker taps. save() validates them, writes them into the clone, sends the
 * update, refreshes the MemberProvider cache and posts MemberUpdateEvent before closing. While
 * open, the page also reloads its form when another screen saves the same member.
 */
package com.seltanex.timehut.views.familytree.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.server.factory.FamilyServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.familytree.events.MemberUpdateEvent;
import com.seltanex.timehut.views.familytree.model.UserRelation;
import com.seltanex.timehut.widgets.DateSelectDialog;
import com.seltanex.timehut.widgets.THToast;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Edits the profile of a member the user manages: name, nickname, gender and birthday.
 */
public class MemberEditActivity extends BaseActivityV2 {
    private IMember member;
    private EditText nameEt;
    private EditText nicknameEt;
    private TextView maleTv;
    private TextView femaleTv;
    private TextView birthdayTv;
    /**
     * Pending choice, written into the member only by save().
     */
    private String gender;
    /**
     * Null means no birthday; it stays null unless a date is picked.
     */
    private Long birthday;
    /**
     * Kept as a field because the dialog's click callback reads the selected date from it.
     */
    private DateSelectDialog dlgBirthday;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        IMember found = MemberProvider.getInstance().getMemberById(getIntent().getStringExtra("id"));
        // Edited on a copy, so leaving without saving changes nothing.
        member = found != null ? found.getClone() : null;
        if (member == null)
            finish();
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_member_edit;
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.family_edit_member);
        EventBus.getDefault().register(this);
        nameEt = findViewById(R.id.member_edit_name_et);
        nicknameEt = findViewById(R.id.member_edit_nickname_et);
        maleTv = findViewById(R.id.member_edit_male_tv);
        femaleTv = findViewById(R.id.member_edit_female_tv);
        birthdayTv = findViewById(R.id.member_edit_birthday_tv);
        maleTv.setOnClickListener(v -> setGender("male"));
        femaleTv.setOnClickListener(v -> setGender("female"));
        birthdayTv.setOnClickListener(v -> pickBirthday());
        findViewById(R.id.member_edit_save_btn).setOnClickListener(v -> save());
    }

    @Override
    protected void loadDataOnCreate() {
        if (member != null)
            showMember();
    }

    private void showMember() {
        nameEt.setText(member.getMName());
        nicknameEt.setText(member.getMNickName());
        // Going through setGender keeps the pending value and both selected states in step; any
        // other gender selects neither.
        setGender(member.getMGender());
        birthday = member.getMBirthday();
        birthdayTv.setText(member.getMDisplayBirthdayYYYYMMDD());
    }

    private void setGender(String gender) {
        this.gender = gender;
        maleTv.setSelected("male".equals(gender));
        femaleTv.setSelected("female".equals(gender));
    }

    private void pickBirthday() {
        Calendar cal = Calendar.getInstance();
        // The picker opens on the pending birthday, or on today when there is none.
        if (birthday != null)
            cal.setTimeInMillis(birthday);
        dlgBirthday = new DateSelectDialog(this, R.style.theme_dialog_transparent2, cal, v -> {
            // The unknown-date option only closes the dialog; it does not clear a birthday already
            // set.
            if (v.getId() != R.id.unknown_date_tv) {
                birthday = dlgBirthday.getDateSelected().getTime();
                birthdayTv.setText(DateHelper.simpleFormat(birthday));
            }
            dlgBirthday.dismiss();
        }, true, -1L);
        dlgBirthday.show();
    }

    private void save() {
        String name = nameEt.getText().toString().trim();
        // The name is trimmed first, so a name of only spaces is rejected.
        if (TextUtils.isEmpty(name)) {
            THToast.show(R.string.nameNotNull);
            return;
        }
        // A birthday is checked only when one is set; a null birthday is saved as is.
        if (birthday != null && !member.checkBirthdayLegality(birthday)) {
            THToast.show(R.string.user_birthday_illegal);
            return;
        }
        member.setMName(name);
        member.setMNickName(nicknameEt.getText().toString().trim());
        member.setMGender(gender);
        member.setMBirthday(birthday);
        showWaitingUncancelDialog();
        FamilyServerFactory.update(member, new THDataCallback<UserRelation>() {
            @Override
            public void dataLoadSuccess(int code, UserRelation result) {
                hideProgressDialog();
                // A result with a relationship is cached whole; otherwise only its user entity is
                // cached.
                MemberProvider.getInstance().updateMemberCache(result.getMRelationship() != null ? result : result.getUserEntity());
                // The event carries the member read back from the cache, not the clone edited
                // here.
                EventBus.getDefault().post(new MemberUpdateEvent(MemberProvider.getInstance().getMemberById(member.getMId())));
                finish();
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                // On failure the page stays open with the edits kept.
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** A change saved elsewhere is shown unless this page saves its own. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberUpdateEvent event) {
        // Only non-avatar updates to this same member are applied, and not once the page is
        // finishing. The form reloads from a fresh clone, so unsaved edits are replaced.
        if (event.member != null && member.getMId().equals(event.member.getMId()) && !event.forAvatarUpdate && !isFinishing()) {
            member = event.member.getClone();
            showMember();
        }
    }

    public static void launchActivity(Context context, IMember member) {
        Intent intent = new Intent(context, MemberEditActivity.class);
        // Only the id is passed; the page looks the member up in the cache and closes if it is not
        // there.
        intent.putExtra("id", member.getMId());
        context.startActivity(intent);
    }
}
