package com.seltanex.timehut.views.pig2019.chat.share;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.seltanex.timehut.R;

/**
 * The sheet a share starts from: send to family members (Share2ChatDialog, with the members to
 * pick and a message) or to another app.
 */
public class THNewShareDialog extends BottomSheetDialog {
    private final AppCompatActivity activity;
    private final ShareChatData data;

    /**
     * activity is the sharing screen; a photo map share carries its screen in activityMapMoment
     * instead.
     */
    public THNewShareDialog(AppCompatActivity activity, ShareChatData data) {
        super(activity != null ? activity : data.activityMapMoment);
        this.activity = activity != null ? activity : data.activityMapMoment;
        this.data = data;
        setContentView(R.layout.dialog_th_new_share);
        findViewById(R.id.layout_new_share_family).setOnClickListener(v -> {
            dismiss();
            new Share2ChatDialog(data.getContentType(), data).show(this.activity.getSupportFragmentManager(), "Share2ChatDialog");
        });
        findViewById(R.id.layout_new_share_facebook).setOnClickListener(v -> shareTo("facebook"));
        findViewById(R.id.layout_new_share_messenger).setOnClickListener(v -> shareTo("message"));
        findViewById(R.id.layout_new_share_instagram).setOnClickListener(v -> shareTo("SHARE_INSTAGRAM"));
        findViewById(R.id.layout_new_share_more).setOnClickListener(v -> shareTo("SHARE_MORE"));
        View cancel = findViewById(R.id.tv_new_share_cancel);
        cancel.setOnClickListener(v -> dismiss());
    }

    private void shareTo(String platform) {
        dismiss();
        ThirdShareManager.share(activity, data, platform);
    }
}
