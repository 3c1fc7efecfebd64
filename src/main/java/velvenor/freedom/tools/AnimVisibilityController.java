package velvenor.freedom.tools;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Shows and hides a view with an enter and an exit animation. Repeated calls while the view is
 * already shown (or hidden, or on its way there) do nothing, so the animations do not restart.
 */
public class AnimVisibilityController {
    private final View mView;
    private final Animation mShowAnim;
    private final Animation mHideAnim;
    private boolean mHiding;

    public AnimVisibilityController(View view, int showAnimRes, int hideAnimRes) {
        mView = view;
        mShowAnim = AnimationUtils.loadAnimation(view.getContext(), showAnimRes);
        mHideAnim = AnimationUtils.loadAnimation(view.getContext(), hideAnimRes);
        mHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mHiding) {
                    mHiding = false;
                    mView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void show() {
        if (mView.getVisibility() == View.VISIBLE && !mHiding) {
            return;
        }
        mHiding = false;
        mView.clearAnimation();
        mView.setVisibility(View.VISIBLE);
        mView.startAnimation(mShowAnim);
    }

    public void hide() {
        if (mView.getVisibility() != View.VISIBLE || mHiding) {
            return;
        }
        mHiding = true;
        mView.clearAnimation();
        mView.startAnimation(mHideAnim);
    }
}
