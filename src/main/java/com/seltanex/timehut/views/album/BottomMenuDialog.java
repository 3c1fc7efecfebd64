/*
 * Shows a grid of icon-and-label items as a full-screen activity whose panel animates in and out.
 * show() posts a BottomBean as a sticky EventBus event, and the activity takes and removes it when
 * it starts. initActivityBaseView hides the panel and installs a three-column grid.
 * loadDataOnCreate hands the bean to BottomMenuAdapter and plays the enter animation, or closes at
 * once if no bean arrived. Each row's holder starts the exit through onBackPressed and then calls
 * the caller's listener with its MenuItem. The isBacking flag, shared by onBackPressed and the
 * holders, makes closing run once and blocks item clicks after it begins.
 */
package com.seltanex.timehut.views.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.BaseRecycleViewAdapter;
import com.seltanex.timehut.base.activity.ActivityBaseBoundActivity;
import com.seltanex.timehut.base.activity.AppCompatBaseActivity;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.views.album.singleDetail.singleDetailFragment.MenuItem;
import com.seltanex.timehut.widgets.PressLinearLayout;

import java.lang.ref.SoftReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BottomMenuDialog extends ActivityBaseBoundActivity {

    /**
     * Carries the items and the caller's listener from show() to the new activity; the listener
     * may be null, and the holders check for that before calling it.
     */
    static class BottomBean{
        List<MenuItem> items;
        BottomMenuListener bottomMenuListener;

        public BottomBean(List<MenuItem> items, BottomMenuListener bottomMenuListener) {
            this.items = items;
            this.bottomMenuListener = bottomMenuListener;
        }
    }

    public interface BottomMenuListener{
        void onBottomMenuClick(MenuItem item);
    }

    BottomMenuAdapter mAdapter;
    BottomBean mBean;
    GridLayoutManager llm;
    @BindView(R.id.bottom_menu_root)
    LinearLayout root;
    @BindView(R.id.bottom_menu_rv)
    RecyclerView mRV;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Reads the bean posted by show(), or null if nothing was posted. It is removed at once so
        // that a later launch of this activity cannot pick up the same menu.
        mBean = EventBus.getDefault().getStickyEvent(BottomBean.class);
        EventBus.getDefault().removeStickyEvent(BottomBean.class);
    }

    @Override
    public int onCreateBase() {
        return R.layout.bottom_menu_dialog;
    }

    @Override
    protected void initActivityBaseView() {
        setScreenPortrait();
        setStatusBarTransparent();
        clearStatusBarLightTheme();

        // Hides the panel until the enter animation starts and restores alpha to 1.
        root.setAlpha(0);
        // Three columns: for example, 7 items fill rows of 3, 3 and 1.
        llm = new GridLayoutManager(this, 3);
        mRV.setLayoutManager(llm);
        mAdapter = new BottomMenuAdapter(this);
        mRV.setAdapter(mAdapter);
    }

    @Override
    protected void loadDataOnCreate() {
        // Without a bean the activity closes through the exit animation at once, and the panel is
        // never shown.
        if(mBean==null){
            onBackPressed();
            return;
        }
        if(mBean.items!=null && mBean.items.size()==3){
            llm = new GridLayoutManager(this, 3);
            mRV.setLayoutManager(llm);
        }
        mAdapter.setData(mBean);
        showLaunchAnim();
    }

    @Override
    protected AppCompatBaseActivity.PendingTransitionStyle getPendingTransitionStyle()
    {
        return AppCompatBaseActivity.PendingTransitionStyle.AnimFade;
    }

    /**
     * Tapping cancel or the space outside the grid takes the same path as Back.
     */
    @OnClick({R.id.bottom_menu_cancelBtn, R.id.bottom_menu_space})
    void close(){
        onBackPressed();
    }

    private void showLaunchAnim() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.at_comment_dialog_enter);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The panel becomes visible only when the animation begins, undoing the alpha 0
                // set in initActivityBaseView.
                root.setAlpha(1);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                root.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        root.startAnimation(anim);
    }

    /**
     * Turned on when the exit begins and never turned off; the row holders also read it to refuse
     * clicks while closing.
     */
    private boolean isBacking = false;

    @Override
    public void onBackPressed() {
        // Without this guard, a repeated press would start a new exit animation and call the
        // platform Back handling again.
        if (isBacking) return;

        isBacking = true;
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.at_comment_dialog_exit);
        // Keeps the final exit frame on screen so the panel does not reappear in place before the
        // activity finishes.
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Default Back handling is deferred until the exit animation has finished; any
                // exception it throws is printed and ignored.
                try {
                    BottomMenuDialog.super.onBackPressed();
                }catch (Throwable throwable){
                    throwable.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        root.startAnimation(anim);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the adapter's activity reference, so any row bound later holds a SoftReference to
        // null.
        if(mAdapter!=null){
            mAdapter.destroy();
        }
    }

    /**
     * Posting must precede startActivity so the bean is waiting when the activity reads it; no
     * extras travel in the intent. EventBus holds one sticky event per type, so calling this twice
     * before the activity reads the bean leaves only the second menu.
     */
    public static void show(Context context, List<MenuItem> menuItems, BottomMenuListener bottomMenuListener){
        Intent intent = new Intent(context, BottomMenuDialog.class);
        // The menu data reaches the new activity as a sticky event
        EventBus.getDefault().postSticky(new BottomBean(menuItems, bottomMenuListener));
        context.startActivity(intent);
    }

    /**
     * One grid cell with an icon and a label. Its dialog reference, bean and item are overwritten
     * on every bind.
     */
    static class BottomMenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private PressLinearLayout mRoot;
        private ImageView mIV;
        private TextView mTV;
        private SoftReference<BottomMenuDialog> mDialog;
        private BottomBean mBean;
        private MenuItem mData;

        public BottomMenuViewHolder(View itemView) {
            super(itemView);

            mRoot = itemView.findViewById(R.id.bottom_menu_item_Root);
            mRoot.setOnClickListener(this);
            mIV = itemView.findViewById(R.id.bottom_menu_item_IV);
            mTV = itemView.findViewById(R.id.bottom_menu_item_TV);
        }

        public void setData(BottomMenuDialog dialog, BottomBean bean, MenuItem data){
            mDialog = new SoftReference<>(dialog);
            mBean = bean;
            mData = data;

            // A non-empty iconUrl is loaded through ImageLoaderHelper and takes precedence. A null
            // or empty URL falls back to the bundled resId.
            if(!TextUtils.isEmpty(data.iconUrl)){
                ImageLoaderHelper.getInstance().show(data.iconUrl, mIV);
            }else {
                mIV.setImageResource(data.resId);
            }
            mTV.setText(data.item);
        }

        @Override
        public void onClick(View v) {
            // Starts closing before notifying, and ignores clicks once closing has begun. The
            // listener still runs if the dialog reference was cleared by destroy().
            if(mDialog!=null && mDialog.get()!=null){
                if(mDialog.get().isBacking) return;
                mDialog.get().onBackPressed();
            }
            if(mBean!=null && mBean.bottomMenuListener!=null){
                mBean.bottomMenuListener.onBottomMenuClick(mData);
            }
        }
    }

    /**
     * Feeds the bean's items into grid cells, passing each holder the dialog and bean that its
     * click handling uses.
     */
    static class BottomMenuAdapter extends BaseRecycleViewAdapter<MenuItem, BottomMenuViewHolder>{
        BottomMenuDialog mDialog;
        BottomBean mBean;

        public BottomMenuAdapter(BottomMenuDialog dialog) {
            mDialog = dialog;
        }

        @Override
        public BottomMenuViewHolder createNewViewHolder(View view) {
            return new BottomMenuViewHolder(view);
        }

        @Override
        public int setLayoutContent() {
            return R.layout.bottom_menu_item;
        }

        @Override
        public void onBaseBindViewHolder(BottomMenuViewHolder holder, int position) {
            holder.setData(mDialog, mBean, getDataWithPosition(position));
        }

        public void setData(BottomBean data){
            mBean = data;
            // mBean is set first so that cells bound from this list carry its listener; passing a
            // null bean throws.
            setData(data.items);
        }

        public void destroy(){
            mDialog = null;
        }
    }
}
