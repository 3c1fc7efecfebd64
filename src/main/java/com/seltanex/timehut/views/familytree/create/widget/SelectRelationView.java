/*
 * Offers two preset relation options and an add button, all configured from XML attributes.
 * Tapping either option reports its relation key. When both keys are set, tapping the add button
 * fades it out and hides it. Otherwise, tapping the add button reports the first key.
 */
package com.seltanex.timehut.views.familytree.create.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.timehut.R;

public class SelectRelationView extends RelativeLayout {

    private String relationKey1;
    private String relationKey1Des;
    private Drawable relationKey1Icon;
    private String relationKey2;
    private String relationKey2Des;
    private Drawable relationKey2Icon;

    private String text;
    private Drawable icon;
    private float drawPadding;
    private int orientation;
    /**
     * True only when both relation keys are non-empty, and it changes what the add button does.
     */
    boolean needCheck;

    public SelectRelationView(Context context) {
        this(context, null);
    }

    public SelectRelationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public interface OnRelationShipSelectListener {
        void onSelected(String relationship);
    }

    @BindView(R.id.iv_relationship_1)
    ImageView relation1IV;
    @BindView(R.id.tv_relationship_1)
    TextView relation1TV;

    @BindView(R.id.iv_relationship_2)
    ImageView relation2IV;
    @BindView(R.id.tv_relationship_2)
    TextView relation2TV;

    @BindView(R.id.tv_add)
    TextView addTv;

    public OnRelationShipSelectListener listener;

    public void setListener(OnRelationShipSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Inflates the layout and binds views before reading attributes, because the values are
     * applied straight to those views.
     */
    private void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_select_relation, this, true);
        ButterKnife.bind(this);

        // Attributes are read by their index in the SelectRelationView styleable. Missing strings
        // and drawables come back null, the padding defaults to 0 and the orientation defaults to
        // 0.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.SelectRelationView);
        relationKey1 = ta.getString(3);
        relationKey1Des = ta.getString(4);
        relationKey1Icon = ta.getDrawable(5);

        relationKey2 = ta.getString(6);
        relationKey2Des = ta.getString(7);
        relationKey2Icon = ta.getDrawable(8);

        text = ta.getString(9);
        icon = ta.getDrawable(1);
        drawPadding = ta.getDimension(2, 0f);
        orientation = ta.getInteger(0, 0);
        ta.recycle();

        needCheck = !TextUtils.isEmpty(relationKey1) && !TextUtils.isEmpty(relationKey2);

        if (relationKey1Icon != null) {
            relation1IV.setImageDrawable(relationKey1Icon);
        }

        if (relationKey2Icon != null) {
            relation2IV.setImageDrawable(relationKey2Icon);
        }

        // The add button's text, padding and icon are applied only when an icon is given.
        // Orientation 0 puts the icon at the start, and any other value puts it at the end.
        if (icon != null) {
            addTv.setText(text);
            addTv.setCompoundDrawablePadding((int) drawPadding);
            addTv.setCompoundDrawablesWithIntrinsicBounds(orientation == 0 ? icon : null,
                    null, orientation == 0 ? null : icon, null);
        }

        relation1TV.setText(relationKey1Des);
        relation2TV.setText(relationKey2Des);
    }

    @OnClick({R.id.layout_1, R.id.layout_2, R.id.tv_add})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_1:
                if (listener != null) {
                    listener.onSelected(relationKey1);
                }
                break;
            case R.id.layout_2:
                if (listener != null) {
                    listener.onSelected(relationKey2);
                }
                break;
            case R.id.tv_add:
                if (needCheck) {
                    // Fades out over 250 ms, then hides the button and restores its alpha to 1 so
                    // it is fully opaque if shown again.
                    addTv.animate().alpha(0f).setDuration(250).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            addTv.setAlpha(1f);
                            addTv.setVisibility(View.GONE);
                        }
                    }).start();
                    // Returns early so the VISIBLE call at the end does not undo the pending hide.
                    return;
                } else {
                    if (listener != null) {
                        listener.onSelected(relationKey1);
                    }
                }
                break;
        }

        // Any option tap, or an add tap without needCheck, shows the add button again.
        addTv.setVisibility(View.VISIBLE);
    }
}
