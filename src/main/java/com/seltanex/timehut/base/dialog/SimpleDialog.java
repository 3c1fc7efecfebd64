/*
 * Dialog fragment that shows an optional icon, title, message and up to three stacked buttons or
 * two side-by-side buttons. Chained setters only store values in fields. initView binds the views
 * of the simple_dialog layout, and processData copies the stored values onto them. Because of
 * this, setters must be called before processData runs, and processData depends on initView having
 * run. Button clicks pass the clicked view id to SimpleDialogListener.
 */
package com.seltanex.timehut.base.dialog;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.BaseDialog;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ResourceUtils;

public class SimpleDialog extends BaseDialog implements View.OnClickListener {
    ViewGroup mIconBg;
    ImageView mIconIv;
    TextView mTitleTV;
    TextView mContentTV;
    /**
     * Three-slot vertical row in which index i pairs button i with divider i.
     */
    View[] mDividers;
    TextView[] mBtns;
    boolean showHoriBtns;
    ViewGroup mHoriBtnLayout;
    /**
     * Only index 0 of the horizontal dividers is bound and index 1 stays null, so initButtons
     * checks each divider for null.
     */
    View[] mHoriDividers;
    TextView[] mHoriBtns;
    private SimpleDialogListener mSimpleDialogListener;
    /**
     * Defaults to false, so a dialog is not cancellable unless setCanCancel(true) is called.
     */
    private boolean mCanCancel;
    private String mTitle;
    private String mContent;
    private int mTitleColorRes;
    private int mContentColorRes;
    private int mIconResId;
    private int mIconBgResId;
    private String[] btnTexts;
    /**
     * Per-button divider visibility and color resource ids, matched to btnTexts by index. Either
     * array may be null or shorter than the texts.
     */
    private boolean[] btnDividerShowFlags;
    private int[] btnColors;
    /**
     * Defaults to false. In that case onClick leaves the dialog open and the listener must dismiss
     * it.
     */
    private boolean dismissAfterClick;

    public SimpleDialog() {
    }

    public void initView(View view) {
        this.mIconBg = view.findViewById(R.id.simple_dialog_icon_bg);
        this.mIconIv = view.findViewById(R.id.simple_dialog_icon);
        this.mTitleTV = view.findViewById(R.id.simple_dialog_title);
        this.mContentTV = view.findViewById(R.id.simple_dialog_content);
        this.mDividers = new View[3];
        this.mBtns = new TextView[3];
        this.mDividers[0] = view.findViewById(R.id.simple_dialog_divider1);
        this.mDividers[1] = view.findViewById(R.id.simple_dialog_divider2);
        this.mDividers[2] = view.findViewById(R.id.simple_dialog_divider3);
        this.mBtns[0] = view.findViewById(R.id.simple_dialog_btn1);
        this.mBtns[1] = view.findViewById(R.id.simple_dialog_btn2);
        this.mBtns[2] = view.findViewById(R.id.simple_dialog_btn3);
        this.mBtns[0].setOnClickListener(this);
        this.mBtns[1].setOnClickListener(this);
        this.mBtns[2].setOnClickListener(this);
        this.mHoriDividers = new View[2];
        this.mHoriBtns = new TextView[2];
        this.mHoriBtnLayout = view.findViewById(R.id.hori_btn_layout);
        this.mHoriDividers[0] = view.findViewById(R.id.simple_dialog_hori_divider1);
        this.mHoriBtns[0] = view.findViewById(R.id.simple_dialog_hori_btn1);
        this.mHoriBtns[1] = view.findViewById(R.id.simple_dialog_hori_btn2);
        this.mHoriBtns[0].setOnClickListener(this);
        this.mHoriBtns[1].setOnClickListener(this);
        // The width is fixed at 270 dp converted to pixels; a null height is passed for the
        // height.
        this.setCustomWidthAndHeight(DeviceUtils.dpToPx(270.0D), (Integer)null);
    }

    public void processData() {
        // An icon background id of 0 clears the background and hides the icon container.
        if(this.mIconBgResId != 0) {
            this.mIconBg.setBackgroundResource(this.mIconBgResId);
            this.mIconBg.setVisibility(View.VISIBLE);
        } else {
            this.mIconBg.setBackground(null);
            this.mIconBg.setVisibility(View.GONE);
        }

        this.mIconIv.setImageResource(this.mIconResId);
        // The title and message are each hidden when empty. Otherwise the text is shown with the
        // color resource given in its setter.
        if(TextUtils.isEmpty(this.mTitle)) {
            this.mTitleTV.setVisibility(View.GONE);
        } else {
            this.mTitleTV.setText(this.mTitle);
            this.mTitleTV.setTextColor(ResourceUtils.getColorResource(this.mTitleColorRes));
            this.mTitleTV.setVisibility(View.VISIBLE);
        }

        if(TextUtils.isEmpty(this.mContent)) {
            this.mContentTV.setVisibility(View.GONE);
        } else {
            this.mContentTV.setText(this.mContent);
            this.mContentTV.setTextColor(ResourceUtils.getColorResource(this.mContentColorRes));
            this.mContentTV.setVisibility(View.VISIBLE);
        }

        // Only the chosen button set is filled in. In horizontal mode the vertical buttons are
        // left as the layout defines them.
        if(this.showHoriBtns) {
            this.mHoriBtnLayout.setVisibility(View.VISIBLE);
            this.initButtons(this.mHoriDividers, this.mHoriBtns);
        } else {
            this.mHoriBtnLayout.setVisibility(View.GONE);
            this.initButtons(this.mDividers, this.mBtns);
        }

        // The back key has key code 4. The key listener returns true for it, so a press is
        // consumed instead of closing the dialog. A cancellable dialog keeps the default
        // behaviour.
        if(!this.mCanCancel) {
            this.getDialog().setCancelable(false);
            this.getDialog().setCanceledOnTouchOutside(false);
            this.getDialog().setOnKeyListener((di, i, event) -> {
                return i == 4;
            });
        }

    }

