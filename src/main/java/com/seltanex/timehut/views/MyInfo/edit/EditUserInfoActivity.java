/*
 * Loads the signed-in user's name, plus the nickname from that user's family member entry, and
 * sends both edited values to the server. On success, the returned user replaces the stored one
 * and the matching member gets the new name and nickname. Events then tell other screens to
 * refresh, and the page closes. A failure only hides the progress dialog, so the typed input stays
 * for another try.
 */
package com.seltanex.timehut.views.MyInfo.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.User;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.UserServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.MyInfo.event.UserInfoUpdatedEvent;
import com.seltanex.timehut.views.familytree.events.MemberUpdateEvent;
import com.seltanex.timehut.widgets.THToast;

import org.greenrobot.eventbus.EventBus;

/**
 * Edits the signed-in user's name and nickname.
 */
public class EditUserInfoActivity extends BaseActivityV2 {
    private EditText nameET;
    private EditText nicknameET;

    public static void launchActivity(Context context) {
        context.startActivity(new Intent(context, EditUserInfoActivity.class));
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.edit_user_info_title);
        nameET = findViewById(R.id.edit_user_info_name_et);
        nicknameET = findViewById(R.id.edit_user_info_nickname_et);
        findViewById(R.id.edit_user_info_save_btn).setOnClickListener(v -> save());
    }

    @Override
    protected void loadDataOnCreate() {
        // With no stored user, both fields stay empty. The nickname comes from the member whose id
        // is the user id written as text.
        User user = UserProvider.getUser();
        if (user != null) {
            nameET.setText(user.getName());
            IMember me = MemberProvider.getInstance().getMemberById(String.valueOf(user.id));
            if (me != null)
                nicknameET.setText(me.getMNickName());
        }
    }

    private void save() {
        String name = nameET.getText().toString().trim();
        // The name is required after trimming, so spaces alone count as empty. The nickname may be
        // empty.
        if (TextUtils.isEmpty(name)) {
            THToast.show(R.string.edit_user_info_no_name);
            return;
        }
        showDataLoadProgressDialog();
        UserServerFactory.updateUserInfo(name, nicknameET.getText().toString().trim(), null, null, null, null,
                new THDataCallback<User>() {
                    @Override
                    public void dataLoadSuccess(int code, User user) {
                        hideProgressDialog();
                        if (user != null) {
                            UserProvider.setUser(user);
                            // The member takes its name from the server's reply but its nickname
                            // from the text field.
                            IMember me = MemberProvider.getInstance().getMemberById(String.valueOf(user.id));
                            if (me != null) {
                                me.setMName(user.getName());
                                me.setMNickName(nicknameET.getText().toString().trim());
                                // MemberUpdateEvent is posted only when a member entry exists.
                                // UserInfoUpdatedEvent below is posted on every success, even when
                                // the reply carries no user.
                                EventBus.getDefault().post(new MemberUpdateEvent(me));
                            }
                        }
                        EventBus.getDefault().post(new UserInfoUpdatedEvent());
                        finish();
                    }

                    @Override
                    public void dataLoadFail(int code, ServerError error) {
                        hideProgressDialog();
                    }
                });
    }

    @Override
    public int onCreateBase() {
        return R.layout.edit_user_info_activity;
    }
}
