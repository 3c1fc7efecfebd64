/*
 * Shows the full guide illustration for one page of the login onboarding pager. newInstance stores
 * the page index in the arguments, onCreate reads it back, and onViewCreated loads the matching
 * drawable from IMAGES_IM. It then pushes the image down with a top margin scaled to the screen
 * height.
 */
package com.seltanex.timehut.views.auth.loading.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ViewHelper;

public class LoginGuideFragment extends Fragment {

    /**
     * Indexed directly by page, so only pages 0 to 3 are valid; any other index throws
     * ArrayIndexOutOfBoundsException in getImageRes.
     */
    private static final int[] IMAGES_IM = {R.drawable.app_guide_1_im, R.drawable.app_guide_2_im, R.drawable.app_guide_3_im, R.drawable.app_guide_4_im};

    private int mPage;
    private ImageView mSmallIV;

    private boolean showedAnim = false;

    public static LoginGuideFragment newInstance(int page, boolean isLastPage) {
        LoginGuideFragment fragment = new LoginGuideFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putBoolean("is_last_page", isLastPage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance; without arguments getArguments() is
        // null and this line throws.
        mPage = getArguments().getInt("page");
    }

    private int getImageRes(int page) {
        return IMAGES_IM[page];
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_guide_fragment_1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ImageView mIV = (ImageView) view.findViewById(R.id.login_guide_fragment_root);
        mSmallIV = (ImageView) getView().findViewById(R.id.login_guide_small_icon);

        mIV.setImageResource(getImageRes(mPage));
        mIV.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Short screens get 15% of the height and others 24%. For example, a 1184 px screen gives
        // (int)177.6 = 177 px, and a 1920 px screen gives (int)460.8 = 460 px.
        int margin_top = DeviceUtils.screenHPixels<1280?(int)(DeviceUtils.screenHPixels*0.15f):(int)(DeviceUtils.screenHPixels*0.24f);
        ViewHelper.resetLayoutParams(mIV).setTopMargin(margin_top).requestLayout();
    }

    /**
     * Fades the view in while sliding it 100 px from the right over 300 ms. A view that is already
     * visible is left alone, so repeat calls do not restart it, and alpha is set to 0 first so the
     * view stays hidden during the start delay.
     */
    private void startAnim(View view, long delay)
    {
        if(view.getVisibility() == View.VISIBLE)
            return;

        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        AnimatorSet as = new AnimatorSet();
        ObjectAnimator a1 = ObjectAnimator.ofFloat(view, "alpha", new float[]{0f, 1f});
        ObjectAnimator a2 = ObjectAnimator.ofFloat(view, "translationX", new float[]{100f, 0f});
        as.playTogether(a1, a2);
        as.setStartDelay(delay);
        as.setDuration(300).start();
    }
}
