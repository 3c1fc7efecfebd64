/*
 * Collects a phone number for a family member, dials it, and saves it as that member's reserved
 * phone. show() posts the member as a sticky EnterBean and starts the activity, and
 * getIntentDataInActivityBase consumes that event once. A country code picker returns through
 * onActivityResult into phoneCodeTV. saveAndCall joins that code with the typed digits, dials the
 * result and sends the server update asynchronously. The screen closes at once; when the update
 * succeeds, the member cache is refreshed and a MemberUpdateEvent is broadcast.
 */
package com.seltanex.timehut.views.familytree.views.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.ActivityBaseBoundActivity;
import com.seltanex.timehut.base.activity.AppCompatBaseActivity;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.server.factory.FamilyServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.auth.login.GetCountryCodeActivity;
import com.seltanex.timehut.views.familytree.events.MemberUpdateEvent;
import com.seltanex.timehut.views.familytree.model.UserRelation;
import com.timehut.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class MemberPhoneAddDialog extends ActivityBaseBoundActivity {

    /**
     * Carries the member from show() to the activity through a sticky event instead of intent
     * extras.
     */
    public static class EnterBean {
        private IMember m;
        public EnterBean(IMember m) {
            this.m = m;
        }
    }

    /**
     * Stays null when the activity starts without a pending EnterBean; saveAndCall then skips the
     * server update.
     */
    IMember member;
    @BindView(R.id.member_phone_add_dialog_phone_code)
    TextView phoneCodeTV;

    @BindView(R.id.member_phone_add_dialog_phone)
    EditText phoneET;

    @BindView(R.id.member_phone_add_dialog_phone_btn)
    TextView phoneBtn;

    @BindView(R.id.memeber_phone_input_dialog)
    ViewGroup inputDialog;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Removing the sticky event, rather than only reading it, means a later launch cannot pick
        // up a stale member.
        EnterBean enterBean = EventBus.getDefault().removeStickyEvent(EnterBean.class);
        if(enterBean != null)
            member = enterBean.m;
    }

    @Override
    protected void initActivityBaseView() {
        setScreenPortrait();
        setStatusBarTransparent();
    }

    @Override
    protected void loadDataOnCreate() {
        phoneET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the button's look follows validity. It is never disabled, so saveAndCall
                // still runs for a number that isRightPhoneNum rejects.
                if (!StringHelper.isRightPhoneNum(phoneET.getText().toString())) {
                    phoneBtn.setBackgroundResource(R.drawable.round_gray_normal);
                    phoneBtn.setTextColor(ResourceUtils.getColorResource(R.color.hint));
                }else{
                    phoneBtn.setBackgroundResource(R.drawable.round_yellow_normal);
                    phoneBtn.setTextColor(ResourceUtils.getColorResource(R.color.timehut_txt_darkGray));
                }
            }
        });
        // Focus and the soft keyboard are requested 300 ms after loading rather than at once.
        ThreadHelper.postUIThreadDelayed(() -> {
            phoneET.requestFocus();
            showSoftInput(phoneET);
        }, 300, TimeUnit.MILLISECONDS);
    }

    @Override
    protected PendingTransitionStyle getPendingTransitionStyle() {
        return AppCompatBaseActivity.PendingTransitionStyle.AnimFade;
    }

    /**
     * A tap on the root layout closes the screen the same way as Back.
     */
    @OnClick(R.id.memeber_phone_dialog_root)
    void close() {
        onBackPressed();
    }

    @OnClick(R.id.member_phone_add_dialog_phone_code)
    void clickPhoneCode(View v) {
        // Request code 100 must match the case handled in onActivityResult.
        GetCountryCodeActivity.launchActivityForResult(this, 100);
    }

    @OnClick(R.id.member_phone_add_dialog_phone_btn)
    void saveAndCall(View v) {
        StringBuilder newNumber = new StringBuilder();
        // A code other than "+86" loses its first character and is joined to the digits by a dash,
        // so "+1" with "5551234" gives "1-5551234". With "+86" only the typed digits are used.
        // substring(1) expects the code text to start with a one-character prefix.
        if(!"+86".equals(phoneCodeTV.getText()))
            newNumber.append(phoneCodeTV.getText().toString().substring(1)).append("-");
        newNumber.append(phoneET.getText().toString());

        // The number is dialled before, and regardless of, the save attempt below.
        Global.callAPhone(v.getContext(), newNumber.toString());
        THStatisticsUtils.recordEventOnlyToOurServer("call_after_setting_a_number", null);

        //保存并更新属性
        List<String> phones = new ArrayList<>();
        phones.add(newNumber.toString());
        // Without a member the number is still dialled but never stored.
        if (member != null)
        FamilyServerFactory.updateReservedPhones(member.getMId(), phones, new THDataCallback<UserRelation>() {
            @Override
            public void dataLoadSuccess(int count, UserRelation baby) {
                MemberProvider.getInstance().updateMemberCache(baby);
                EventBus.getDefault().post(new MemberUpdateEvent(baby));
            }

            @Override
            public void dataLoadFail(int errorCode, ServerError error) {
                hideProgressDialog();
            }
        });

        // The screen closes without waiting for the callback, so the server result may arrive
        // after the activity is gone.
        onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    // The picker returns the code in the "countryNumber" extra; a null or empty
                    // value keeps the current code.
                    Bundle bundle = data.getExtras();
                    String code = bundle.getString("countryNumber");
                    if (!TextUtils.isEmpty(code)) {
                        phoneCodeTV.setText(code);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public int onCreateBase() {
        return R.layout.member_phone_add_dialog;
    }

    /**
     * The sticky post comes before startActivity so the event is already waiting when the new
     * activity reads it.
     */
    public static void show(Context context, IMember member) {
        Intent intent  = new Intent(context, MemberPhoneAddDialog.class);
        EventBus.getDefault().postSticky(new EnterBean(member));
        context.startActivity(intent);
    }
}
