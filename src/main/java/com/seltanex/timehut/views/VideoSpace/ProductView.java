/*
 * Builds a small vertical card in code with three centred lines: the term, the price and the
 * monthly price, in that order. setData fills the lines from a VideoPriceModel and switches the
 * background between the selected and the plain style.
 */
package com.seltanex.timehut.views.VideoSpace;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.repository.server.model.VideoPriceModel;

/**
 * One VIP plan to pick: its term, its price and the price a month; the chosen plan is marked.
 */
public class ProductView extends LinearLayout {
    private TextView mUnitTV;
    private TextView mPriceTV;
    private TextView mMonthTV;

    public ProductView(Context context) {
        super(context);
        init();
    }

    public ProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 8 dp on every side, converted to pixels for this screen.
        int pad = DeviceUtils.dpToPx(8.0);
        setPadding(pad, pad, pad, pad);
        // The order of these calls sets the order on screen. The price line is the largest, at 18
        // sp.
        mUnitTV = addText(13);
        mPriceTV = addText(18);
        mMonthTV = addText(12);
    }

    private TextView addText(int sp) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(sp);
        tv.setTextColor(ResourceUtils.getColorResource(R.color.timehut_txt_darkGray));
        addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return tv;
    }

    public void setData(VideoPriceModel model, boolean isSelected) {
        mUnitTV.setText(model.getDisplayUnit());
        mPriceTV.setText(model.getDisplayPrice());
        String perMonth = model.getDisplayPriceByMonth();
        mMonthTV.setText(perMonth);
        // A plan with no monthly price loses its third line, so the card shrinks to two lines.
        mMonthTV.setVisibility(TextUtils.isEmpty(perMonth) ? View.GONE : View.VISIBLE);
        // setSelected also marks the three text lines as selected, since a LinearLayout passes the
        // state to its children.
        setSelected(isSelected);
        setBackgroundResource(isSelected ? R.drawable.btn_round_rectangle_red_r4dp : R.drawable.btn_round_rectangle_gray_r4dp);
    }
}
