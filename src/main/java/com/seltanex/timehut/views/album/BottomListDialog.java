/*
 * Shows a menu as a full-screen activity whose panel animates in and out. show() posts a
 * BottomBean as a sticky EventBus event, and the activity takes it back out and removes it when it
 * starts. initActivityBaseView hides the panel and installs a vertical list. loadDataOnCreate
 * switches to a three-column grid when there are exactly three items, hands the bean to
 * BottomMenuAdapter and plays the enter animation. Each row's holder starts the exit through
 * onBackPressed and then calls the caller's listener with its MenuItem. The isBacking flag is
 * shared by onBackPressed and the holders, so closing happens once and item clicks are blocked
 * after it starts.
 */
package com.seltanex.timehut.views.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.BaseRecycleViewAdapter;
import com.seltanex.timehut.base.activity.ActivityBaseBoundActivity;
import com.seltanex.timehut.base.activity.AppCompatBaseActivity;
import com.seltanex.timehut.views.album.singleDetail.singleDetailFragment.MenuItem;
import com.seltanex.timehut.widgets.PressLinearLayout;

import java.lang.ref.SoftReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BottomListDialog extends ActivityBaseBoundActivity {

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
    LinearLayoutManager llm;
    @BindView(R.id.bottom_menu_root)
    LinearLayout root;
    @BindView(R.id.bottom_menu_rv)
    RecyclerView mRV;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Takes the bean that show() posted, or null if none was posted, which loadDataOnCreate
        // turns into an immediate close. Removing it afterwards keeps a later launch from reading
        // this same menu again.
        mBean = EventBus.getDefault().getStickyEvent(BottomBean.class);
        EventBus.getDefault().removeStickyEvent(BottomBean.class);
    }

    @Override
    public int onCreateBase() {
        return R.layout.bottom_list_dialog;
    }

    @Override
    protected void initActivityBaseView() {
        setScreenPortrait();
        setStatusBarTransparent();
        clearStatusBarLightTheme();

        // Keeps the panel invisible until the enter animation's start sets alpha back to 1, so it
        // never appears in place before animating.
        root.setAlpha(0);
        llm = new LinearLayoutManager(this);
        mRV.setLayoutManager(llm);
        mAdapter = new BottomMenuAdapter(this);
        mRV.setAdapter(mAdapter);
    }

    @Override
    protected void loadDataOnCreate() {
        // With no bean there is nothing to show, so the activity leaves through the exit path; the
        // enter animation is never played and the panel stays at alpha 0.
        if(mBean==null){
            onBackPressed();
            return;
        }
        // Exactly three items are laid out as one row of three columns, for example 3 items
        // filling a 3-span grid's single row; any other count, or a null list, keeps the vertical
        // list.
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
     * The cancel button and the empty space around the menu both close the dialog the same way
     * Back does.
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
                // Visibility returns only once the animation is running, undoing the alpha 0 set
                // in initActivityBaseView.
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
     * Set when the exit starts and never reset; read here and by the row holders to ignore further
     * back presses and item clicks.
     */
    private boolean isBacking = false;

    @Override
    public void onBackPressed() {
        // A second press during the exit would otherwise start another animation and run the
        // platform Back handling twice.
        if (isBacking) return;

        isBacking = true;
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.at_comment_dialog_exit);
        // Holds the last exit frame so the panel does not jump back to its laid-out position while
        // the activity finishes.
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The default Back handling runs only when the exit animation ends; any exception
                // it throws is printed and swallowed.
                try {
                    BottomListDialog.super.onBackPressed();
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

        // Drops the adapter's reference to this activity, so rows bound after this wrap null in
        // their SoftReference.
        if(mAdapter!=null){
            mAdapter.destroy();
        }
    }

    /**
     * The bean has to be posted before startActivity so the new activity finds it in
     * getIntentDataInActivityBase; the intent carries no extras. Because EventBus keeps one sticky
     * event per type, a second call before the activity reads the bean replaces the first menu.
     */
    public static void show(Context context, List<MenuItem> menuItems, BottomMenuListener bottomMenuListener){
        Intent intent = new Intent(context, BottomListDialog.class);
        // The menu data reaches the new activity as a sticky event
        EventBus.getDefault().postSticky(new BottomBean(menuItems, bottomMenuListener));
        context.startActivity(intent);
    }

    /**
     * One menu row. It keeps a SoftReference to the dialog, the shared bean and its own item, all
     * replaced on each bind.
     */
    static class BottomMenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private PressLinearLayout mRoot;
        private TextView mTV;
        private SoftReference<BottomListDialog> mDialog;
        private BottomBean mBean;
        private MenuItem mData;

        public BottomMenuViewHolder(View itemView) {
            super(itemView);

            mRoot = itemView.findViewById(R.id.bottom_menu_item_Root);
            mRoot.setOnClickListener(this);
            mTV = itemView.findViewById(R.id.bottom_menu_item_TV);
        }

        public void setData(BottomListDialog dialog, BottomBean bean, MenuItem data){
            mDialog = new SoftReference<>(dialog);
            mBean = bean;
            mData = data;

            mTV.setText(data.item);
        }

        @Override
        public void onClick(View v) {
            // The dialog starts closing first and the listener runs while the exit plays; clicks
            // once closing has begun are ignored. The listener is still called if the dialog
            // reference has been cleared.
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
     * Binds the bean's items to rows and gives each holder the dialog and bean it needs to handle
     * a click.
     */
    static class BottomMenuAdapter extends BaseRecycleViewAdapter<MenuItem, BottomMenuViewHolder>{
        BottomListDialog mDialog;
        BottomBean mBean;

        public BottomMenuAdapter(BottomListDialog dialog) {
            mDialog = dialog;
        }

        @Override
        public BottomMenuViewHolder createNewViewHolder(View view) {
            return new BottomMenuViewHolder(view);
        }

        @Override
        public int setLayoutContent() {
            return R.layout.bottom_list_item;
        }

        @Override
        public void onBaseBindViewHolder(BottomMenuViewHolder holder, int position) {
            holder.setData(mDialog, mBean, getDataWithPosition(position));
        }

        public void setData(BottomBean data){
            mBean = data;
            // The bean is stored before its list goes to the base adapter, so every row bound
            // afterwards gets this bean's listener; a null bean throws here.
            setData(data.items);
        }

        public void destroy(){
            mDialog = null;
        }
    }
}
