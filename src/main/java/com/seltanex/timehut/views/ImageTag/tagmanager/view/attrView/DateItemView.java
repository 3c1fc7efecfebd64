/*
 * A date attribute row for a tag. It shows the attribute name and a formatted date. Tapping the
 * row opens a DateSelectDialog, and onDateSet stores the picked day in takenAt and value. setData
 * seeds the date from the attribute's seconds value, or from the inherited taken time, or from
 * now. getValue reports the stored time in whole seconds.
 */
package com.seltanex.timehut.views.ImageTag.tagmanager.view.attrView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.widgets.DateSelectDialog;

import java.util.Calendar;
import java.util.Date;

public class DateItemView extends ItemView {
    TextView mAttrNameTv;
    TextView mAttrValueTv;
    /**
     * value holds milliseconds, while columns_value and getValue use seconds.
     */
    long value;
    Date takenAt;
    DateSelectDialog dlgTakenAt;
    /**
     * With "dateage", getDateString tries an age-from-birthday text first; any other mode shows a
     * plain date.
     */
    private String mode = "datetime";

    public DateItemView(Context context) {
        super(context);
    }

    public DateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.view_tag_attr_date, this);
        mAttrNameTv = (TextView) layout.findViewById(R.id.tv_attr_name);
        mAttrValueTv = (TextView) layout.findViewById(R.id.tv_attr_value);
        findViewById(R.id.ll_date_root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar dateForCalendar = Calendar.getInstance();
                // The dialog opens on the current date when takenAt is still null.
                dateForCalendar.setTime(takenAt == null ? new Date(System.currentTimeMillis()) : takenAt);
                dlgTakenAt = new DateSelectDialog(getContext(), R.style.theme_dialog_transparent2,
                        dateForCalendar, onDateSet, "user_custom", new String[]{""});
                dlgTakenAt.show();
            }
        });
    }

    private View.OnClickListener onDateSet = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The date-and-time branch runs only when the dialog hands back a different Date
            // object than the one already held.
            if (takenAt != dlgTakenAt.getDateSelected()) {
                takenAt = dlgTakenAt.getDateSelected();
                Date date = new Date(System.currentTimeMillis());
                // The picked day keeps the current time of day. For example, if the user picks a
                // day at 14:05:30, the result is that day at 14:05:30.
                takenAt.setHours(date.getHours());
                takenAt.setMinutes(date.getMinutes());
                takenAt.setSeconds(date.getSeconds());
            }
            value = takenAt.getTime();
            mAttrValueTv.setText(getDateString());
            dlgTakenAt.dismiss();
        }
    };

    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public String getValue() {
        // Integer division drops the milliseconds. For example, a value of 1500000000123 gives
        // "1500000000".
        return String.valueOf(value / 1000);
    }

    @Override
    public void setData(TagEntity.TagAttribute attribute) {
        super.setData(attribute);
        mAttrNameTv.setText(attribute.columns_name);
        // A non-numeric columns_value throws in Long.valueOf. The exception is swallowed, so
        // value, takenAt and the text keep whatever they held before.
        try {
            if (!TextUtils.isEmpty(attribute.columns_value)) {
                // For example, "1500000000" becomes 1500000000000 ms.
                value = Long.valueOf(attribute.columns_value) * 1000;
                takenAt = new Date(value);
            } else if (this.taken > 0){
                // The inherited taken field is stored as-is, so it is used directly as
                // milliseconds.
                value = taken;
                takenAt = new Date(taken);
            } else {
                value = System.currentTimeMillis();
                takenAt = new Date(System.currentTimeMillis());
            }
            mAttrValueTv.setText(getDateString());
        } catch (Exception e) {
        }
    }

    private String getDateString(){
        String ret = null;

        if(mode.equalsIgnoreCase("dateage")){
            Baby baby = BabyProvider.getInstance().getCurrentBaby();
            if(baby != null && baby.getBirthday() != null){
                ret = DateHelper.ymddayFromBirthday(baby.getBirthday(), takenAt);
            }
        }

        // This falls back to the plain date when the mode is not "dateage", no current baby or
        // birthday exists, or the age helper returns null.
        if(ret == null){
            ret = DateHelper.prettifyDate(takenAt);
        }

        return ret;
    }
}
