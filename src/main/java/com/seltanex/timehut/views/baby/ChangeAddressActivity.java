package com.seltanex.timehut.views.baby;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.widgets.THToast;

/**
 * The web address of a member's album, to copy and pass on.
 */
public class ChangeAddressActivity extends BaseActivityV2 {
    private IMember mMember;

    public static void launchActivity(Context context, String userId) {
        Intent intent = new Intent(context, ChangeAddressActivity.class);
        intent.putExtra("user_id", userId);
        context.startActivity(intent);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        mMember = MemberProvider.getInstance().getMemberById(getIntent().getStringExtra("user_id"));
    }

    @Override
    public int onCreateBase() {
        return R.layout.change_address_activity;
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.setting_custom_url);
        findViewById(R.id.change_address_copy_btn).setOnClickListener(v -> {
            String url = ((TextView) findViewById(R.id.change_address_url_tv)).getText().toString();
            if (TextUtils.isEmpty(url))
                return;
            ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(url, url));
            THToast.show(R.string.copyToClipboardDone);
        });
    }

    @Override
    protected void loadDataOnCreate() {
        if (mMember == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.change_address_url_tv)).setText(mMember.getMWebUrl());
    }
}
