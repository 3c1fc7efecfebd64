/*
 * Renders the illustration and text for one onboarding page through FragmentBase's hooks.
 * onCreateBase supplies the layout, and getIntentDataInActivityBase reads the page index that
 * initActivityBaseView and loadDataOnCreate both depend on. initActivityBaseView takes the title
 * and content from parallel string arrays, sizes the content for the screen shape and language,
 * and picks the drawable for the page. loadDataOnCreate starts an endless heart pulse on page 3
 * only and hides the heart on every other page.
 */
package com.seltanex.timehut.views.auth.loading.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.fragment.FragmentBase;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ViewHelper;

public class LoginGuideTextFragment extends FragmentBase {

    /**
     * TITLES_IM and CONTENTS are parallel and indexed by mPage, so mPage must be between 0 and 3.
     */
    private static final int[] TITLES_IM = {R.string.login_guide_1_title_im, R.string.login_guide_2_title_im, R.string.login_guide_3_title_im, R.string.login_guide_4_title_im};
    private static final int[] CONTENTS = {R.string.login_guide_arrange_content, R.string.login_guide_share_content, R.string.login_guide_safety_content, R.string.login_guide_book_content};

    int mPage;
    @BindView(R.id.login_guide_title)
    TextView mTitleTV;
    @BindView(R.id.login_guide_content)
    TextView mContentTV;
    @BindView(R.id.login_guide_title_iv)
    ImageView mIV;

    public static LoginGuideTextFragment newInstance(int page, String title, String content) {
        LoginGuideTextFragment fragment = new LoginGuideTextFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putString("title", title);
        args.putString("content", content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        mPage = getArguments().getInt("page");
    }

    @Override
    protected void initActivityBaseView() {
        String title = Global.getString(TITLES_IM[mPage]);
        String content = Global.getString(CONTENTS[mPage]);
        mTitleTV.setText(title);
        // The content text is skipped entirely when the string is empty or the screen is narrower
        // than 1080 px.
        if(TextUtils.isEmpty(content) || DeviceUtils.screenWPixels<1080)
            mContentTV.setVisibility(View.GONE);
        else
        {
            // The height-to-width ratio selects the text size. For example, 2160/1080 = 2.0 is
            // above 1.9 and gives 16 sp, or 14 sp in English, while 1920/1080 ≈ 1.78 gives 14 sp,
            // or 12 sp in English.
            float px_hw = (float)DeviceUtils.screenHPixels/(float)DeviceUtils.screenWPixels;
            if(px_hw > 1.9d)
            {
                mContentTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, (Global.isEnglish()?14:16));
            }
            else
            {
                mContentTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, (Global.isEnglish()?12:14));
            }
            mContentTV.setText(content);
            mContentTV.setVisibility(View.GONE);
        }

        // Screens shorter than 1280 px get a negative top margin of 30 dp, which pulls the
        // illustration up to save vertical space.
        if(DeviceUtils.screenHPixels<1280)
            ViewHelper.resetLayoutParams(mIV).setTopMargin(-DeviceUtils.dpToPx(30)).requestLayout();
        // guide_text_1 is the starting value, so it is kept when no case below matches.
        int img_res = R.drawable.guide_text_1;
        switch (mPage)
        {
            case 0:
                img_res = R.drawable.guide_text_1;
                break;
            case 1:
                img_res = R.drawable.guide_text_2;
                break;
            case 2:
                img_res = R.drawable.guide_text_3;
                break;
            case 3:
                img_res = R.drawable.guide_text_4;
                break;
        }
        mIV.setImageResource(img_res);
        mTitleTV.setText(null);
    }

    @Override
    protected void loadDataOnCreate() {
        // Page 3 is the last guide page and the only one that shows the heart.
        if(mPage == 3) {
            ImageView heartIV = (ImageView) getView().findViewById(R.id.login_guide_heart);
            heartIV.setVisibility(View.VISIBLE);
            // The keyframes 1→1.3→1→1.3→1 give two beats per cycle. The set's duration of 2000 ms
            // applies to all three animators, so scale and alpha stay in step and repeat forever.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(heartIV, "scaleX", 1, 1.3f, 1, 1.3f, 1);
            scaleX.setRepeatCount(ObjectAnimator.INFINITE);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(heartIV, "scaleY", 1, 1.3f, 1, 1.3f, 1);
            scaleY.setRepeatCount(ObjectAnimator.INFINITE);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(heartIV, "alpha", 1, 0.8f, 1, 0.8f, 1);
            alpha.setRepeatCount(ObjectAnimator.INFINITE);
            AnimatorSet as = new AnimatorSet();
            as.play(scaleX).with(scaleY).with(alpha);
            as.setDuration(2000);
            as.start();
        } else
            ((ImageView)getView().findViewById(R.id.login_guide_heart)).setVisibility(View.GONE);
    }

    @Override
    public int onCreateBase() {
        return R.layout.login_guide_text_fragment;
    }
}
