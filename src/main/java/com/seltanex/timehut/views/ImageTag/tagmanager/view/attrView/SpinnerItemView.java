/*
 * A single-choice attribute row for a tag. setData fills the name, the current value and the
 * options, which are split from a comma-separated string. Tapping the row opens a CommSelectDialog
 * with those options. When the attribute allows "other" and its last option is picked, a free-text
 * input appears and the soft keyboard is toggled once. getValue returns the typed text in that
 * case and the chosen option otherwise.
 */
package com.seltanex.timehut.views.ImageTag.tagmanager.view.attrView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.BasicThreadFactory;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.ImageTag.tagmanager.widget.CommSelectDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SpinnerItemView extends ItemView {
    TextView mAttrNameTv;
    TextView mAttrValueTv;
    EditText mAttrValueInput;
    /**
     * defaultValues stays null when columns_select is empty, and then a tap on the row does
     * nothing.
     */
    List<String> defaultValues;
    /**
     * hasOther comes from the attribute; isOther is true while the last option is the chosen one.
     */
    boolean hasOther, isOther;
    CommSelectDialog selectDialog;

    public SpinnerItemView(Context context) {
        super(context);
    }

    public SpinnerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.view_tag_attr_spinner, this);
        mAttrNameTv = (TextView) layout.findViewById(R.id.tv_attr_name);
        mAttrValueTv = (TextView) layout.findViewById(R.id.tv_attr_value);
        mAttrValueInput = (EditText) layout.findViewById(R.id.et_attr_value);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (defaultValues == null || defaultValues.size() == 0) {
                    return;
                }
                selectDialog = new CommSelectDialog(v.getContext(), tagAttribute.columns_name, defaultValues,
                        new CommSelectDialog.OnResultListener() {
                            @Override
                            public void onResult(String str) {
                                mAttrValueTv.setText(str);
                                checkIfOther(str);
                            }
                        });
                selectDialog.show();
            }
        });
    }

    private void checkIfOther(String value) {
        if (hasOther && !TextUtils.isEmpty(value)) {
            // Only the last option counts as "other". With "A,B,Other", picking "Other" gives
            // index 2, which equals size minus 1. indexOf finds the first match, so if the last
            // option repeats an earlier one, isOther is false.
            isOther = defaultValues.indexOf(value) == defaultValues.size() - 1;
            mAttrValueInput.setVisibility(isOther ? VISIBLE : GONE);
            if (isOther) {
                // 选择"其他"后弹出一次软键盘
                ScheduledExecutorService executorService = new ScheduledThreadPoolExecutor(1, new BasicThreadFactory.Builder().namingPattern("example-schedule-pool-%d").daemon(true).build());
                executorService.schedule(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The toggle is not tied to the input field; it flips the soft keyboard's
                        // current state.
                        imm.toggleSoftInput(0, 0);
                    }
                }, 300, TimeUnit.MILLISECONDS);
                executorService.shutdown();
            }
        }
    }

    @Override
    public String getValue() {
        // The text view is read here even when it still shows the value set by setData.
        return isOther ? mAttrValueInput.getText().toString() : mAttrValueTv.getText().toString();
    }

    @Override
    public void setData(TagEntity.TagAttribute attribute) {
        super.setData(attribute);
        mAttrNameTv.setText(attribute.columns_name);
        // isOther is not recomputed here, so it keeps any state from an earlier selection until
        // checkIfOther runs again.
        mAttrValueTv.setText(attribute.columns_value);
        hasOther = attribute.have_other;
        String columns_select = attribute.columns_select;
        if (!TextUtils.isEmpty(columns_select)) {
            // Arrays.asList gives a fixed-size list, so the options must not be added to or
            // removed from.
            defaultValues = Arrays.asList(columns_select.split(","));
        }
    }
}