    /**
     * Entries of btnTexts beyond the slots in buttons are ignored. An empty text hides that button
     * and its divider, if the divider is bound.
     */
    private void initButtons(View[] dividers, TextView[] buttons) {
        // With no texts set, every button keeps its layout state.
        if(this.btnTexts != null) {
            for(int i = 0; i < this.btnTexts.length && i < buttons.length; ++i) {
                if(TextUtils.isEmpty(this.btnTexts[i])) {
                    buttons[i].setVisibility(View.GONE);
                    if(dividers[i] != null) {
                        dividers[i].setVisibility(View.GONE);
                    }
                } else {
                    buttons[i].setText(this.btnTexts[i]);
                    buttons[i].setVisibility(View.VISIBLE);
                    // A divider is changed only when a flag exists for its index; otherwise it
                    // keeps the layout's visibility.
                    if(dividers[i] != null && this.btnDividerShowFlags != null && i < this.btnDividerShowFlags.length) {
                        dividers[i].setVisibility(this.btnDividerShowFlags[i]?View.VISIBLE:View.GONE);
                    }

                    if(this.btnColors != null && i < this.btnColors.length) {
                        // A color entry of 0 falls back to R.color.btn_blue. A missing colors
                        // array leaves the layout's text color.
                        buttons[i].setTextColor(ResourceUtils.getColorResource(this.btnColors[i] != 0?this.btnColors[i]:R.color.btn_blue));
                    }
                }
            }
        }

    }

    public SimpleDialog setIconBg(int bgResId) {
        this.mIconBgResId = bgResId;
        return this;
    }

    public SimpleDialog setIcon(int resId) {
        this.mIconResId = resId;
        return this;
    }

    public SimpleDialog setTitle(String title, int colorResId) {
        this.mTitle = title;
        this.mTitleColorRes = colorResId;
        return this;
    }

    public SimpleDialog setContent(String content, int colorResId) {
        this.mContent = content;
        this.mContentColorRes = colorResId;
        return this;
    }

    public SimpleDialog setCanCancel(boolean canCancel) {
        this.mCanCancel = canCancel;
        return this;
    }

    private void setDismissAfterClick(boolean dismissAfterClick) {
        this.dismissAfterClick = dismissAfterClick;
    }

    public SimpleDialog setBtns(String[] btnText, boolean[] btnDividers, int[] colors) {
        this.btnTexts = btnText;
        this.btnDividerShowFlags = btnDividers;
        this.btnColors = colors;
        return this;
    }

    public SimpleDialog setHorizontalBtns(String[] btnText, boolean[] btnDividers, int[] colors) {
        // The flag is never reset, so once this is called the instance stays in horizontal mode.
        this.showHoriBtns = true;
        return this.setBtns(btnText, btnDividers, colors);
    }

    public SimpleDialog setBtn(String btnText) {
        // For example, setBtn("OK") shows the first button. The second and third buttons are
        // hidden along with their dividers, and any earlier divider flags and colors are
        // discarded.
        String[] btns = new String[]{btnText, "", ""};
        this.setBtns(btns, (boolean[])null, (int[])null);
        return this;
    }

    public SimpleDialog setDialogListener(SimpleDialogListener mSimpleDialogListener) {
        this.mSimpleDialogListener = mSimpleDialogListener;
        return this;
    }

    public boolean removeDimAmount() {
        return false;
    }

    public void onClick(View v) {
        if(this.mSimpleDialogListener != null) {
            // The listener tells buttons apart by view id, such as R.id.simple_dialog_btn1 or
            // R.id.simple_dialog_hori_btn1.
            this.mSimpleDialogListener.onDialogBtnClick(this, v.getId());
        }

        if(this.dismissAfterClick) {
            this.dismiss();
        }

    }

    public SimpleDialog showIt(FragmentManager fm) {
        // Returns this, so calls can be chained after showing.
        super.show(fm);
        return this;
    }

    public interface SimpleDialogListener {
        void onDialogBtnClick(SimpleDialog dialog, int viewId);
    }

    /**
     * The layout that supplies every id looked up in initView.
     */
    public int getLayoutInflate() {
        return R.layout.simple_dialog;
    }
}
