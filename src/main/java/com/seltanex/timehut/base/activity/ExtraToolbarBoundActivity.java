/*
 * Wraps each subclass layout in a shared shell layout that holds the root view, a toolbar and a
 * content container, then binds views and sets up the toolbar. The overlay methods change layout
 * rules and margins on those bound views, so they work only after setContentView has run.
 * Back-arrow colour changes are recorded in changedABColor, and the arrow is reset to black on
 * destroy.
 */
package com.seltanex.timehut.base.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.helper.ViewHelper;

public class ExtraToolbarBoundActivity extends AppCompatBaseActivity {

    /**
     * Set by any back-arrow recolouring and checked in onDestroy.
     */
    private boolean changedABColor;

    @BindView(R.id.coordinatorLayout)
    ViewGroup mRoot;

    @BindView(R.id.activityContentLayoutContainer)
    FrameLayout activityContentLayoutContainer;

    @Override
    public void setContentView(int layoutResID) {
        // The shell layout is always the real content view; the requested layout goes inside its
        // container.
        super.setContentView(R.layout.activity_with_extra_toolbar_layout);

        // Inflated with attachToRoot true, so the subclass views become children of the container,
        // and the following bind covers both shell and subclass views.
        LayoutInflater.from(this).inflate(layoutResID, (ViewGroup) findViewById(R.id.activityContentLayoutContainer), true);
        ButterKnife.bind(this);
        initToolbar();
    }

    /**
     * Overlay keeps the root at the top and pushes only the toolbar down by the status bar height;
     * otherwise the whole root is offset by that height.
     */
    public void setStatusOverlayOverlay(boolean overlay){
        if(overlay){
            (ViewHelper.resetLayoutParams(mRoot)).setTopMargin(0).requestLayout();
            (ViewHelper.resetLayoutParams(mToolBarAsActionBar)).setTopMargin(DeviceUtils.statusBarHeight).requestLayout();
        }else{
            (ViewHelper.resetLayoutParams(mRoot)).setTopMargin(DeviceUtils.statusBarHeight).requestLayout();
        }
    }

    @Override
    public void setStatusBarTransparent() {
        super.setStatusBarTransparent();
        // On Lollipop and later the window may draw under the status bar.
        if (DeviceUtils.isUpAsLollipop()) {// Android 5.0 之后设置才会成功
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public void setStatusBarTransparentWithoutNavBar(){
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public void setActionBarTransparent(){
        // Lets the content slide under the toolbar before its background is changed.
        setToolbarOverlay(true);
        getActionbarBase().setBackgroundColor(R.color.transparent);
    }

    public void setActionBarBackBtnColor(int actionbarBackColor){
        setActionBarBackBtnReallyColor(ResourceUtils.getColorResource(actionbarBackColor));
    }
    public void setActionBarBackBtnReallyColor(int actionbarBackColor){
        // Recorded so onDestroy knows to reset the arrow.
        changedABColor = true;
        Drawable upArrow = ResourceUtils.getDrawable(R.drawable.back_appmain);
        upArrow.setColorFilter(actionbarBackColor, PorterDuff.Mode.SRC_ATOP);

        getActionbarBase().setHomeAsUpIndicator(upArrow);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the arrow tint to black, but only if a colour was set during this activity.
        if(changedABColor)
            setActionBarBackBtnReallyColor(Color.BLACK);
    }

    public void hideActionBarBackIcon(){
        getActionbarBase().setHomeAsUpIndicator(null);
        getActionbarBase().setDisplayHomeAsUpEnabled(false);
    }

    public void showActionBarBackIcon(){
        getActionbarBase().setDisplayHomeAsUpEnabled(true);
        setActionBarBackBtnReallyColor(Color.BLACK);
    }

    public void setToolbarOverlay(boolean overlay){
        // Removing the BELOW rule lets the content container start at the top, under the toolbar;
        // adding it back places the container beneath action_bar.
        if(overlay){
            ((RelativeLayout.LayoutParams) activityContentLayoutContainer.getLayoutParams()).removeRule(RelativeLayout.BELOW);
        }else{
            ((RelativeLayout.LayoutParams) activityContentLayoutContainer.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.action_bar);
        }
    }
}
