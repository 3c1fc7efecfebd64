/*
 * A custom action bar title row that pairs a back icon with a title text, both inflated from one
 * layout. By default a tap on either one runs the back action: the host's listener if one was set,
 * otherwise the Activity's onBackPressed. Every public setter except setBackOnClickListener
 * returns this so calls can be chained. Each setter writes straight to the child views, so it must
 * be called only after a constructor has run init.
 */
package com.seltanex.timehut.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ResourceUtils;

public class ActionBarTitleView extends LinearLayout {
    /**
     * Kept so the back action can call onBackPressed. It is set in init, so every constructor
     * requires an Activity.
     */
    Activity context;
    public enum ACTION_BAR_TITLE_STYLE
    {
        NORMAL_STYLE,
        BLACK_STYLE,
        WHITE_STYLE,
    }

    private ACTION_BAR_TITLE_STYLE state = ACTION_BAR_TITLE_STYLE.NORMAL_STYLE;
    private ImageView actionBackImg;
    private TextView actionTitle;

    /**
     * Read at click time rather than copied, so setting it after construction still takes effect.
     */
    public View.OnClickListener mOnClickListener;

    /**
     * Shared by the back icon and the title. A host listener replaces the default back navigation;
     * it does not add to it.
     */
    private View.OnClickListener mOnBackClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(mOnClickListener != null) {
                mOnClickListener.onClick(v);
            }
            else {
                context.onBackPressed();
            }
        }
    };

    private String title;

    public ActionBarTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated from XML, the context is cast to Activity, so this view can only be used in
        // Activity layouts. Title is still null here, so init hides the title text.
        init((Activity) context);
    }

    public ActionBarTitleView(Activity activity, String title) {
        this(activity, title, ACTION_BAR_TITLE_STYLE.NORMAL_STYLE);
    }

    public ActionBarTitleView(Activity activity, String title, ACTION_BAR_TITLE_STYLE state) {
        // Title and state are assigned before init, so init's setTitleString shows this title
        // straight away.
        super(activity, null);
        this.title = title;
        this.state = state;
        init(activity);
    }

    public void setBackOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    private int showTitle;
    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE. A later setTitle call
     * resets visibility from whether the text is empty.
     */
    public ActionBarTitleView setTitleVisible (int visible) {
        showTitle = visible;
        refreshTitle(showTitle);
        return this;
    }

    private int showActionBack;
    public ActionBarTitleView setActionBackVisible (int visible) {
        showActionBack = visible;
        refreshActionBack(showActionBack);
        return this;
    }

    private void refreshTitle(int visible)
    {
        actionTitle.setVisibility(visible);
    }

    private void refreshActionBack(int visible)
    {
        actionBackImg.setVisibility(visible);
        // Also hides or shows the icon. Both branches leave a 10dp right padding on the title.
        if(visible == View.VISIBLE) {
            actionTitle.setPadding(0, 0, DeviceUtils.dpToPx(10.0), 0);
        }
        else {
            actionTitle.setPadding(0, 0, DeviceUtils.dpToPx(10.0), 0);
        }
    }

    private void init(Activity context) {
        // Attaches the layout to this LinearLayout, so the findViewById calls below look up its
        // children.
        LayoutInflater.from(context).inflate(R.layout.actionbar_title, this, true);

        setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL);
        setBackgroundResource(R.color.transparent);
        setOrientation(HORIZONTAL);

        this.context = context;

        actionTitle = ((TextView) findViewById(R.id.actionTitle));
        actionBackImg = ((ImageView) findViewById(R.id.actionBackImg));

        setTitleString(title);

        // The title gets the same back listener, so tapping the text navigates back too unless
        // setTitleOnClickListener replaces it.
        actionBackImg.setOnClickListener(mOnBackClickListener);
        actionTitle.setOnClickListener(mOnBackClickListener);
    }

    public ActionBarTitleView setTitle(String actionTitle)
    {
        setTitleString(actionTitle);
        return this;
    }

    public void setTitleString(String titleString)
    {
        this.title = titleString;
        // Null or "" hides the title completely (GONE, not INVISIBLE), so it takes up no space.
        if(TextUtils.isEmpty(titleString)) {
            actionTitle.setVisibility(GONE);
        }
        else {
            actionTitle.setVisibility(View.VISIBLE);
            actionTitle.setText(titleString);
        }
    }

    public ActionBarTitleView setTitleColor(int colorRes)
    {
        // Takes a color resource id, not a color value; ResourceUtils resolves it.
        actionTitle.setTextColor(ResourceUtils.getColorResource(colorRes));
        return this;
    }

    public ActionBarTitleView setUpDrawable(int drawableRes)
    {
        actionBackImg.setImageResource(drawableRes);
        return this;
    }

    public ActionBarTitleView setTitleSize(int sp)
    {
        // The value is read as scaled pixels, so 18 gives an 18sp title that follows the user's
        // font scale.
        actionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    public ActionBarTitleView setTitleTypeface(Typeface typeface)
    {
        actionTitle.setTypeface(typeface);
        return this;
    }

    public ActionBarTitleView setTitleOnClickListener(View.OnClickListener onClickListener)
    {
        // Replaces the back listener that init put on the title. Later taps on the title no longer
        // go back.
        actionTitle.setOnClickListener(onClickListener);
        return this;
    }

    public ActionBarTitleView setTitleBackground(int selectedRes)
    {
        // Builds the drawable from selectedRes together with the primary color through
        // ResourceUtils.
        actionTitle.setBackgroundDrawable(ResourceUtils.getDrawableWithColorRes(selectedRes, R.color.colorPrimary));
        return this;
    }
    public ActionBarTitleView setTitleEnabled(boolean enable)
    {
        // A disabled title takes no taps, including the back action wired to it.
        actionTitle.setEnabled(enable);
        return this;
    }
}
