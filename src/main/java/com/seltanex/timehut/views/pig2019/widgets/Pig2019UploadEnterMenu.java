/*
 * A bottom-anchored menu for adding to a member's timeline: showIt stores the member and shows the
 * dialog, then initView wires the photo, diary and cancel buttons. Each choice dismisses the menu
 * before it opens the next screen.
 */
package com.seltanex.timehut.views.pig2019.widgets;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.BaseDialog;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.views.diary.DiaryActivity;
import com.seltanex.timehut.views.upload.LocalGallery.SimplePhotoLocalGridActivity;

/**
 * What to add to a member's timeline: photos and videos, or a diary.
 */
public class Pig2019UploadEnterMenu extends BaseDialog {
    /**
     * Set only by showIt and may be null; then the photo screen gets a null member id and the
     * diary gets baby id -1.
     */
    private IMember member;

    @Override
    public int getLayoutInflate() {
        return R.layout.pig_2019_upload_enter_menu;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // Full screen width; the height argument is left null.
        setCustomWidthAndHeight(WindowManager.LayoutParams.MATCH_PARENT, null);
        rootView.findViewById(R.id.pig_2019_upload_enter_photo_btn).setOnClickListener(v -> {
            // The menu closes first, so it is gone when the user returns from the new screen.
            dismiss();
            SimplePhotoLocalGridActivity.launchActivity(v.getContext(), member != null ? member.getMId() : null, "timeline_add");
        });
        rootView.findViewById(R.id.pig_2019_upload_enter_diary_btn).setOnClickListener(v -> {
            dismiss();
            DiaryActivity.writeDiary(v.getContext(), member != null ? member.getBabyId() : -1, false);
        });
        rootView.findViewById(R.id.pig_2019_upload_enter_cancel_btn).setOnClickListener(v -> dismiss());
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    @Override
    public void customSetting(android.app.Dialog dialog) {
        // Anchors the dialog window to the bottom of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    public static void showIt(FragmentManager fm, IMember member) {
        Pig2019UploadEnterMenu menu = new Pig2019UploadEnterMenu();
        menu.member = member;
        menu.show(fm);
    }
}
