/*
 * A single dialog class serves three forms, chosen by mMode: save, modify and delete. Each static
 * show method fills a new instance through create and shows it. For the two edit forms, initView
 * builds one row per attribute of the tag. Date and choice rows go into mItemViews, which produce
 * their own values. Text rows go into the parallel lists mInputAttrs and mInputs. confirm checks
 * the measure rows first, then writes each row's value back into the tag's attribute objects in
 * place, closes the dialog and calls the listener method that matches the mode.
 */
package com.seltanex.timehut.views.ImageTag.tagmanager.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.BaseDialog;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.ImageTag.tagmanager.view.attrView.DateItemView;
import com.seltanex.timehut.views.ImageTag.tagmanager.view.attrView.ItemView;
import com.seltanex.timehut.views.ImageTag.tagmanager.view.attrView.SpinnerItemView;
import com.seltanex.timehut.widgets.THToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialogs for the values a tag carries. The edit form has one row per field of the tag: a date
 * row, a choice row, or a text or number row; a height or weight is typed in the unit the user
 * chose and stored in cm or kg. The delete form only asks for confirmation.
 */
public class ImageTagDialog extends BaseDialog {
    private static final int MODE_SAVE = 0;
    private static final int MODE_MODIFY = 1;
    private static final int MODE_DELETE = 2;

    /**
     * The mode decides the OK button text, whether rows are built, and which callback confirm
     * makes.
     */
    private int mMode;
    private TagEntity mTag;
    private long mTaken;
    private String mTitle;
    private String mMessage;
    private OnResultListener mListener;

    /**
     * Rows that produce their own value; confirm reads them after the text rows.
     */
    private final List<ItemView> mItemViews = new ArrayList<>();
    /**
     * mInputAttrs and mInputs are index-aligned: entry i of one belongs with entry i of the other.
     * createRow adds to both together.
     */
    private final List<TagEntity.TagAttribute> mInputAttrs = new ArrayList<>();
    private final List<EditText> mInputs = new ArrayList<>();

    /**
     * The form for recording the tag's values; a confirmed form goes to saveClick.
     */
    public static void showDialog(FragmentManager fm, boolean isNew, TagEntity tag, long taken, OnResultListener listener) {
        ImageTagDialog dialog = create(MODE_SAVE, tag, taken, listener);
        dialog.mTitle = tag.getTagName();
        dialog.show(fm);
    }

    /**
     * The form for a height or weight put on a photo; a confirmed form goes to modifyClick.
     */
    public static void showHeightDialog(FragmentManager fm, TagEntity tag, long taken, OnResultListener listener) {
        ImageTagDialog dialog = create(MODE_MODIFY, tag, taken, listener);
        dialog.mTitle = tag.getTagName();
        dialog.show(fm);
    }

    public static void showDeleteDialog(FragmentManager fm, String title, String message, OnResultListener listener) {
        // No tag is passed, so deleteClick receives null.
        ImageTagDialog dialog = create(MODE_DELETE, null, 0, listener);
        dialog.mTitle = title;
        dialog.mMessage = message;
        dialog.show(fm);
    }

