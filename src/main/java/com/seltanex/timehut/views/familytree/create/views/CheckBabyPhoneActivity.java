/*
 * Collects a phone number for a family member and saves it to the server before moving on. The
 * member arrives through a sticky EnterBean: launchActivity posts it and
 * getIntentDataInActivityBase removes it, so each post is used once. The "flag" extra says whether
 * the flow goes on to the main screen. Both saving and skipping end in next(), while a failed save
 * keeps the screen open. The country code is shown in codeTv with a "+" in front, and save drops
 * that first character.
 */
package com.seltanex.timehut.views.familytree.create.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.server.factory.FamilyServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.auth.login.GetCountryCodeActivity;
import com.seltanex.timehut.views.familytree.events.MemberUpdateEvent;
import com.seltanex.timehut.views.familytree.model.UserRelation;

import org.greenrobot.eventbus.EventBus;

/**
 * Offers to keep the phone number of a child old enough to have one, so the child can sign in
 * later. Skipping leaves the child without a phone. After sign-up the next step is home.
 */
public class CheckBabyPhoneActivity extends BaseActivityV2 {
    /** Carries the child through a sticky event. */
    public static class EnterBean {
        IMember member;

        EnterBean(IMember member) {
            this.member = member;
        }
    }

    private static final int REQUEST_COUNTRY_CODE = 12;

    private IMember member;
    private boolean fromRegister;
    private EditText phoneEt;
    private TextView codeTv;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Removing the sticky event keeps later launches from seeing this member. After recreation
        // the event is already gone unless posted again, so member is null and the screen closes.
        EnterBean bean = EventBus.getDefault().removeStickyEvent(EnterBean.class);
        member = bean != null ? bean.member : null;
        fromRegister = getIntent().getBooleanExtra("flag", false);
        // finish() only schedules closing and the rest of setup still runs, which is why
        // loadDataOnCreate checks member again.
        if (member == null)
            finish();
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_check_baby_phone;
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(null);
        phoneEt = findViewById(R.id.check_baby_phone_et);
        codeTv = findViewById(R.id.check_baby_phone_code_tv);
        codeTv.setOnClickListener(v -> GetCountryCodeActivity.launchActivityForResult(this, REQUEST_COUNTRY_CODE));
        findViewById(R.id.check_baby_phone_save_btn).setOnClickListener(v -> save());
        findViewById(R.id.check_baby_phone_skip_btn).setOnClickListener(v -> next());
    }

    @Override
    protected void loadDataOnCreate() {
        if (member == null)
            return;
        ((TextView) findViewById(R.id.check_baby_phone_title_tv)).setText(Global.getString(R.string.family_child_phone_title, member.getMDisplayName()));
        // Falls back to 86 when the member has no phone code. For example, an empty code shows
        // "+86".
        codeTv.setText("+" + (TextUtils.isEmpty(member.getMPhoneCode()) ? "86" : member.getMPhoneCode()));
    }

    private void save() {
        // Drops the leading "+" that loadDataOnCreate added. For example, "+86" gives "86".
        String code = codeTv.getText().toString().substring(1);
        String phone = phoneEt.getText().toString();
        if (!ViewHelper.checkPhoneAndToast(code, phone))
            return;
        // The new values are set on the member object itself before the request, so they stay set
        // even if the update fails.
        member.setMPhoneCode(code);
        member.setMPhone(phone);
        showWaitingUncancelDialog();
        FamilyServerFactory.update(member, new THDataCallback<UserRelation>() {
            @Override
            public void dataLoadSuccess(int statusCode, UserRelation relation) {
                hideProgressDialog();
                // The cache is refreshed from the relation the server returned, and
                // MemberUpdateEvent is posted for other screens, before moving on.
                MemberProvider.getInstance().updateMemberCache(relation);
                EventBus.getDefault().post(new MemberUpdateEvent(relation));
                next();
            }

            @Override
            public void dataLoadFail(int statusCode, ServerError error) {
                // On failure only the dialog closes. The user stays on this screen and can retry
                // or skip.
                hideProgressDialog();
            }
        });
    }

    private void next() {
        // When coming from sign-up, the main screen is opened first. Otherwise closing returns to
        // whichever screen launched this one.
        if (fromRegister)
            Global.fastLaunchPigMainActivity(this);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-empty countryNumber replaces the code on screen.
        if (requestCode == REQUEST_COUNTRY_CODE && resultCode == RESULT_OK && data != null) {
            String code = data.getStringExtra("countryNumber");
            if (!TextUtils.isEmpty(code))
                codeTv.setText(code);
        }
    }

    public static void launchActivity(Context context, IMember member, boolean fromRegister) {
        Intent intent = new Intent(context, CheckBabyPhoneActivity.class);
        // The member travels in a sticky event rather than in the intent, and is posted before the
        // screen starts so it is there when read.
        EventBus.getDefault().postSticky(new EnterBean(member));
        intent.putExtra("flag", fromRegister);
        context.startActivity(intent);
    }
}
