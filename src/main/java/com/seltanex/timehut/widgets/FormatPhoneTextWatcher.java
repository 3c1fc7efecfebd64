package com.seltanex.timehut.widgets;

import android.text.Editable;
import android.text.TextUtils;

import com.seltanex.timehut.helper.StringHelper;

/**
 * Keeps a phone number field in display format. When the typed digits read differently once
 * formatted, onTextChanged gets the formatted text to put back into the field; after every change
 * onAfterTextFresh runs. Text that is not a phone number (an email, say) is left as typed.
 */
public abstract class FormatPhoneTextWatcher extends SimpleTextWatcher {
    /** Set while the formatted text is being written back, which fires this watcher again. */
    private boolean isFreshing;

    public abstract void onTextChanged(String content);

    public abstract void onAfterTextFresh();

    @Override
    public void afterTextChanged(Editable s) {
        if (isFreshing) {
            return;
        }
        String text = s.toString();
        String phone = StringHelper.getOriginalPhone(text);
        if (!TextUtils.isEmpty(phone) && TextUtils.isDigitsOnly(phone)) {
            String formatted = StringHelper.getFormatPhoneNum(phone);
            if (formatted != null && !formatted.equals(text)) {
                isFreshing = true;
                onTextChanged(formatted);
                isFreshing = false;
            }
        }
        onAfterTextFresh();
    }
}
