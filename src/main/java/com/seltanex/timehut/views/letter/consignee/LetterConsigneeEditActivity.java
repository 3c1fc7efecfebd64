/*
 * Edits where a letter recipient receives letters, a phone number with its area code and an email
 * address, stored per member through LetterInboxHelper. The member arrives as a sticky EventBus
 * event posted by launchActivity and removed on entry; without it the screen shows an error and
 * finishes, and the later setup hooks return early. Setup loads the stored inbox, expands the
 * sections that already have values and renders both sections; each can be expanded or collapsed,
 * and collapsing clears its field. Save checks the email, writes phone, area code and email, posts
 * ConsigneeSavedEvent and finishes. The contact picker and the area-code result arrive through
 * onActivityResult.
 */
package com.seltanex.timehut.views.letter.consignee;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.base.activity.AppCompatBaseActivity;
import com.seltanex.timehut.helper.LetterInboxHelper;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.views.familytree.create.views.GetContactActivity;
import com.seltanex.timehut.views.letter.consignee.event.ConsigneeSavedEvent;
import com.seltanex.timehut.widgets.THToast;

import org.greenrobot.eventbus.EventBus;

public class LetterConsigneeEditActivity extends ActivityBase {

    /**
     * Holds the member taken from the sticky event; null when the screen was started without
     * launchActivity.
     */
    private EnterBean mData;

    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.togglePhone)
    ImageView togglePhone;
    @BindView(R.id.layoutEditPhone)
    View layoutEditPhone;
    @BindView(R.id.tvPhone)
    TextView tvPhone;
    @BindView(R.id.tv_area_code)
    TextView tvPhoneCode;
    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.dividerPhone)
    View dividerPhone;
    @BindView(R.id.toggleMail)
    ImageView toggleMail;
    @BindView(R.id.etMail)
    EditText etMail;
    @BindView(R.id.tvMail)
    TextView tvMail;
    @BindView(R.id.dividerMail)
    View dividerMail;

    /**
     * Expanded state of the phone and mail sections; seeded from the stored inbox and flipped by
     * clicks, while togglePhone and toggleMail turn it into visibility.
     */
    private boolean phoneOpen = false;
    private boolean mailOpen = false;

    @Override
    protected AppCompatBaseActivity.PendingTransitionStyle getPendingTransitionStyle() {
        return AppCompatBaseActivity.PendingTransitionStyle.AnimFade;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Removing the sticky event means this entry consumes it, so it is not left behind for a
        // later start.
        mData = EventBus.getDefault().removeStickyEvent(EnterBean.class);
        if (mData == null || mData.member == null) {
            THToast.show(R.string.load_failed);
            // Finishing does not stop the current creation, which is why the later setup hooks
            // repeat the null check.
            finish();
        }
    }

    @Override
    protected void initActivityBaseView() {
        if (mData == null || mData.member == null)
            return;
        getActionbarBase().setElevation(0);
        getActionbarBase().setTitle(R.string.letter_consignee_edit);
        // The stored inbox is keyed by member id; with no inbox both sections start collapsed.
        LetterInboxHelper.Inbox inbox = LetterInboxHelper.getInbox(mData.member.getMId());
        if (inbox != null) {
            if (!TextUtils.isEmpty(inbox.mail)) {
                etMail.setText(inbox.mail);
                mailOpen = true;
            }
            // The area code is restored even without a phone; whether the phone section opens
            // depends only on the phone value.
            if (!TextUtils.isEmpty(inbox.phoneCode)) {
                tvPhoneCode.setText(inbox.phoneCode);
            }
            if (!TextUtils.isEmpty(inbox.phone)) {
                etPhone.setText(inbox.phone);
                phoneOpen = true;
            }
        }
        // Both are called even when the flags are false so the collapsed state is applied on
        // entry; when both sections are open, mail is rendered last and ends up with focus.
        togglePhone();
        toggleMail();
    }

    @Override
    protected void loadDataOnCreate() {
        if (mData == null || mData.member == null)
            return;
        mData.member.showMemberAvatar(ivAvatar);
        tvName.setText(mData.member.getMDisplayName(String.valueOf(UserProvider.getUserId())));
        showSoftInput();
    }

    /**
     * Open shows the phone editor and focuses it; closed hides it and empties the field, so saving
     * afterwards stores an empty phone and erases the old one.
     */
    private void togglePhone() {
        if (phoneOpen) {
            togglePhone.setImageResource(R.drawable.ic_toggle_collapse);
            layoutEditPhone.setVisibility(View.VISIBLE);
            dividerPhone.setVisibility(View.VISIBLE);
            tvPhone.setVisibility(View.GONE);
            etPhone.requestFocus();
        } else {
            togglePhone.setImageResource(R.drawable.ic_toggle_spread);
            layoutEditPhone.setVisibility(View.GONE);
            dividerPhone.setVisibility(View.GONE);
            tvPhone.setVisibility(View.VISIBLE);
            etPhone.setText(null);
        }
    }

    /**
     * Same pattern as the phone section: collapsing empties the mail field, so a collapsed section
     * is saved as an empty address.
     */
    private void toggleMail() {
        if (mailOpen) {
            toggleMail.setImageResource(R.drawable.ic_toggle_collapse);
            etMail.setVisibility(View.VISIBLE);
            dividerMail.setVisibility(View.VISIBLE);
            tvMail.setVisibility(View.GONE);
            etMail.requestFocus();
        } else {
            toggleMail.setImageResource(R.drawable.ic_toggle_spread);
            etMail.setVisibility(View.GONE);
            dividerMail.setVisibility(View.GONE);
            tvMail.setVisibility(View.VISIBLE);
            etMail.setText(null);
        }
    }

    @OnClick({R.id.togglePhone, R.id.tvPhone, R.id.toggleMail, R.id.tvMail, R.id.btnContact, R.id.btnSave})
    void onClick(View v) {
        switch (v.getId()) {
            // The toggle icon and the placeholder text both flip the same section.
            case R.id.togglePhone:
            case R.id.tvPhone:
                phoneOpen = !phoneOpen;
                togglePhone();
                break;
            case R.id.toggleMail:
            case R.id.tvMail:
                mailOpen = !mailOpen;
                toggleMail();
                break;
            case R.id.btnContact:
                // Request code 13 is the one onActivityResult expects for the contact picker;
                // without permission it is launched only after the permission is granted.
                if (checkHasContactsPermission())
                    GetContactActivity.launchActivityForResult(this, 13);
                else
                    requestContactPermission();
                break;
            case R.id.btnSave:
                // Phone and area code are written together, even when the phone is empty.
                if (etPhone.getText() != null) {
                    LetterInboxHelper.putPhone(mData.member.getMId(), etPhone.getText().toString());
                    LetterInboxHelper.putPhoneCode(mData.member.getMId(), tvPhoneCode.getText().toString());
                }
                if (etMail.getText() != null) {
                    String email = etMail.getText().toString();
                    // An empty address is allowed, but non-empty text must pass the email check;
                    // on failure the toast and return skip the event and finish, with the phone
                    // already written by then.
                    if (!TextUtils.isEmpty(email) && !StringHelper.isEmail(email)) {
                        THToast.show(R.string.invalid_email_tips);
                        return;
                    }
                    // An empty address is stored as well, clearing the previous one
                    LetterInboxHelper.putMail(mData.member.getMId(), email);
                }
                // The event is posted only after all writes, so listeners see the new values.
                EventBus.getDefault().post(new ConsigneeSavedEvent());
                finish();
                break;
        }
    }

    private void requestContactPermission() {
        requestReadContactsPermission(new AppCompatBaseActivity.RequestPermissionListener() {
            @Override
            public void requestPermissionSuccess(int requestCode) {
                GetContactActivity.launchActivityForResult(LetterConsigneeEditActivity.this, 13);
            }

            @Override
            public void requestPermissionFail(int requestCode) {
                THToast.show(R.string.no_permission_contacts_content);
            }

            @Override
            public void requestPermissionNeverAskAgain(int requestCode) {
                // When the user has blocked the prompt, the request code is handed on to the
                // permission screen.
                LetterConsigneeEditActivity.this.openRequestPermissionActivity(requestCode);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 13 (the contact picker) returns a "phone" extra; the cursor goes to its end.
        if (requestCode == 13) {
            if (resultCode == RESULT_OK) {
                String phone = data.getExtras().getString("phone");
                if (!TextUtils.isEmpty(phone)) {
                    etPhone.setText(phone);
                    etPhone.setSelection(phone.length());
                }
            }
        } else if (requestCode == 12) {
            if (resultCode == RESULT_OK) {
                String areaCode = data.getExtras().getString("countryNumber");
                if (!TextUtils.isEmpty(areaCode))
                    if (tvPhoneCode != null)
                        tvPhoneCode.setText("+" + areaCode.substring(1));

            }
        } else
            super.onActivityResult(requestCode, resultCode, data);

    }

    public static void launchActivity(Context context, IMember member) {
        Intent intent = new Intent(context, LetterConsigneeEditActivity.class);
        // The sticky event is posted before starting so it is waiting when the new screen reads
        // it; EventBus keeps one sticky event per class, so a newer launch replaces an unread one.
        EventBus.getDefault().postSticky(new EnterBean(member));
        context.startActivity(intent);
    }

    @Override
    public int onCreateBase() {
        return R.layout.a_letter_consignee_edit;
    }

    /**
     * Carries the member across to the new screen through the sticky event.
     */
    static class EnterBean {
        IMember member;

        EnterBean(IMember m) {
            this.member = m;
        }

    }


}
