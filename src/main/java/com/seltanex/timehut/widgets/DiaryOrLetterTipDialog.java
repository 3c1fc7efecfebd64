package com.seltanex.timehut.widgets;

import android.content.Context;
import android.os.Bundle;

import com.seltanex.timehut.R;
import com.timehut.thcommon.SharedPreferenceProvider;

/**
 * Explains the difference between a diary and a letter. Once confirmed it is not shown again to
 * this user ("DIARY_OR_LETTER_TIP_CONFIRMED").
 */
public class DiaryOrLetterTipDialog extends DialogForTimeHut {

    public DiaryOrLetterTipDialog(Context context) {
        super(context, R.style.theme_dialog_transparent2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_diary_or_letter_tip);
        setTitleText(getContext().getString(R.string.widgets_diary_or_letter_tip_title));

        getTvConfirm().setText(R.string.widgets_got_it);
        getTvConfirm().setOnClickListener(v -> {
            SharedPreferenceProvider.getInstance().putUserSPBoolean("DIARY_OR_LETTER_TIP_CONFIRMED", true);
            dismiss();
        });
    }
}