    private static ImageTagDialog create(int mode, TagEntity tag, long taken, OnResultListener listener) {
        ImageTagDialog dialog = new ImageTagDialog();
        dialog.mMode = mode;
        dialog.mTag = tag;
        dialog.mTaken = taken;
        dialog.mListener = listener;
        return dialog;
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.dialog_image_tag;
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    @Override
    public void initView(View rootView) {
        ((TextView) rootView.findViewById(R.id.image_tag_dialog_title)).setText(mTitle);
        TextView msgTv = rootView.findViewById(R.id.image_tag_dialog_msg);
        msgTv.setText(mMessage);
        // The message row is hidden when empty; the edit forms never set mMessage, so they never
        // show it.
        msgTv.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
        TextView okBtn = rootView.findViewById(R.id.image_tag_dialog_ok_btn);
        okBtn.setText(mMode == MODE_DELETE ? R.string.delete : R.string.btn_save);
        rootView.findViewById(R.id.image_tag_dialog_cancel_btn).setOnClickListener(v -> dismiss());
        okBtn.setOnClickListener(v -> confirm());

        LinearLayout rows = rootView.findViewById(R.id.image_tag_dialog_rows);
        // No rows are built for the delete form or for a tag without field info; confirm then has
        // nothing to write.
        if (mMode != MODE_DELETE && mTag != null && mTag.tag_field_info != null) {
            for (TagEntity.TagAttribute attribute : mTag.tag_field_info) {
                rows.addView(createRow(rows, attribute));
            }
        }
    }

    private View createRow(LinearLayout parent, TagEntity.TagAttribute attribute) {
        // Order of checks: a datetime attribute always gets a date row, even if it also has
        // columns_select. Otherwise a non-empty columns_select gives a choice row, and everything
        // else gets a text row.
        if ("datetime".equals(attribute.columns_type)) {
            DateItemView item = new DateItemView(getContext());
            // The date row gets the moment's time to fall back on when the attribute has no value
            // yet.
            item.setTaken(mTaken);
            item.setData(attribute);
            mItemViews.add(item);
            return item;
        }
        if (!TextUtils.isEmpty(attribute.columns_select)) {
            SpinnerItemView item = new SpinnerItemView(getContext());
            item.setData(attribute);
            mItemViews.add(item);
            return item;
        }
        View row = LayoutInflater.from(getContext()).inflate(R.layout.view_tag_attr_input, parent, false);
        ((TextView) row.findViewById(R.id.tv_attr_name)).setText(isMeasure(attribute)
                ? mTag.getTagName() : attribute.columns_name);
        EditText input = row.findViewById(R.id.et_attr_value);
        TextView unitTv = row.findViewById(R.id.tv_attr_unit);
        if (isMeasure(attribute)) {
            // The value is shown in the user's chosen display unit, taken from TagUtil, and filled
            // in by the tag already converted to that unit.
            String unit = displayUnit(attribute);
            unitTv.setText(unit);
            input.setText(mTag.getHeightOrWeightValue(unit));
        } else {
            unitTv.setText(attribute.data_unit);
            input.setText(attribute.columns_value);
        }
        // Both lists grow together, keeping index i aligned between them.
        mInputAttrs.add(attribute);
        mInputs.add(input);
        return row;
    }

    private boolean isMeasure(TagEntity.TagAttribute attribute) {
        return TagUtil.isHeightTag(attribute.columns_name) || TagUtil.isWeightTag(attribute.columns_name);
    }

    private String displayUnit(TagEntity.TagAttribute attribute) {
        return TagUtil.isHeightTag(attribute.columns_name) ? TagUtil.getHeightUnit() : TagUtil.getWeightUnit();
    }

    /**
     * A height or weight must be a positive number; it is converted back to cm or kg.
     */
    private void confirm() {
        // The delete form has no rows to read; it closes the dialog and reports the tag, which is
        // null for forms made by showDeleteDialog.
        if (mMode == MODE_DELETE) {
            dismiss();
            if (mListener != null)
                mListener.deleteClick(mTag);
            return;
        }
        // Every measure row is checked before any attribute is written, so a refused form leaves
        // the tag unchanged and the dialog open. Text that does not parse to a positive number is
        // refused.
        for (int i = 0; i < mInputs.size(); i++) {
            if (isMeasure(mInputAttrs.get(i))
                    && StringHelper.valueToFloat(mInputs.get(i).getText().toString().trim()) <= 0) {
                THToast.show(R.string.tags_value_invalid);
                return;
            }
        }
        for (int i = 0; i < mInputs.size(); i++) {
            TagEntity.TagAttribute attribute = mInputAttrs.get(i);
            String text = mInputs.get(i).getText().toString().trim();
            if (isMeasure(attribute)) {
                float value = StringHelper.valueToFloat(text);
                if (value <= 0) {
                    THToast.show(R.string.tags_value_invalid);
                    return;
                }
                String unit = displayUnit(attribute);
                // Imperial input is converted back to metric. Example: 39.37 inch / 0.3937 gives
                // about 100 cm, and 22.046 lb / 2.2046 gives about 10 kg.
                if (TagUtil.UNIT_INCH.equals(unit))
                    value = value / 0.3937f;
                else if (TagUtil.UNIT_LB.equals(unit))
                    value = value / 2.2046f;
                // String.valueOf on a float always writes a decimal part: a typed 170 is stored as
                // "170.0".
                attribute.columns_value = String.valueOf(value);
                // The unit is reset to cm or kg whatever the user typed in, so the stored value
                // and unit agree.
                attribute.data_unit = TagUtil.isHeightTag(attribute.columns_name) ? TagUtil.UNIT_CM : TagUtil.UNIT_KG;
            } else {
                attribute.columns_value = text;
            }
        }
        // getValue returns the value in the form the server stores it.
        for (ItemView item : mItemViews) {
            item.getAttribute().columns_value = item.getValue();
        }
        // The dialog is closed before the callback; a null listener means confirm only writes the
        // values into the tag.
        dismiss();
        if (mListener == null)
            return;
        if (mMode == MODE_MODIFY)
            mListener.modifyClick(mTag);
        else
            mListener.saveClick(mTag);
    }

    /**
     * Override the callback of the form that is shown.
     */
    public static class OnResultListener {
        public void saveClick(TagEntity tagEntity) {
        }

        public void modifyClick(TagEntity tagEntity) {
        }

        public void deleteClick(TagEntity tagEntity) {
        }
    }
}
